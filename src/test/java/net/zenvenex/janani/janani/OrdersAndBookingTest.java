/*
 * Covers the order-history screen, the standalone orders web view and the table-booking form
 * against the shared test backend. choose selects a payment type in the spinner, idles so the
 * selection is registered, then presses go. The history test first checks out a cart so the
 * backend has an order to show. It then reads the orders page both through the WebView and
 * directly over HTTP.
 */
package net.zenvenex.janani.janani;

import android.webkit.WebView;
import android.widget.Spinner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history, the orders page and table booking. */
public class OrdersAndBookingTest extends AppCase {

    static final String ORDERS_PAGE = "http://shop.example/jbilling/mobile/orderlistwebview";

    static void choose(OrderListActivity orders, int position) {
        ((Spinner) orders.findViewById(R.id.spinner)).setSelection(position);
        idle();
        click(orders, R.id.bnGo);
    }

    @Test
    public void codOrderHistoryShowsTheCustomersOrders() throws Exception {
        signIn();
        click(CartListActivtyTest.cart(1), R.id.tvCheckOut);
        OrderListActivity orders = open(OrderListActivity.class);
        // With nothing chosen, go only shows a toast; position 1 gives the construction message
        // and position 2 loads the orders page.
        click(orders, R.id.bnGo);
        assertEquals("Please Select any payment type", toast());
        choose(orders, 1);
        assertEquals("Under Contruction", toast());
        choose(orders, 2);
        WebView web = orders.findViewById(R.id.webview);
        assertEquals(ORDERS_PAGE, shadowOf(web).getLastLoadedUrl());
        // A page-finished callback for another URL still leaves the orders page as the last URL
        // loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, ORDERS_PAGE + "?page=2");
        assertEquals(ORDERS_PAGE, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = new URL(ORDERS_PAGE).openStream()) {
            // The \A delimiter makes a single next() return the whole stream.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("Order 1") && page.contains("Veg Biryani") && page.contains("Total 378"));
        }
    }

    @Test
    public void unreachableBackendGivesNoResponse() {
        // With the proxy on port 1 the parser returns null rather than throwing. The history
        // screen then shows a toast, closes its dialog and never loads the web view.
        System.setProperty("http.proxyPort", "1");
        assertEquals(null, new JSONParser().makeHttpRequest(ORDERS_PAGE, "GET", new java.util.ArrayList<>()));
        signIn();
        OrderListActivity orders = open(OrderListActivity.class);
        choose(orders, 2);
        assertEquals("No Response Found ! Please try again later ..", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf((WebView) orders.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void orderWebViewLoadsTheOrdersPage() {
        OrderWebViewActivity view = open(OrderWebViewActivity.class);
        WebView web = view.findViewById(R.id.webview);
        assertEquals(ORDERS_PAGE, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, ORDERS_PAGE + "?page=2");
        assertEquals(ORDERS_PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tableBookingSendsTheFormAndNeedsAWholeMemberCount() throws Exception {
        TableBookingActivity booking = open(TableBookingActivity.class);
        // The form checks name, mobile, date and members in that order and puts each message on
        // its own field, so each field is filled only after its error has been seen.
        AccountTest.expectError(booking, R.id.bnBook, R.id.etCustName, "please enter name");
        type(booking, R.id.etCustName, "Meena");
        AccountTest.expectError(booking, R.id.bnBook, R.id.etCustMobile, "please enter mobile number");
        type(booking, R.id.etCustMobile, "9444400000");
        AccountTest.expectError(booking, R.id.bnBook, R.id.etDateTime, "please enter date and time");
        type(booking, R.id.etDateTime, "24-12-2026 19:30");
        AccountTest.expectError(booking, R.id.bnBook, R.id.etMembers, "please enter number of members");
        // A non-numeric member count shows a toast and sends no booking.
        type(booking, R.id.etMembers, "six");
        click(booking, R.id.bnBook);
        assertEquals("Members must be a whole number", toast());
        assertTrue(backend.bookings.isEmpty());

        type(booking, R.id.etMembers, "6");
        type(booking, R.id.etAltName, "Ravi");
        // The non-AC radio button is sent as "Non AC". The backend records each field under the
        // keys read below, and a successful booking closes the form.
        click(booking, R.id.rbNonAc);
        type(booking, R.id.etDescription, "Window table");
        click(booking, R.id.bnBook);
        JSONObject sent = backend.bookings.get(0);
        assertEquals("Meena", sent.getString("cName"));
        assertEquals("9444400000", sent.getString("cMobileNo"));
        assertEquals("Ravi", sent.getString("cAlternativeName"));
        assertEquals("24-12-2026 19:30", sent.getString("cDateTime"));
        assertEquals("6", sent.getString("cTotalMmembers"));
        assertEquals("Non AC", sent.getString("AcNonAc"));
        assertEquals("Window table", sent.getString("cDescription"));
        assertTrue(booking.isFinishing());
    }
}
