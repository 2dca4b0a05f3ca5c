/*
 * Loads the signed-in customer's profile from the server into an editable form, then posts the
 * edited profile back. onCreate wires the views and listeners and then starts getUserAsynckTask,
 * which reads the customer id from the "UserPrefs" preferences, fetches the details and fills the
 * shared Users object and the form. On submit, register validates the form, copies the visible
 * fields into that same Users object and starts EditUserRegisterAsynckTask. That task serialises
 * the user with makeJsonObject and sends it as a single form field. Both tasks show a
 * non-cancelable progress dialog until their reply is handled on the UI thread.
 */
package net.zenvenex.janani.janani;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    EditText nameInput, mobileInput, emailInput, dobInput, addressInput, passwordInput;
    Button submitButton;
    /**
     * Seeded with today's date each time the picker opens, so the dialog always starts on the
     * current day rather than on the last picked date.
     */
    int year;
    int month;
    int dayOfMonth;
    public Toolbar toolbar;
    SharedPreferences prefs;
    private String editProfileUrl = "http://app.example/jbilling/mobile/profile_update";
    private String getProfileUrl = "http://app.example/jbilling/mobile/profile_details";
    /**
     * Holds the last picked date as day-month-year, but the value sent on submit is read from
     * dobInput, so a date loaded from the server is also accepted.
     */
    String dob = "";
    /**
     * Shared by the load task and register: only the load task sets the id and password, while
     * register overwrites just the five visible fields, so the update carries whatever id and
     * password the load stored.
     */
    Users user = new Users();


    private void datePicker() {

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1; picking 5 March 1990 gives
                        // "5-3-1990", with no zero padding.
                        dob = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        dobInput.setText(dob);
                    }
                }, year, month, dayOfMonth);
        // Caps the picker at the current moment so a date of birth in the future cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void initView() {

        nameInput = (EditText) findViewById(R.id.etCustName);
        mobileInput = (EditText) findViewById(R.id.etCustMobile);
        emailInput = (EditText) findViewById(R.id.etEmail);
        dobInput = (EditText) findViewById(R.id.etDob);
        addressInput = (EditText) findViewById(R.id.etAddress);
        submitButton = (Button) findViewById(R.id.bnSignUp);
        passwordInput = (EditText) findViewById(R.id.etPassword);
    }

    /**
     * Checks run top to bottom and the first failure marks its field, moves focus there and
     * returns false, so only one error shows at a time.
     */
    private boolean isValid() {

        if (nameInput.getText().toString().isEmpty()) {
            nameInput.setError("please enter name");
            nameInput.requestFocus();
            return false;
        } else if (mobileInput.getText().toString().length() < 10) {
            mobileInput.setError("please enter valid mobile number");
            mobileInput.requestFocus();
            return false;
        } else if (!mobileInput.getText().toString().isEmpty() && !validPhone(mobileInput.getText().toString())) {
            mobileInput.setError("please enter valid mobile number");
            mobileInput.requestFocus();
            return false;
        } else if (emailInput.getText().toString().isEmpty()) {
            emailInput.setError("please enter email address");
            emailInput.requestFocus();
            return false;
        } else if (!emailInput.getText().toString().isEmpty() && !validate(emailInput.getText().toString())) {
            emailInput.setError("please enter valid email address");
            emailInput.requestFocus();
            return false;
        } else if (dobInput.getText().toString().isEmpty()) {
            // The date field is filled only through the picker, so a toast is shown instead of an
            // error on the field.
            Toast.makeText(EditProfileActivity.this, "please enter date of birth", Toast.LENGTH_SHORT).show();
            return false;
        } else if (addressInput.getText().toString().isEmpty()) {
            addressInput.setError("please enter your address");
            addressInput.requestFocus();
            return false;

        }
        return true;
    }

    /**
     * Does nothing when validation fails; otherwise a fresh task is created on every submit,
     * because an AsyncTask instance can be executed only once.
     */
    private void register() {
        if (isValid()) {
            user.setName(nameInput.getText().toString());
            user.setMobile(mobileInput.getText().toString());
            user.setEmail(emailInput.getText().toString());
            user.setDob(dobInput.getText().toString());
            user.setAddress(addressInput.getText().toString());
            new EditUserRegisterAsynckTask(user).execute();
        }
    }

    /**
     * Guards against a null user; the password is stored on the Users object but never put into
     * the form.
     */
    private void setProfile(Users user) {
        if (user != null) {
            nameInput.setText(user.getName());
            mobileInput.setText(user.getMobile());
            addressInput.setText(user.getAddress());
            dobInput.setText(user.getDob());
            emailInput.setText(user.getEmail());
        }
    }

    /**
     * Accepts an optional "0" or "91" prefix followed by ten digits starting with 7, 8 or 9:
     * "9876543210" and "919876543210" pass, while "5876543210" fails.
     */
    private static boolean validPhone(String numberString) {
        // no letters
        boolean out = true;
        Pattern pnumeric = Pattern.compile("(0|91)?[7-9][0-9]{9}");
        Matcher m = pnumeric.matcher(numberString);
        // find alone would accept a number buried inside longer text, so the match must also equal
        // the whole input.
        if (m.find() && m.group().equals(numberString)) {
            return out;
        } else return !out;
    }


    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    public static boolean validate(String emailStr) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        // Because the pattern is anchored with ^ and $, find succeeds only when the whole string
        // matches.
        return matcher.find();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Must be assigned before the load task starts, since its background work reads the stored
        // user id from here.
        prefs = this.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        // Runs after setContentView, because the views it looks up exist only once the layout is
        // inflated.
        initView();

        toolbar = (Toolbar) findViewById(R.id.toolbars);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setTitle("Register");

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
        // Started last so that prefs and all the form views are set before the reply arrives and
        // is written into them.
        new getUserAsynckTask().execute();
    }

    /**
     * Posts the edited profile; the Boolean result is true when any reply came back and null when
     * none did.
     */
    class EditUserRegisterAsynckTask extends AsyncTask<String, String, Boolean> {

        Users user;
        JSONObject response;
        ProgressDialog progressDialog;

        public EditUserRegisterAsynckTask(Users user) {
            this.user = user;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            try {
                // The whole profile travels as one JSON string under "list"; if building it
                // throws, the request is still sent, with no parameters.
                param.add(new BasicNameValuePair("list", makeJsonObject(user).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on the background thread; the reply is kept in the field so onPostExecute can
            // read it on the UI thread.
            response = jParser.makeHttpRequest(editProfileUrl, "POST", param);
            if (response != null) {
                return true;
            } else {
                // null rather than false marks a missing reply; onPostExecute treats both as
                // failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Checks for null before unboxing, because doInBackground returns null on failure and
            // unboxing it would throw.
            if (aBoolean != null && aBoolean && response != null) {
                try {
                    String result = response.getString("result");
                    String msg = response.getString("msg");
                    // Success depends only on msg being exactly "Success" (case-sensitive); a
                    // reply lacking "result" or "msg" throws and lands in the catch below.
                    if (msg.equals("Success")) {
                        Toast.makeText(EditProfileActivity.this, "Updated Successfully.Thanks", Toast.LENGTH_SHORT).show();
                        finish();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(EditProfileActivity.this, "Registration Failed ! Please try again later ..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(EditProfileActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(EditProfileActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot act until onPostExecute dismisses it, which every
            // branch there does.
            progressDialog = new ProgressDialog(EditProfileActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Keys are what the update endpoint reads; org.json drops a key whose value is null, so any
     * unset field is omitted rather than sent empty.
     */
    public JSONObject makeJsonObject(Users user) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cust_id", user.getId());
        jsonObject.put("name", user.getName());
        jsonObject.put("mobile", user.getMobile());
        jsonObject.put("email", user.getEmail());
        jsonObject.put("dob", user.getDob());
        jsonObject.put("address", user.getAddress());
        jsonObject.put("password", user.getPassword());
        return jsonObject;
    }

    /**
     * Fetches the profile for the stored customer id and fills the shared user object and the
     * form.
     */
    class getUserAsynckTask extends AsyncTask<String, String, Boolean> {

        JSONObject response;
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();

            // When no id is stored, the default "" is sent as cust_id.
            param.add(new BasicNameValuePair("cust_id", prefs.getString("user_id", "")));
            response = jParser.makeHttpRequest(getProfileUrl, "GET", param);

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
                    // Compared in lowercase here, unlike the "Success" msg check in the update
                    // task.
                    if (response.getString("result").equals("success")) {
                        JSONArray profilearray = response.getJSONArray("ProfileDetails");
                        // Each element overwrites the same user object, so the last element wins;
                        // an empty array leaves it unchanged and the form is still filled from it.
                        for (int j = 0; j < profilearray.length(); j++) {
                            JSONObject profileObject = profilearray.getJSONObject(j);
                            String name = profileObject.getString("username");
                            String id = profileObject.getString("aloginid");
                            String password = profileObject.getString("password");
                            String mobile = profileObject.getString("mobile");
                            String email = profileObject.getString("email");
                            String dob = profileObject.getString("dob");
                            String address = profileObject.getString("address");
                            user.setName(name);
                            user.setId(id);
                            user.setMobile(mobile);
                            user.setAddress(address);
                            user.setPassword(password);
                            user.setDob(dob);
                            user.setEmail(email);
                        }
                        // Fills the form only after the loop, so the form shows the final values.
                        setProfile(user);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(EditProfileActivity.this, "No Response found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(EditProfileActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(EditProfileActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditProfileActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
