/*
 * Starts the backend and points the JVM's http proxy at it, launches the app's launcher activity
 * under Robolectric with background tasks run inline, then prints the toolbar title, the spinner
 * entries, the carousel page count and the drawer menu titles.
 */
package net.zenvenex.janani.janani;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.Spinner;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the backend stand-in, opens the launcher activity as the
 * package manager names it, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        // Running each AsyncTask on the calling thread makes the activity's network loads finish
        // during setup, instead of on a pool thread the test never waits for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the launcher activity, so the test follows the
        // manifest rather than a hard-coded class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Draining the main looper lets results posted back from those tasks reach the views
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Toolbar: " + ((AppCompatActivity) home).getSupportActionBar().getTitle());
        Spinner spinner = home.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            System.out.println("Branch: " + spinner.getItemAtPosition(i));
        }
        ViewPager carousel = home.findViewById(R.id.viewpager);
        System.out.println("Carousel pages: " + carousel.getAdapter().getCount());
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        }
        backend.stop();
    }
}
