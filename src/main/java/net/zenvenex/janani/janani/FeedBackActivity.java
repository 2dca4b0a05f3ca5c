/*
 * Collects a titled feedback note and posts it to the server for the signed-in customer. Each tap
 * on submit re-reads the stored user id and checks connectivity. Without a connection or without
 * an id, it opens LoginActivity instead. Otherwise saveFeedback validates the two fields, builds a
 * FeedBack and starts saveUserFeedbackAsynckTask. That task sends the note as JSON and finishes
 * the screen when the reply's msg is "Success".
 */
package net.zenvenex.janani.janani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class FeedBackActivity extends AppCompatActivity {
    EditText feedbackInput, titleInput;
    Button submitButton;
    SharedPreferences prefs;
    private String feedbackUrl = "http://app.example/jbilling/mobile/feedback";
    public Toolbar toolbar;
    private String user_id = "";
    /**
     * Used here only for the network-connectivity check made before sending.
     */
    DBHelper dbHelper;

    /**
     * Title is checked before the feedback text, and the first empty field gets the error and
     * focus.
     */
    private boolean isValid() {
        if (titleInput.getText().toString().isEmpty()) {
            titleInput.setError("please enter title");
            titleInput.requestFocus();
            return false;
        } else if (feedbackInput.getText().toString().isEmpty()) {
            feedbackInput.setError("please enter feedback");
            feedbackInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The id is passed in by the click handler, which has already checked that it is present, so
     * this method only validates the text fields.
     */
    private void saveFeedback(String id) {
        if (isValid()) {
            FeedBack feedBack = new FeedBack();
            feedBack.setId(id);
            feedBack.setTitle(titleInput.getText().toString());
            feedBack.setFeedback(feedbackInput.getText().toString());
            new saveUserFeedbackAsynckTask(feedBack).execute();
        }
    }

    /**
     * Posts one feedback note; returns true when any reply arrived and null when none did.
     */
    class saveUserFeedbackAsynckTask extends AsyncTask<String, String, Boolean> {

        JSONObject response;
        ProgressDialog progressDialog;
        FeedBack feedback;

        saveUserFeedbackAsynckTask(FeedBack feedback) {
            this.feedback = feedback;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            try {
                // The whole note is sent as one JSON string under "list"; if building it throws,
                // the request still goes out with no parameters.
                param.add(new BasicNameValuePair("list", makeJsonObject(feedback).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response = jParser.makeHttpRequest(feedbackUrl, "POST", param);
            if (response != null) {
                return true;
            } else {
                // null marks a missing reply, and onPostExecute checks for it before unboxing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean != null && aBoolean && response != null) {

                try {
                    String result = response.getString("result");
                    String msg = response.getString("msg");
                    // Only an exact "Success" msg counts; any other msg leaves the screen open so
                    // the user can retry, and a missing key falls to the catch.
                    if (msg.equals("Success")) {
                        Toast.makeText(FeedBackActivity.this, "Thanks for your valuable feedback", Toast.LENGTH_SHORT).show();
                        finish();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(FeedBackActivity.this, "Please try again later ..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(FeedBackActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                }


            } else {
                progressDialog.dismiss();
                Toast.makeText(FeedBackActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot resubmit while the request is in flight; every
            // branch of onPostExecute dismisses it.
            progressDialog = new ProgressDialog(FeedBackActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Builds the payload with the keys the feedback endpoint reads: the customer id plus the title
     * and text.
     */
    public JSONObject makeJsonObject(FeedBack feedback) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cust_id", feedback.getId());
        jsonObject.put("title", feedback.getTitle());
        jsonObject.put("feedback", feedback.getFeedback());
        return jsonObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        dbHelper = new DBHelper(this);
        prefs = this.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        feedbackInput = (EditText) findViewById(R.id.etFeedBack);
        titleInput = (EditText) findViewById(R.id.etTitle);
        submitButton = (Button) findViewById(R.id.bnSubmit);
        toolbar = (Toolbar) findViewById(R.id.toolbars);
        toolbar.setTitle("Feedback");
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every click, so a login completed on another screen is picked up without
                // recreating this one.
                user_id = prefs.getString("user_id", "");
                // A missing connection and a missing id both send the user to login rather than
                // showing an error here.
                if (!dbHelper.isNetworkConnected() || user_id == null || user_id.isEmpty()) {
                    Intent intent = new Intent(FeedBackActivity.this, LoginActivity.class);
                    // Passes the same "isFromCart" flag that LoginActivity receives from other
                    // entry points.
                    intent.putExtra("isFromCart", true);
                    startActivity(intent);
                } else {
                    saveFeedback(user_id);
                }

            }
        });
    }
}
