/*
 * Drives the account screens through their UI under Robolectric, against the backend that AppCase
 * starts. Tests type into fields, click buttons and read the outcome from toasts, field errors,
 * saved preferences and the backend's stored lists. expectError clears a field's error before each
 * click, and checkProfileForm walks the shared profile form through its rules in order. The
 * backend begins with one customer, id 1, who logs in with mobile 9876543210 and PIN 1234, and
 * signIn copies that customer into the preferences.
 */
package net.zenvenex.janani.janani;

import android.app.Activity;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in, sign up, PIN reminder, profile and feedback, with their form checks. */
public class AccountTest extends AppCase {

    /**
     * Because AppCase runs AsyncTask work inline and click idles the looper, the login request has
     * finished and its toast or preferences are in place when this returns.
     */
    static void logIn(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etUsername, mobile);
        type(login, R.id.etPassword, password);
        click(login, R.id.bnSignin);
    }

    /** Submits the form and expects the error on that field, or as a toast when field is 0. */
    static void expectError(Activity activity, int submit, int field, String error) {
        // Clearing the error first means a message left from an earlier click cannot pass the
        // assertion.
        if (field != 0) {
            ((EditText) activity.findViewById(field)).setError(null);
        }
        click(activity, submit);
        // String.valueOf turns a missing error into "null", so a field with no error fails the
        // comparison instead of throwing.
        assertEquals(error, field == 0 ? toast() : String.valueOf(((EditText) activity.findViewById(field)).getError()));
    }

    static void fillProfile(Activity form, String mobile) {
        type(form, R.id.etCustName, "Arun");
        type(form, R.id.etCustMobile, mobile);
        type(form, R.id.etEmail, "arun@example.com");
        type(form, R.id.etDob, "2-3-1995");
        type(form, R.id.etAddress, "7 Hill Street");
        type(form, R.id.etPassword, "4321");
    }

    /** EditProfileActivity's checks, which SignUpActivity shares. */
    static void checkProfileForm(Activity form) {
        // Blanking every checked field means each click fails on the next rule in order. The
        // password is left untouched because it is not checked.
        for (int field : new int[]{R.id.etCustName, R.id.etCustMobile, R.id.etEmail, R.id.etDob, R.id.etAddress}) {
            type(form, field, "");
        }
        expectError(form, R.id.bnSignUp, R.id.etCustName, "please enter name");
        type(form, R.id.etCustName, "Arun");
        expectError(form, R.id.bnSignUp, R.id.etCustMobile, "please enter valid mobile number");
        // Ten digits pass the length test, but a first digit of 1 fails the pattern, which needs
        // 7, 8 or 9.
        type(form, R.id.etCustMobile, "1234567890");
        expectError(form, R.id.bnSignUp, R.id.etCustMobile, "please enter valid mobile number");
        type(form, R.id.etCustMobile, "9000000001");
        expectError(form, R.id.bnSignUp, R.id.etEmail, "please enter email address");
        // An address with no dot after the @ must be refused by the format check.
        type(form, R.id.etEmail, "arun@example");
        expectError(form, R.id.bnSignUp, R.id.etEmail, "please enter valid email address");
        type(form, R.id.etEmail, "arun@example.com");
        // Field 0 makes expectError read the toast, because a missing date of birth is reported
        // that way.
        expectError(form, R.id.bnSignUp, 0, "please enter date of birth");
        type(form, R.id.etDob, "2-3-1995");
        expectError(form, R.id.bnSignUp, R.id.etAddress, "please enter your address");
        // None of the refused submits may close the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void loginStoresTheCustomerAndRefusesAWrongPassword() {
        // A wrong PIN shows the failure toast and stores nothing.
        logIn("9876543210", "0000");
        assertEquals("Login Failed ! Please check username / password correct", toast());
        assertTrue(prefs().getAll().isEmpty());

        LoginActivity login = open(LoginActivity.class);
        expectError(login, R.id.bnSignin, R.id.etUsername, "please enter name");
        type(login, R.id.etUsername, "9876543210");
        expectError(login, R.id.bnSignin, R.id.etPassword, "please enter valid mobile number");
        assertTrue(prefs().getAll().isEmpty());

        logIn("9876543210", "1234");
        assertEquals("Priya", prefs().getString("username", ""));
        assertEquals("9876543210", prefs().getString("mobile", ""));
        assertEquals("12 Lake Road", prefs().getString("address", ""));
        assertEquals("1", prefs().getString("user_id", ""));
        // The PIN is not saved under a "password" key.
        assertFalse(prefs().contains("password"));
    }

    @Test
    public void signUpRegistersACustomerWhoCanLogIn() {
        SignUpActivity signUp = open(SignUpActivity.class);
        checkProfileForm(signUp);
        // Refused submits never reach the backend, which still holds only its first customer.
        assertEquals(1, backend.customers.size());

        fillProfile(signUp, "9000000001");
        click(signUp, R.id.bnSignUp);
        assertEquals("Registered Successfully.Thanks", toast());
        assertTrue(signUp.isFinishing());
        logIn("9000000001", "4321");
        assertEquals("Arun", prefs().getString("username", ""));
        // The new customer gets the next id, 2.
        assertEquals("2", prefs().getString("user_id", ""));

        // Registering the same mobile again is refused, and the customer count stays at 2.
        signUp = open(SignUpActivity.class);
        fillProfile(signUp, "9000000001");
        click(signUp, R.id.bnSignUp);
        assertEquals("Registration Failed ! Please try again later ..", toast());
        assertEquals(2, backend.customers.size());
    }

    @Test
    public void forgetPinTellsKnownFromUnknownMobiles() {
        ForgetPinActivity forget = open(ForgetPinActivity.class);
        click(forget, R.id.bnSubmit);
        assertEquals("Please enter mobile no", toast());
        type(forget, R.id.etCustMobile, "9999999999");
        click(forget, R.id.bnSubmit);
        assertEquals("Invalid Mobile Number ", toast());
        type(forget, R.id.etCustMobile, "9876543210");
        click(forget, R.id.bnSubmit);
        assertEquals("Your PIN has been sent to 9876543210", toast());
    }

    @Test
    public void editProfileShowsAndSavesTheProfile() throws Exception {
        // After signIn the form loads customer 1's stored profile.
        signIn();
        EditProfileActivity edit = open(EditProfileActivity.class);
        assertEquals("Priya", text(edit, R.id.etCustName));
        assertEquals("priya@example.com", text(edit, R.id.etEmail));
        assertEquals("1-5-1990", text(edit, R.id.etDob));
        type(edit, R.id.etAddress, "99 New Street");
        click(edit, R.id.bnSignUp);
        assertEquals("Updated Successfully.Thanks", toast());
        // Reopening the screen shows the saved address, so the update reached the backend.
        assertEquals("99 New Street", text(open(EditProfileActivity.class), R.id.etAddress));

        // Refused submits on a fresh form must leave the saved address unchanged.
        checkProfileForm(open(EditProfileActivity.class));
        assertEquals("99 New Street", backend.customers.get(0).getString("address"));
    }

    @Test
    public void feedbackNeedsACustomerAndReachesTheBackend() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class);
        // With no stored customer, submitting opens LoginActivity instead of sending anything.
        click(feedback, R.id.bnSubmit);
        assertEquals(LoginActivity.class.getName(), next(feedback).getComponent().getClassName());

        signIn();
        expectError(feedback, R.id.bnSubmit, R.id.etTitle, "please enter title");
        type(feedback, R.id.etTitle, "Great food");
        expectError(feedback, R.id.bnSubmit, R.id.etFeedBack, "please enter feedback");
        // Refused submits post no feedback.
        assertTrue(backend.feedback.isEmpty());
        type(feedback, R.id.etFeedBack, "The biryani was lovely");
        click(feedback, R.id.bnSubmit);
        JSONObject sent = backend.feedback.get(0);
        // cust_id comes from the preferences that signIn stored.
        assertEquals("1", sent.getString("cust_id"));
        assertEquals("Great food", sent.getString("title"));
        assertEquals("The biryani was lovely", sent.getString("feedback"));
        assertTrue(feedback.isFinishing());
    }
}
