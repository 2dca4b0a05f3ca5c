/*
 * Order-history screen where the user picks a payment type and taps Go. The spinner offers a
 * placeholder, "online" and "cod", and the selection is kept in paymentType. Choosing "online"
 * only shows a message. Choosing "cod" runs OldOrderListAsynckTask, which sends the stored
 * customer id to the order-history endpoint. When the reply's result is "Success", the order-list
 * web page is loaded into the embedded WebView, provided the device is online.
 */
package net.zenvenex.janani.janani;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends AppCompatActivity {
    /**
     * The first entry is a placeholder; its exact text is compared as a literal in both the
     * spinner listener and the Go button.
     */
    private List<String> spType;
    private String oldOrderListUrl = "http://shop.example/jbilling/mobile/order_history";
    Spinner paymentSpinner;
    /**
     * Null until the user picks a real entry; set back to null when the placeholder is chosen
     * again.
     */
    String paymentType;
    SharedPreferences preferences;
    public Toolbar toolbar;
    private String customerId;
    private DBHelper dbHelper;
    WebView webView ;
    private String url = "http://shop.example/jbilling/mobile/orderlistwebview";
    Button goButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        preferences = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        // Reads the id LoginActivity saved under "user_id". If nothing is stored, an empty string
        // is used and still sent as cus_id.
        customerId = preferences.getString("user_id", "");

        spType = new ArrayList<String>();
        spType.add("---Choose Payment Type---");
        spType.add("online");
        spType.add("cod");
        paymentSpinner = (Spinner) findViewById(R.id.spinner);
        goButton = (Button) findViewById(R.id.bnGo);
        toolbar = (Toolbar) findViewById(R.id.toolbars);

        webView = (WebView) findViewById(R.id.webview);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setTitle("Your Orders");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, spType);
        paymentSpinner.setAdapter(adapter);
        // A spinner reports its initial selection once it is laid out, so the placeholder at
        // position 0 sets paymentType to null at start-up.
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!paymentSpinner.getItemAtPosition(position).equals("---Choose Payment Type---")) {
                    paymentType = paymentSpinner.getItemAtPosition(position).toString();
                } else {
                    paymentType = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a non-null, non-empty type that is not the placeholder. Only "online" is
                // handled separately, so every other value starts the history request.
                if (paymentType != null && !paymentType.isEmpty() && !paymentType.equals("---Choose Payment Type---")){
                    if (paymentType.equals("online")){
                        Toast.makeText(OrderListActivity.this,"Under Contruction",Toast.LENGTH_SHORT).show();
                    }  else {
                        new OldOrderListAsynckTask().execute();
                    }
                } else {
                    Toast.makeText(OrderListActivity.this,"Please Select any payment type",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the order history for customerId and, on success, shows the order-list page in the
     * WebView.
     */
    class OldOrderListAsynckTask extends AsyncTask<String, String, Boolean> {
        ProgressDialog progressDialog;
        JSONObject response;

        /**
         * Runs on the background thread and keeps the reply in response for the UI-thread handler;
         * a null reply gives a null result.
         */
        protected Boolean requestOrderList(String... params) {
            JSONParser jParser = new JSONParser();

            List<NameValuePair> inputs = new ArrayList<NameValuePair>();

            inputs.add(new BasicNameValuePair("cus_id", customerId));

            response = jParser.makeHttpRequest(oldOrderListUrl, "GET",
                    inputs);
            if (response != null) {
                return true;
            } else {
                return null;
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return requestOrderList(strings);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleOrderListResult(aBoolean);
        }

        /**
         * Only the "result" field is read, and it must equal "Success" with a capital S. This
         * differs in case from the login check. The rest of the reply is not used; the WebView
         * loads its own page instead.
         */
        protected void handleOrderListResult(Boolean success) {
            if (success != null && success) {
                if (response != null) {
                    try{
                        String result = response.getString("result");
                        if (result.equals("Success")){
                            // Created here because both the WebViewClient below and the network
                            // check use it.
                            dbHelper = new DBHelper(OrderListActivity.this);

                            // Returning false keeps link navigation inside this WebView. Once each
                            // page finishes loading, the network is checked again and an alert is
                            // shown if the device is offline.
                            WebViewClient webViewClient = new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    return false;
                                }

                                public void onPageFinished(WebView view, String url) {
                                    if(!dbHelper.isNetworkConnected()) {
                                        dbHelper.showAlertDialog();
                                    }
                                }
                            };

                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebViewClient(webViewClient);
                            // With no network the page is not requested at all, and only the alert
                            // appears.
                            if (dbHelper.isNetworkConnected()) {
                                webView.loadUrl(url);
                            } else {
                                dbHelper.showAlertDialog();
                            }
                            // Dismissed on every path, including the offline one, so the dialog
                            // never stays open.
                            progressDialog.dismiss();
                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(OrderListActivity.this,"No Response Found ! Please try again later ..",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(OrderListActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Reached when no reply came back.
                progressDialog.dismiss();
                Toast.makeText(OrderListActivity.this,"No Response Found ! Please try again later ..",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OrderListActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
