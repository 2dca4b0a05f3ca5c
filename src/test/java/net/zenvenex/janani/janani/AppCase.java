/*
 * Base for the app's Robolectric tests. Before each test it starts a Backend and makes AsyncTask
 * run its work on the calling thread, and after each test it undoes both. The static helpers open
 * activities fully set up, click views and then idle the main looper, so a click's request, its
 * onPostExecute and any toast are done before the next assertion. prefs opens the "UserPrefs" file
 * that signIn fills.
 */
package net.zenvenex.janani.janani;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in, with AsyncTask work done inline. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // With an inline executor, doInBackground runs during execute itself, and idle then drains
        // whatever was posted back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Reset restores the default executor, so the override does not carry into other tests.
        ShadowPausedAsyncTask.reset();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, and idle then runs anything
        // those steps posted, such as a loading task.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", 0);
    }

    /** Stores the stand-in's sample customer as LoginActivity does. */
    static void signIn() {
        // commit, unlike apply, writes synchronously, so the next activity opened sees the values.
        prefs().edit().putString("user_id", "1").putString("username", "Priya").putString("mobile", "9876543210")
                .putString("address", "12 Lake Road").commit();
    }
}
