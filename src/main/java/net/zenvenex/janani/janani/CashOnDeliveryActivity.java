/*
 * Collects the customer's name, mobile number and delivery address for a cash-on-delivery order.
 * The Order button puts the text as typed into a result intent under the keys "custName",
 * "custMobile" and "adddress", sets RESULT_OK and finishes, and CartListActivty reads those same
 * keys. No field is checked, so empty strings can come back. Leaving through the toolbar or back
 * finishes the screen without setting a result.
 */
package net.zenvenex.janani.janani;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class CashOnDeliveryActivity extends AppCompatActivity {


    public Toolbar toolbar;
    EditText customerName, customerMobile, deliveryAddress;
    private Button bnOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_on_delivery);

        toolbar = (Toolbar) findViewById(R.id.toolbars);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setTitle("COD");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CashOnDeliveryActivity.this.onBackPressed();
            }
        });

        deliveryAddress = (EditText) findViewById(R.id.etAddress);
        customerMobile = (EditText) findViewById(R.id.etCustMobile);
        customerName = (EditText) findViewById(R.id.etCustName);

        bnOrder = (Button) findViewById(R.id.bnOrder);
        bnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("adddress", deliveryAddress.getText().toString());
                intent.putExtra("custMobile", customerMobile.getText().toString());
                intent.putExtra("custName", customerName.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
