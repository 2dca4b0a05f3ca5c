/*
 * Lets a user ask the server to recover their PIN by entering a mobile number. onCreate finds the
 * two views and then calls getPassword, which only attaches the submit listener. Each tap with a
 * non-empty number starts a ForgetPinAsynckTask. The task posts the number and shows either the
 * server's message or a fixed error as a toast, and the screen stays open in every case.
 */
package net.zenvenex.janani.janani;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPinActivity extends AppCompatActivity {

    private String forgetUrl = "http://app.example/jbilling/mobile/forget_password";
    public Toolbar toolbar;
    private EditText etCustMobile;
    private Button bnSubmit;


    /**
     * Only attaches the click listener, so it must run after bnSubmit has been assigned in
     * onCreate.
     */
    private void getPassword(){
        bnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = etCustMobile.getText().toString();
                // Only emptiness is checked here; the number's format is left to the server to
                // judge.
                if(mobile!=null && !mobile.isEmpty()) {
                    new ForgetPinAsynckTask(mobile).execute();
                }else{
                    Toast.makeText(ForgetPinActivity.this,"Please enter mobile no",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    class ForgetPinAsynckTask extends AsyncTask<String, String, Boolean> {

        String mobile;
        JSONObject response;
        ProgressDialog progressDialog;

        ForgetPinAsynckTask(String mobile){
            this.mobile=mobile;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();

           // The number is sent as the form field "mob_no".
           param.add(new BasicNameValuePair("mob_no", mobile));
            response = jParser.makeHttpRequest(forgetUrl, "POST", param);

            if (response != null) {
                return true;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean != null && aBoolean && response != null) {
                try {
                    String result = response.getString("result");
                    String msg = response.getString("msg");
                    // A "success" result can still carry an invalid-number message, so msg is
                    // checked inside that branch as well.
                    if (result.equals("success")) {

                        if(msg.equals("Invalid Mobile Number")){
                            progressDialog.dismiss();
                            Toast.makeText(ForgetPinActivity.this, "Invalid Mobile Number ", Toast.LENGTH_SHORT).show();
                        }else {
                            // Any other message is shown exactly as the server wrote it.
                            Toast.makeText(ForgetPinActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }else{
                        // A result other than "success" is reported as a bad number, with no
                        // server text shown.
                        progressDialog.dismiss();
                        Toast.makeText(ForgetPinActivity.this, "Invalid Mobile No ! Please check mobile ", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(ForgetPinActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(ForgetPinActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ForgetPinActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pin);

        etCustMobile = (EditText) findViewById(R.id.etCustMobile);
        bnSubmit = (Button) findViewById(R.id.bnSubmit);
        // Called after both views are looked up, because the listener it attaches reads
        // etCustMobile and is set on bnSubmit.
        getPassword();

    }
}
