/*
 * Lets a customer book a table: onCreate binds the form and sends taps on the book button to book.
 * book checks the four required fields, copies every field into a CustomerBooking and starts
 * TableBookingAsynckTask. The task serialises the booking with makeJsonObject and posts it through
 * JSONParser as the "list" form field. Back on the main thread it reports the reply's "msg":
 * "Success" closes the screen, and any other message is shown as the toast text.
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
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a table: the form fills a CustomerBooking, which is posted to the backend.
 */
public class TableBookingActivity extends AppCompatActivity {

    EditText nameInput, mobileInput, altNameInput, altMobileInput, dateTimeInput, membersInput, descriptionInput;
    RadioButton acInput;
    Button bookButton;
    public Toolbar toolbar;
    private String bookingUrl = "http://restaurant.example/jbilling/mobile/table_booking";

    /**
     * Marks an empty field with the given error, focuses it and returns false so that book stops
     * there. Text made only of spaces counts as filled.
     */
    private boolean isRequired(EditText input, String error) {
        if (input.getText().toString().isEmpty()) {
            input.setError(error);
            input.requestFocus();
            return false;
        }
        return true;
    }

    private void book() {
        // && short-circuits, so the checks run in screen order and only the first empty field gets
        // an error. Alternate name, alternate mobile and description may be left empty.
        if (isRequired(nameInput, "please enter name") && isRequired(mobileInput, "please enter mobile number")
                && isRequired(dateTimeInput, "please enter date and time")
                && isRequired(membersInput, "please enter number of members")) {
            CustomerBooking booking = new CustomerBooking();
            booking.setcName(nameInput.getText().toString());
            booking.setcMobileNo(mobileInput.getText().toString());
            booking.setcAlternativeName(altNameInput.getText().toString());
            booking.setcAlternativeMobileNo(altMobileInput.getText().toString());
            booking.setcDateTime(dateTimeInput.getText().toString());
            booking.setcTotalMmembers(membersInput.getText().toString());
            // Only the AC radio button is read; when it is unchecked the booking is sent as "Non
            // AC".
            booking.setAcNonAc(acInput.isChecked() ? "AC" : "Non AC");
            booking.setcDescription(descriptionInput.getText().toString());
            new TableBookingAsynckTask(booking).execute();
        }
    }

    /**
     * Keys follow the CustomerBooking property names exactly as spelled, so renaming one changes
     * the request body. All values go as strings, so the member count is sent as text, such as
     * "4".
     */
    public JSONObject makeJsonObject(CustomerBooking booking) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cName", booking.getcName());
        jsonObject.put("cMobileNo", booking.getcMobileNo());
        jsonObject.put("cAlternativeName", booking.getcAlternativeName());
        jsonObject.put("cAlternativeMobileNo", booking.getcAlternativeMobileNo());
        jsonObject.put("cDateTime", booking.getcDateTime());
        jsonObject.put("cTotalMmembers", booking.getcTotalMmembers());
        jsonObject.put("AcNonAc", booking.getAcNonAc());
        jsonObject.put("cDescription", booking.getcDescription());
        return jsonObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_booking);
        nameInput = (EditText) findViewById(R.id.etCustName);
        mobileInput = (EditText) findViewById(R.id.etCustMobile);
        altNameInput = (EditText) findViewById(R.id.etAltName);
        altMobileInput = (EditText) findViewById(R.id.etAltMobile);
        dateTimeInput = (EditText) findViewById(R.id.etDateTime);
        membersInput = (EditText) findViewById(R.id.etMembers);
        descriptionInput = (EditText) findViewById(R.id.etDescription);
        acInput = (RadioButton) findViewById(R.id.rbAc);
        bookButton = (Button) findViewById(R.id.bnBook);

        toolbar = (Toolbar) findViewById(R.id.toolbars);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setTitle("Table Booking");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });
    }

    /**
     * Runs the same dialog, post and reply steps as sign-up, with the booking passed in through
     * the constructor. response carries the reply from doInBackground to onPostExecute.
     */
    class TableBookingAsynckTask extends AsyncTask<String, String, Boolean> {

        CustomerBooking booking;
        JSONObject response;
        ProgressDialog progressDialog;

        TableBookingAsynckTask(CustomerBooking booking) {
            this.booking = booking;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            try {
                param.add(new BasicNameValuePair("list", makeJsonObject(booking).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null reply returns null, and onPostExecute then shows nothing.
            response = jParser.makeHttpRequest(bookingUrl, "POST", param);
            if (response != null) {
                return true;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog is dismissed before the reply is read, so it closes on every outcome.
            progressDialog.dismiss();
            if (aBoolean != null && aBoolean && response != null) {
                try {
                    // A missing "msg" throws into the catch, leaving no toast and the form open.
                    String msg = response.getString("msg");
                    if (msg.equals("Success")) {
                        Toast.makeText(TableBookingActivity.this, "Table booked.Thanks", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Unlike sign-up, a message other than success is shown to the user word
                        // for word, and the form stays open.
                        Toast.makeText(TableBookingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TableBookingActivity.this);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so a second booking cannot be started while one is being sent.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
