/*
 * Login screen that signs a customer in by mobile number and password. Tapping sign-in checks that
 * both fields are filled, copies them into a Users object and runs LoginAsynckTask, which posts
 * them through JSONParser off the UI thread. The reply is handled back on the UI thread: a
 * "success" result fills the user from the returned login details. Name, mobile, address, id and
 * status are then saved to the "UserPrefs" preferences, the activity reports RESULT_OK and closes.
 * onCreate must read the extras and look up the views before it sets up the toolbar and listeners,
 * because both steps use them.
 */
package net.zenvenex.janani.janani;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText etUsername,etPassword;
    private Button bnSignin;
    private TextView bnSignUp;
    /**
     * Endpoint that LoginAsynckTask posts the credentials to.
     */
    private String loginUrl = "http://shop.example/jbilling/mobile/login";
    public Toolbar toolbar;
    /**
     * Assigned in onCreate and read by the task's result handler, so it is always set before any
     * login reply arrives.
     */
    SharedPreferences preferences;
    /**
     * Overwritten by every entry of the returned loginDetails array, so it ends up holding the
     * last entry's username.
     */
    private String username="";
    private String password="";
    /**
     * Saved under STATUS exactly as initialised, because nothing in this class reassigns it and it
     * is private.
     */
    private String status ="";
    /**
     * Stays false unless the starting intent carries isFromCart=true; only controls whether the
     * toolbar shows a back icon.
     */
    private boolean isFromCart;

    /**
     * Preference keys used when saving the login; OrderListActivity reads the id back with the
     * same "user_id" literal.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String STATUS = "status";
    public static final String USER_ID = "user_id";
    public static final String MOBILE = "mobile";
    public static final String ADDRESS = "address";
    public static final String PAYMENT_TYPE = "payment_type";

    /**
     * Reads the flag only when the intent has a non-empty extras bundle; getBoolean gives false
     * when the key is absent.
     */
    private void getExtras(){
        Intent intent = getIntent();
        if (intent.getExtras()!=null&&!intent.getExtras().isEmpty()){
            isFromCart = getIntent().getExtras().getBoolean("isFromCart");
        }
    }

    private void initView(){
        etUsername = (EditText)  findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        bnSignin = (Button) findViewById(R.id.bnSignin);
        bnSignUp = (TextView) findViewById(R.id.bnSignUp);
    }

    /**
     * Checks the username first and stops at the first empty field, marking it with an error and
     * focusing it. Text that is only spaces still counts as filled.
     */
    private boolean isValid(){
        if (etUsername.getText().toString().isEmpty()){
            etUsername.setError("please enter name");
            etUsername.requestFocus();
            return false;
        } else if (etPassword.getText().toString().isEmpty()){
            etPassword.setError("please enter valid mobile number");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The username field's text goes into the user's mobile slot, so it is sent as the "mobile"
     * parameter. Each valid tap starts a new task.
     */
    private void login(){
        if (isValid()){
            Users user = new Users();
            user.setMobile(etUsername.getText().toString());
            user.setPassword(etPassword.getText().toString());
            new LoginAsynckTask(user).execute();
        }
    }

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    public static boolean validate(String emailStr) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX .matcher(emailStr);
        return matcher.find();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getExtras();
        initView();
        // Private preferences file that the order screens also read.
        preferences = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbars);

        // The back icon is added only when the screen was opened from the cart.
        if (isFromCart){
            toolbar.setNavigationIcon(R.drawable.btn_back);

        }

        //Setting toolbar title
        toolbar.setTitle("Log In");

        //Toolbar back navigation
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        bnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        bnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs one login request; parameters are ignored and the result is true when a reply arrived,
     * otherwise null.
     */
    class LoginAsynckTask extends AsyncTask<String, String, Boolean> {
        ProgressDialog progressDialog;
        JSONObject response;
        Users user;
        public LoginAsynckTask(Users user){
            this.user = user;
        }

        /**
         * Runs on the background thread. It keeps the reply in the response field so the UI-thread
         * handler can read it.
         */
        protected Boolean requestLogin(String... params) {
            JSONParser jParser = new JSONParser();

            // Building Parameters
            List<NameValuePair> inputs = new ArrayList<NameValuePair>();

            inputs.add(new BasicNameValuePair("mobile", user.getMobile()));
            inputs.add(new BasicNameValuePair("password", user.getPassword()));

            // A null return is treated as no reply and turns into a null result.
            response = jParser.makeHttpRequest(loginUrl, "POST",
                    inputs);
            if (response != null) {
                return true;
            } else {
                return null;
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return requestLogin(strings);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleLoginResult(aBoolean);
        }

        /**
         * Runs on the UI thread. The "result" field must equal lowercase "success" exactly. A
         * missing key in any loginDetails entry throws JSONException, which ends in the "No
         * Response Found" toast. An empty array leaves the user as it was built in login.
         */
        protected void handleLoginResult(Boolean success) {
            if (success != null && success) {
                if (response != null) {
                    try{
                        String result = response.getString("result");
                        if (result.equals("success")){
                            JSONArray loginArray = response.getJSONArray("loginDetails");
                            for (int j = 0; j < loginArray.length(); j++) {
                                JSONObject loginObject = loginArray.getJSONObject(j);
                                username = loginObject.getString("username");
                                String id = loginObject.getString("aloginid");
                                String password = loginObject.getString("password");
                                String mobile = loginObject.getString("mobile");
                                String mail = loginObject.getString("email");
                                String dob = loginObject.getString("dob");
                                String address = loginObject.getString("address");
                                user.setName(username);
                                user.setId(id);
                                user.setMobile(mobile);
                                user.setAddress(address);
                                user.setPassword(password);
                                user.setEmail(mail);
                            }
                            // apply() writes asynchronously. The password is removed rather than
                            // stored, so no password stays in preferences after a login.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(USERNAME, user.getName());
                            editor.remove(PASSWORD);
                            editor.putString(MOBILE, user.getMobile());
                            editor.putString(ADDRESS,user.getAddress());
                            editor.putString(USER_ID,user.getId());
                            editor.putString(STATUS, status);
                            editor.apply();
                            // The result is set before finish so a caller that started this screen
                            // for a result receives RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            finish();
                            progressDialog.dismiss();
                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(LoginActivity.this,"Login Failed ! Please check username / password correct",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // A null result, meaning no reply, only closes the dialog and shows no message.
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
