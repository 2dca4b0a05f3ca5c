/*
 * Runs the home screen: a navigation drawer, three service cards, a banner pager and a branch
 * picker for delivery. When the network is up, onCreate starts three background GET requests. One
 * fetches the contact number into mobile, one fetches the banner list into the pager, and one
 * appends branch names to the spinner's list. Each task shows its own non-cancelable progress
 * dialog and dismisses it when its result arrives. The stored "UserPrefs" preferences decide the
 * drawer's targets: a saved user_id routes to the order and profile screens instead of login and
 * sign-up, and a saved mobile replaces the sign-up item's title. The Delivery card only reveals
 * the branch picker, and the Go button opens the category list for the chosen branch.
 */
package net.zenvenex.janani.janani;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Stays without an adapter until the banner task succeeds, so it shows nothing offline or when
     * that request fails.
     */
    ViewPager viewPager;
    LinearLayout tableBookingCard, deliveryCard, takeAwayCard;
    Spinner branchSpinner;
    /**
     * Backing list of the spinner's ArrayAdapter: index 0 is the placeholder and the location task
     * appends names after it, so adding here and calling notifyDataSetChanged refreshes the
     * spinner.
     */
    ArrayList<String> branchNames;
    /**
     * Rebuilt as a new list on each successful banner response and handed to a new
     * ViewPagerAdapter.
     */
    ArrayList<Viewpagers> viewPagerItems;
    LinearLayout spinnerLayout;
    Button goButton;
    private TextView tvUsername;
    private DBHelper dbHelper;
    /**
     * Empty means no branch chosen; the spinner listener writes it and the Go button reads it.
     */
    String selectedBranch = "";
    /**
     * Filled only by the contact task on success; while it is null or empty the Call drawer item
     * just closes the drawer.
     */
    private String username, mobile;
    public static final String USERNAME = "username";
    public static final String MOBILE = "mobile";
    SharedPreferences prefs;
    public static String status = "status";
    NavigationView navigationView;
    /**
     * Each endpoint is requested with GET and no parameters, and its JSON body is accepted only
     * when "result" equals "success".
     */
    String locationUrl = "http://restaurant.example/jbilling/mobile/location";
    String scrollerUrl = "http://restaurant.example/jbilling/mobile/scroller";
    String contactUsUrl = "http://restaurant.example/jbilling/mobile/contact_us";
    private String customerId;

    /**
     * When the launching intent carries any extras, copies its "status" extra into the static
     * field; getStringExtra yields null if the extras lack that key.
     */
    private void getExtras() {
        Intent in = getIntent();
        if (in.getExtras() != null && !in.getExtras().isEmpty()) {
            status = in.getStringExtra("status");
        }
    }

    /**
     * Clears every entry in "UserPrefs", so user_id and mobile are gone and later screens treat
     * the user as logged out. apply writes the change in the background, and finish closes the
     * home screen.
     */
    private void logout() {
        SharedPreferences.Editor editor = getSharedPreferences("UserPrefs", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        finish();
    }

    /**
     * Opens a share chooser with a store link; any exception is swallowed, so a failure leaves the
     * screen as it was.
     */
    private void shareLink() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "\nLet me recommend you this application\n\n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id=com.example.restaurant&hl=en" + "\n\n";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Demo Eatery");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; the activity handles back only once the
        // drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only Table Booking and Take Away navigate. Delivery reveals the branch picker and waits
        // for Go, and Take Away opens the category list with isFirstTime and no location extra.
        switch (view.getId()) {
            case R.id.cvTableBooking:
                intent = new Intent(this, TableBookingActivity.class);
                startActivity(intent);
                break;
            case R.id.cvDelivery:
                spinnerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.cvTakeAway:
                intent = new Intent(this, CategoryListItemsActivity.class);
                intent.putExtra("isFirstTime", true);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getExtras();
        dbHelper = new DBHelper(this);
        prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        // Replaces status with the preference stored under the key equal to its current value, or
        // "" when that key is absent.
        status = prefs.getString(status, "");
        username = prefs.getString(USERNAME, "");
        navigationView = findViewById(R.id.nav_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        branchSpinner = findViewById(R.id.spinner);
        spinnerLayout = findViewById(R.id.llSpinner);
        goButton = findViewById(R.id.bnGo);
        tvUsername = findViewById(R.id.tvUsername);
        spinnerLayout.setVisibility(View.GONE);
        // The tasks start only when connected. Offline, an alert is shown instead, and the spinner
        // keeps only the placeholder, the pager stays empty and mobile stays null.
        if (dbHelper.isNetworkConnected()) {
            new GetContactUsAsynckTask().execute();
            new GetViewPagerAsynckTask().execute();
            new GetLocationAsynckTask().execute();
        } else {
            dbHelper.showAlertDialog();
        }
        // This list and the adapter are built after the tasks start. That still works because
        // onPostExecute runs on the main thread only after onCreate returns.
        branchNames = new ArrayList<>();
        // This exact text is compared in the spinner listener and the Go handler, so changing it
        // here means changing those checks too.
        branchNames.add("---Choose Branch---");
        ArrayAdapter<String> branchAdapter = new ArrayAdapter<>(this, android.R.layout
                .simple_list_item_1, branchNames);
        branchSpinner.setAdapter(branchAdapter);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tableBookingCard = findViewById(R.id.cvTableBooking);
        deliveryCard = findViewById(R.id.cvDelivery);
        takeAwayCard = findViewById(R.id.cvTakeAway);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button only shows a snackbar whose action has no handler.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState lines the toolbar's drawer icon up with the drawer's current open or closed
        // state.
        toggle.syncState();
        MenuItem signUpItem = navigationView.getMenu().findItem(R.id.nav_sign_up);
        String number = prefs.getString(MOBILE, "");
        // The sign-up item's title becomes the saved number; onPostResume repeats this so the
        // title changes after sign-up returns here.
        if (number != null && !number.isEmpty()) {
            signUpItem.setTitle(number);
        }
        navigationView.setNavigationItemSelectedListener(this);
        takeAwayCard.setOnClickListener(this);
        deliveryCard.setOnClickListener(this);
        tableBookingCard.setOnClickListener(this);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking the placeholder clears the previous selection.
                if (!branchSpinner.getItemAtPosition(position).equals("---Choose Branch---")) {
                    selectedBranch = branchSpinner.getItemAtPosition(position).toString();
                } else {
                    selectedBranch = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks are needed: an empty string means nothing was picked, and the
                // placeholder text must never be sent as a location.
                if (!selectedBranch.isEmpty() && !selectedBranch.equals("---Choose Branch---")) {
                    Intent intent = new Intent(HomeActivity.this, CategoryListItemsActivity.class);
                    intent.putExtra("location", selectedBranch);
                    startActivity(intent);
                } else {
                    // The toast appears until a real branch is picked, which requires the location
                    // task to have loaded at least one name.
                    Toast.makeText(HomeActivity.this, "Please Select any location", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every branch returns true, so each item is shown as selected, and every branch closes
        // the drawer, either at the end or right away.
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case R.id.nav_home:
                break;
            case R.id.nav_your_orders:
                // A non-empty saved user_id counts as logged in, which opens the order list;
                // otherwise the login screen opens.
                customerId = prefs.getString("user_id", "");
                if (customerId != null && !customerId.isEmpty()) {
                    intent = new Intent(this, OrderListActivity.class);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.nav_todays_special:
                intent = new Intent(this, CategoryListItemsActivity.class);
                // Today's Special reuses the category list screen, told apart by the
                // isFromTodaySpecial extra.
                intent.putExtra("isFromTodaySpecial", true);
                intent.putExtra("isFirstTime", true);
                startActivity(intent);
                break;
            case R.id.nav_sign_up:
                // The same user_id check picks between editing the profile and signing up.
                customerId = prefs.getString("user_id", "");
                if (customerId != null && !customerId.isEmpty()) {
                    intent = new Intent(this, EditProfileActivity.class);
                } else {
                    intent = new Intent(this, SignUpActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.nav_table:
                intent = new Intent(this, TableBookingActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_forget_pin:
                intent = new Intent(this, ForgetPinActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_logout:
                // logout only finishes the activity, so the drawer is still closed on this
                // instance and the method returns here.
                logout();
                DrawerLayout draw = (DrawerLayout) findViewById(R.id.drawer_layout);
                draw.closeDrawer(GravityCompat.START);
                return true;
            case R.id.nav_call:
                // ACTION_DIAL opens the dialer with the number filled in and places no call. With
                // no number yet fetched, nothing opens.
                if (mobile != null && !mobile.isEmpty()) {
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }
                DrawerLayout draw1 = (DrawerLayout) findViewById(R.id.drawer_layout);
                draw1.closeDrawer(GravityCompat.START);
                return true;
            case R.id.nav_share:
                shareLink();
                DrawerLayout draw2 = (DrawerLayout) findViewById(R.id.drawer_layout);
                draw2.closeDrawer(GravityCompat.START);
                return true;
            case R.id.nav_feedback:
                intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Shared exit for the items that break out of the switch, including nav_home and unknown
        // ids.
        DrawerLayout draw = (DrawerLayout) findViewById(R.id.drawer_layout);
        draw.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so a number saved on another screen appears in the drawer on
        // return. An empty number leaves the title as it was.
        MenuItem signUpItem = navigationView.getMenu().findItem(R.id.nav_sign_up);
        String number = prefs.getString(MOBILE, "");
        if (number != null && !number.isEmpty()) {
            signUpItem.setTitle(number);
        }
    }

    /**
     * Each task instance keeps its own response and dialog: doInBackground writes response on a
     * worker thread, and onPostExecute reads it on the main thread.
     */
    class GetViewPagerAsynckTask extends AsyncTask<String, String, Boolean> {
        JSONObject response;
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            return sendRequest(params);
        }

        /**
         * Returns true for any non-null response and null otherwise, never false, so
         * handleResult's null check is the failure path.
         */
        protected Boolean sendRequest(String... args) {
            JSONParser jsonParser = new JSONParser();
            ArrayList<NameValuePair> postContent = new ArrayList<NameValuePair>();
            response = jsonParser.makeHttpRequest(scrollerUrl, "GET", postContent);
            if (response != null) {
                return true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean successState) {
            handleResult(successState);
        }

        protected void handleResult(Boolean successState) {
            // Null and false both take the else branch below, which dismisses the dialog and shows
            // the retry toast.
            if ((successState != null) && (successState)) {
                if (response != null) {
                    try {
                        viewPagerItems = new ArrayList<>();
                        // getString throws JSONException when "result" is missing, which lands in
                        // the catch and shows the same toast.
                        if (response.getString("result").equals("success")) {
                            JSONArray jsonArray = response.getJSONArray("items");
                            // An empty or missing-element array still creates an adapter, just
                            // with no pages.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Viewpagers viewpagers = new Viewpagers();
                                    viewpagers.setId(jsonObject.getString("id"));
                                    viewpagers.setUrl(jsonObject.getString("image"));
                                    viewPagerItems.add(viewpagers);
                                }
                            }
                            final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(HomeActivity.this, viewPagerItems);
                            viewPager.setCurrentItem(0);
                            // setTimer receives the pager and the value 10 before the adapter is
                            // attached.
                            viewPagerAdapter.setTimer(viewPager, 10);
                            viewPager.setAdapter(viewPagerAdapter);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Fetches the contact number used by the drawer's Call item; its only lasting effect is the
     * mobile field.
     */
    class GetContactUsAsynckTask extends AsyncTask<String, String, Boolean> {
        JSONObject response;
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            return sendRequest(params);
        }

        protected Boolean sendRequest(String... args) {
            JSONParser jsonParser = new JSONParser();
            ArrayList<NameValuePair> postContent = new ArrayList<NameValuePair>();
            response = jsonParser.makeHttpRequest(contactUsUrl, "GET", postContent);
            if (response != null) {
                return true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean successState) {
            handleResult(successState);
        }

        protected void handleResult(Boolean successState) {
            if ((successState != null) && (successState)) {
                if (response != null) {
                    try {
                        if (response.getString("result").equals("success")) {
                            // A success response without "mobile" throws here, so mobile keeps its
                            // earlier value and the failure toast shows.
                            mobile = response.getString("mobile");
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Appends branch names to branchNames after the placeholder. Each entry must carry both "id"
     * and "name", or the JSONException stops the loop partway and the failure is shown.
     */
    class GetLocationAsynckTask extends AsyncTask<String, String, Boolean> {
        JSONObject response;
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            return sendRequest(params);
        }

        protected Boolean sendRequest(String... args) {
            JSONParser jsonParser = new JSONParser();
            ArrayList<NameValuePair> postContent = new ArrayList<NameValuePair>();
            response = jsonParser.makeHttpRequest(locationUrl, "GET", postContent);
            if (response != null) {
                return true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean successState) {
            handleResult(successState);
        }

        protected void handleResult(Boolean successState) {
            if ((successState != null) && (successState)) {
                if (response != null) {
                    try {
                        if (response.getString("result").equals("success")) {
                            JSONArray jsonArray = response.getJSONArray("location");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    jsonObject.getString("id");
                                    String name = jsonObject.getString("name");
                                    branchNames.add(name);
                                }
                                ((ArrayAdapter) branchSpinner.getAdapter()).notifyDataSetChanged();
                            }
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
