/*
 * Runs each screen's network request against a backend that either gives no answer or replies to
 * every path with an empty JSON object. released then checks that every shown dialog is closed and
 * that the expected toast appeared. It resets the toasts after each check, so each request is
 * judged by its own message only. The local server is stopped after each test.
 */
package net.zenvenex.janani.janani;

import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Every request's progress dialog goes away, with a message, when the backend is down or answers nonsense. */
public class FailedRequestsTest extends AppCase {

    static final String NO_RESPONSE = "No Response Found ! Please try again later ..";

    /**
     * The local HTTP server exists only in malformedReplies and is null in the other tests, hence
     * the check before stopping it.
     */
    HttpServer nonsense;

    @After
    public void stopNonsense() {
        if (nonsense != null) {
            nonsense.stop(0);
        }
    }

    static void released(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // A null message means no toast is expected.
        assertEquals(message, toast());
        ShadowToast.reset();
    }

    /**
     * Runs each screen's request once; the cart's, the profile update's and the feedback's need a
     * customer. Log in says nothing when no answer came at all.
     */
    static void everyRequestIsReleased(String loginMessage) {
        open(HomeActivity.class);
        released(NO_RESPONSE);
        AccountTest.logIn("9876543210", "1234");
        released(loginMessage);
        ForgetPinActivity forget = open(ForgetPinActivity.class);
        type(forget, R.id.etCustMobile, "9876543210");
        click(forget, R.id.bnSubmit);
        released(NO_RESPONSE);
        signIn();
        EditProfileActivity edit = open(EditProfileActivity.class);
        released(NO_RESPONSE);
        AccountTest.fillProfile(edit, "9000000001");
        click(edit, R.id.bnSignUp);
        released(NO_RESPONSE);
        FeedBackActivity feedback = open(FeedBackActivity.class);
        type(feedback, R.id.etTitle, "Great food");
        type(feedback, R.id.etFeedBack, "Lovely");
        click(feedback, R.id.bnSubmit);
        released(NO_RESPONSE);
        click(CartListActivtyTest.cart(1), R.id.tvCheckOut);
        released(NO_RESPONSE);
    }

    @Test
    public void backendDown() {
        // Proxy port 1 is used so that no connection gets an answer.
        System.setProperty("http.proxyPort", "1");
        everyRequestIsReleased(null);
    }

    @Test
    public void malformedReplies() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        nonsense = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nonsense.createContext("/", exchange -> {
            // The declared length of 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes("UTF-8"));
            exchange.close();
        });
        nonsense.start();
        System.setProperty("http.proxyPort", String.valueOf(nonsense.getAddress().getPort()));
        everyRequestIsReleased(NO_RESPONSE);
        // After the shared run, order history with the third payment choice and the item browser
        // must also fail cleanly on the empty reply.
        OrdersAndBookingTest.choose(open(OrderListActivity.class), 2);
        released(NO_RESPONSE);
        CategoryListItemsActivityTest.browse("isFirstTime");
        released(NO_RESPONSE);
    }

    @Test
    public void noCategoryTypes() throws Exception {
        backend.data.put("cat_type", new JSONArray());
        // With an empty category list, the browser shows no toast and still loads all six fixture
        // items.
        CategoryListItemsActivity activity = CategoryListItemsActivityTest.browse("isFirstTime");
        released(null);
        assertEquals(6, activity.allItems.size());
    }
}
