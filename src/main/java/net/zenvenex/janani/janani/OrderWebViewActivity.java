/*
 * Shows the customer's order list as a web page inside a WebView, with a back button in the
 * toolbar. The page loads only if DBHelper reports a network connection; otherwise it shows its
 * alert. The alert is shown again after any page finishes loading while the device is offline.
 */
package net.zenvenex.janani.janani;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OrderWebViewActivity extends AppCompatActivity {
    private DBHelper dbHelper;
    private String url = "http://shop.example/jbilling/mobile/orderlistwebview";
    WebView webView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbars);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Your orders");
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dbHelper = new DBHelper(this);
        webView = (WebView) findViewById(R.id.webview);
        // Returning false keeps navigation inside this WebView instead of handing links to another
        // app.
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

        // JavaScript is enabled before the client and URL are set, so the first page can run its
        // scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);

        if (dbHelper.isNetworkConnected()){
            webView.loadUrl(url);
        }else {
            dbHelper.showAlertDialog();
        }
    }
}
