/*
 * Checks the home screen and its drawer against the manifest and the shared test backend. launch
 * resolves the app's launcher intent and fails with a ClassCastException unless that intent names
 * HomeActivity or a subclass. drawer fires a navigation menu item, idles, and returns the intent
 * it started. The tests cover every manifest activity starting, the branch spinner, the
 * auto-advancing carousel, the dial action, rotation, the delivery branch prompt, the routes that
 * change after sign-in and logout, and the offline settings prompt.
 */
package net.zenvenex.janani.janani;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppCase {

    private HomeActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (HomeActivity) open(Class.forName(intent.getComponent().getClassName())
                .asSubclass(HomeActivity.class), intent);
    }

    private static Intent drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return next(home);
    }

    @Test
    public void everyActivityInTheManifestOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Fourteen is the number of activities the manifest declares, so adding or removing one
        // means changing this count.
        assertEquals(14, activities.length);
        for (ActivityInfo info : activities) {
            // The cart is always started with its items.
            Intent intent = new Intent().setClassName(context, info.name)
                    .putExtra("categoryItemsLists", new java.util.ArrayList<CategoryItemsList>());
            // setup runs each activity through create, start and resume; a decor view with a
            // content area shows it set up its window without throwing.
            android.app.Activity activity = Robolectric.buildActivity(Class.forName(info.name)
                    .asSubclass(android.app.Activity.class), intent).setup().get();
            assertNotNull(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }

    @Test
    public void homeShowsBranchesCarouselAndCallsTheRestaurant() throws Exception {
        HomeActivity home = launch();
        Spinner spinner = home.findViewById(R.id.spinner);
        // The spinner holds a prompt at position 0 plus three branches.
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("---Choose Branch---", spinner.getAdapter().getItem(0));
        assertEquals("Tambaram", spinner.getAdapter().getItem(3));

        ViewPager carousel = home.findViewById(R.id.viewpager);
        assertEquals(2, carousel.getAdapter().getCount());
        // Idling the main looper for ten seconds of clock time advances the two-page carousel
        // once; the next ten seconds wrap it from the last page back to the first.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, carousel.getCurrentItem());
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, carousel.getCurrentItem());

        Intent dial = drawer(home, R.id.nav_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9840012345", dial.getDataString());
    }

    @Test
    public void rotatingWhileLoadingKeepsTheScreenItsRequestsFinishOn() {
        // configurationChange is given a landscape copy of the current configuration.
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        android.content.res.Configuration landscape = new android.content.res.Configuration(home.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        idle();
        // The controller still holds the same instance, so the activity was not recreated and the
        // branches loaded before the change stay on screen.
        assertEquals(home, controller.get());
        assertEquals(4, ((Spinner) home.findViewById(R.id.spinner)).getAdapter().getCount());
    }

    @Test
    public void deliveryAsksForABranchBeforeBrowsing() throws Exception {
        HomeActivity home = launch();
        // The branch chooser stays hidden until the delivery card is tapped.
        assertEquals(View.GONE, home.findViewById(R.id.llSpinner).getVisibility());
        click(home, R.id.cvDelivery);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llSpinner).getVisibility());
        // Going on with only the prompt selected shows a toast and starts nothing.
        click(home, R.id.bnGo);
        assertEquals("Please Select any location", toast());
        assertEquals(null, next(home));

        Spinner spinner = home.findViewById(R.id.spinner);
        // Position 2 is a branch name, which is passed to the browser as the location extra and
        // shown as its toolbar title.
        spinner.setSelection(2);
        idle();
        click(home, R.id.bnGo);
        Intent browse = next(home);
        assertEquals("Velachery", browse.getStringExtra("location"));
        CategoryListItemsActivity items = open(CategoryListItemsActivity.class, browse);
        assertEquals("Velachery", ((Toolbar) items.findViewById(R.id.toolbars)).getTitle());
    }

    @Test
    public void takeAwayAndTodaysSpecialOpenTheItemBrowser() throws Exception {
        HomeActivity home = launch();
        click(home, R.id.cvTakeAway);
        Intent takeAway = next(home);
        assertEquals(CategoryListItemsActivity.class.getName(), takeAway.getComponent().getClassName());
        assertTrue(takeAway.getBooleanExtra("isFirstTime", false));
        // Today's special opens the same browser, flagged by a different extra.
        Intent special = drawer(home, R.id.nav_todays_special);
        assertEquals(CategoryListItemsActivity.class.getName(), special.getComponent().getClassName());
        assertTrue(special.getBooleanExtra("isFromTodaySpecial", false));
    }

    @Test
    public void drawerRoutesBySignIn() throws Exception {
        HomeActivity home = launch();
        // While signed out, the orders and sign-up items lead to login and sign-up, and share
        // wraps its intent in a chooser.
        assertEquals(LoginActivity.class.getName(), drawer(home, R.id.nav_your_orders).getComponent().getClassName());
        assertEquals(SignUpActivity.class.getName(), drawer(home, R.id.nav_sign_up).getComponent().getClassName());
        assertEquals(TableBookingActivity.class.getName(), drawer(home, R.id.nav_table).getComponent().getClassName());
        assertEquals(ForgetPinActivity.class.getName(), drawer(home, R.id.nav_forget_pin).getComponent().getClassName());
        assertEquals(FeedBackActivity.class.getName(), drawer(home, R.id.nav_feedback).getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, drawer(home, R.id.nav_share).getAction());

        // After signing in, a fresh launch titles the sign-up item with the customer's mobile
        // number and routes the same two items to order history and profile editing. Logout clears
        // every stored preference and closes home.
        signIn();
        home = launch();
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertEquals("9876543210", menu.findItem(R.id.nav_sign_up).getTitle());
        assertEquals(OrderListActivity.class.getName(), drawer(home, R.id.nav_your_orders).getComponent().getClassName());
        assertEquals(EditProfileActivity.class.getName(), drawer(home, R.id.nav_sign_up).getComponent().getClassName());
        drawer(home, R.id.nav_logout);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutNetworkHomeOffersTheSettings() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, home shows an alert titled for it and leaves the spinner with
        // only its prompt; the positive button opens the system settings.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network not available", shadowOf(dialog).getTitle());
        assertEquals(1, ((Spinner) home.findViewById(R.id.spinner)).getAdapter().getCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, next(home).getAction());
    }
}
