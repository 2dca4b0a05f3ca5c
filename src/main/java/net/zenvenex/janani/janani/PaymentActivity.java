/*
 * Shows the activity_payment layout and adds no behaviour or state of its own.
 */
package net.zenvenex.janani.janani;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
    }
}
