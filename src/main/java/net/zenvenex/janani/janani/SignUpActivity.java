/*
 * Registers a customer from the profile form: onCreate binds the fields and wires the date field
 * and the submit button, register runs isValid and copies the fields into a Users object, and
 * UserRegisterAsynckTask sends it. onPreExecute shows a blocking progress dialog. doInBackground
 * posts the customer through JSONParser as one JSON string under the "list" param. onPostExecute
 * dismisses the dialog and finishes the activity only when the reply's "msg" is "Success". The
 * views are read only on the main thread; the background step sees only the Users copy.
 */
package net.zenvenex.janani.janani;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new customer, with the fields and checks of EditProfileActivity.
 */
public class SignUpActivity extends AppCompatActivity {

    EditText nameInput, mobileInput, emailInput, dobInput, addressInput, passwordInput;
    Button submitButton;
    public Toolbar toolbar;
    private String registerUrl = "http://app.example/jbilling/mobile/register";

    /**
     * Opens a date dialog that starts on today and writes the chosen date into dobInput as
     * day-month-year without zero padding, so 2 March 1995 becomes 2-3-1995.
     */
    private void datePicker() {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, hence the +1.
                        dobInput.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Capping the picker at the current time keeps a date of birth in the future from being
        // chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Checks the fields in screen order and stops at the first failure, so only one error shows at
     * a time and focus moves to that field.
     */
    private boolean isValid() {
        String mobile = mobileInput.getText().toString();
        if (nameInput.getText().toString().isEmpty()) {
            nameInput.setError("please enter name");
            nameInput.requestFocus();
            return false;
        } else if (mobile.length() < 10 || !Pattern.matches("(0|91)?[7-9][0-9]{9}", mobile)) {
            mobileInput.setError("please enter valid mobile number");
            mobileInput.requestFocus();
            return false;
        } else if (emailInput.getText().toString().isEmpty()) {
            emailInput.setError("please enter email address");
            emailInput.requestFocus();
            return false;
        } else if (!EditProfileActivity.validate(emailInput.getText().toString())) {
            emailInput.setError("please enter valid email address");
            emailInput.requestFocus();
            return false;
        } else if (dobInput.getText().toString().isEmpty()) {
            // A missing date of birth is reported by a toast, not by setError, and focus is not
            // moved.
            Toast.makeText(SignUpActivity.this, "please enter date of birth", Toast.LENGTH_SHORT).show();
            return false;
        } else if (addressInput.getText().toString().isEmpty()) {
            addressInput.setError("please enter your address");
            addressInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Nothing is sent unless isValid passes. The text is copied into Users here, on the main
     * thread, because doInBackground must not touch the views.
     */
    private void register() {
        if (isValid()) {
            Users user = new Users();
            user.setName(nameInput.getText().toString());
            user.setMobile(mobileInput.getText().toString());
            user.setEmail(emailInput.getText().toString());
            user.setDob(dobInput.getText().toString());
            user.setAddress(addressInput.getText().toString());
            user.setPassword(passwordInput.getText().toString());
            new UserRegisterAsynckTask(user).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the edit-profile layout, so the field and button ids are that layout's ids.
        setContentView(R.layout.activity_edit_profile);
        nameInput = (EditText) findViewById(R.id.etCustName);
        mobileInput = (EditText) findViewById(R.id.etCustMobile);
        emailInput = (EditText) findViewById(R.id.etEmail);
        dobInput = (EditText) findViewById(R.id.etDob);
        addressInput = (EditText) findViewById(R.id.etAddress);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        submitButton = (Button) findViewById(R.id.bnSignUp);

        toolbar = (Toolbar) findViewById(R.id.toolbars);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setTitle("Sign Up");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * The String params go unused; the customer comes in through the constructor. The response
     * field carries the reply from doInBackground to onPostExecute.
     */
    class UserRegisterAsynckTask extends AsyncTask<String, String, Boolean> {

        Users user;
        JSONObject response;
        ProgressDialog progressDialog;

        UserRegisterAsynckTask(Users user) {
            this.user = user;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            try {
                // The whole customer goes as one JSON string in the single form field "list".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", user.getName());
                jsonObject.put("mobile", user.getMobile());
                jsonObject.put("email", user.getEmail());
                jsonObject.put("dob", user.getDob());
                jsonObject.put("address", user.getAddress());
                jsonObject.put("password", user.getPassword());
                param.add(new BasicNameValuePair("list", jsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response = jParser.makeHttpRequest(registerUrl, "POST", param);
            // Any parsed reply returns true. A failed request returns null, which onPostExecute
            // treats as failure and shows nothing for.
            if (response != null) {
                return true;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog is dismissed first, so it closes whatever the outcome.
            progressDialog.dismiss();
            if (aBoolean != null && aBoolean && response != null) {
                try {
                    // If "msg" is missing, getString throws into the catch and no toast appears.
                    // Any value other than "Success" shows the failure toast.
                    if (response.getString("msg").equals("Success")) {
                        Toast.makeText(SignUpActivity.this, "Registered Successfully.Thanks", Toast.LENGTH_SHORT).show();
                        // The activity finishes only on success, so after a failure the filled
                        // form stays for another try.
                        finish();
                    } else {
                        Toast.makeText(SignUpActivity.this, "Registration Failed ! Please try again later ..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SignUpActivity.this);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
