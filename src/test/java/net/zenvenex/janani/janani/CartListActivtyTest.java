/*
 * Tests CartListActivty from intent extras. cart builds two lines, 2 x 100 and 1 x 200, with a 10
 * % discount and 2.5 % CGST and SGST. The tests read totals off the screen, change quantities with
 * each row's plus and minus views, and check the orders the backend receives. gstType 1 adds tax
 * on top of the discounted amount, while gstType 0 treats the tax as already included. Online
 * checkout needs signIn first; cash on delivery goes through CashOnDeliveryActivity and its
 * result.
 */
package net.zenvenex.janani.janani;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartListActivtyTest extends AppCase {

    /** Two cart lines as the item browser hands them over: 2 x 100 and 1 x 200. */
    static CartListActivty cart(int gstType) {
        ArrayList<CategoryItemsList> items = new ArrayList<>();
        for (String[] line : new String[][]{{"11", "Veg Biryani", "100", "2"}, {"21", "Chicken Biryani", "200", "1"}}) {
            CategoryItemsList item = new CategoryItemsList();
            item.setId(line[0]);
            item.setProduct_name(line[1]);
            item.setPrice(line[2]);
            item.setmQuantity(Integer.parseInt(line[3]));
            items.add(item);
        }
        // Rates go as doubles and gstType as an int; the tests use only 1 and 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartListActivty.class)
                .putExtra("categoryItemsLists", items).putExtra("discount", 10.0).putExtra("cgst", 2.5)
                .putExtra("sgst", 2.5).putExtra("gstType", gstType);
        return open(CartListActivty.class, intent);
    }

    static void tap(CartListActivty cart, int position, int id) {
        RecyclerView list = cart.findViewById(R.id.rvItemsCart);
        // Laying out the list at a fixed size creates its view holders, which
        // findViewHolderForAdapterPosition needs in order to return a row.
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    @Test
    public void totalsExclusiveAndInclusiveOfGst() {
        CartListActivty cart = cart(1);
        assertEquals("400.0", text(cart, R.id.tvSubTotal));
        assertEquals("Discount (10.0 %)", text(cart, R.id.tvDiscountLable));
        // The discount line shows the amount after discount: 400 less 10 % is 360.
        assertEquals("360", text(cart, R.id.tvDiscount));
        assertEquals("CGST (2.5 %)", text(cart, R.id.tvCGSTLable));
        // Each 2.5 % tax is taken on the discounted 360, giving 9, and the grand total adds both:
        // 360 + 9 + 9 = 378.
        assertEquals("9", text(cart, R.id.tvCGST));
        assertEquals("9", text(cart, R.id.tvSGST));
        assertEquals("378", text(cart, R.id.tvGrandTotal));
        tap(cart, 0, R.id.tvPlus);
        // Plus on the first line makes 3 x 100 + 200 = 500. That is 450 after discount, 11.25 for
        // each tax and 472.5 in total.
        assertEquals("500", text(cart, R.id.tvSubTotal));
        assertEquals("11.25", text(cart, R.id.tvCGST));
        assertEquals("472.5", text(cart, R.id.tvGrandTotal));
        tap(cart, 1, R.id.tvMinus);
        // Minus on the second line takes it to 0, leaving 300. That is 270 after discount, 6.75
        // for each tax and 283.5 in total.
        assertEquals("300", text(cart, R.id.tvSubTotal));
        assertEquals("6.75", text(cart, R.id.tvSGST));
        assertEquals("283.5", text(cart, R.id.tvGrandTotal));

        cart = cart(0);
        assertEquals("360", text(cart, R.id.tvDiscount));
        // With gstType 0 each tax is taken out of 360 rather than added: 360 x 2.5 / 102.5 is
        // about 8.78, and the total stays 360.
        assertEquals("8.78", text(cart, R.id.tvCGST));
        assertEquals("8.78", text(cart, R.id.tvSGST));
        assertEquals("360", text(cart, R.id.tvGrandTotal));
    }

    @Test
    public void onlineOrderNeedsACustomerThenPostsWhatTheCartShows() throws Exception {
        CartListActivty cart = cart(1);
        click(cart, R.id.tvCheckOut);
        // Without a customer, checkout opens LoginActivity with isFromCart set and posts nothing.
        Intent login = next(cart);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromCart", false));
        assertTrue(backend.orders.isEmpty());

        signIn();
        tap(cart, 0, R.id.tvPlus);
        tap(cart, 1, R.id.tvMinus);
        click(cart, R.id.tvCheckOut);
        // After the taps, the first line is sent with qty 3 and subtotal 300, and the second is
        // still sent with qty 0.
        JSONObject order = backend.orders.get(0);
        assertEquals("1", order.getString("cust_id"));
        assertEquals("Priya", order.getString("cust_name"));
        // "1" marks an online order; the cash-on-delivery test expects "0".
        assertEquals("1", order.getString("cust_mode_payment"));
        assertEquals(3, order.getJSONArray("items").getJSONObject(0).getInt("product_qty"));
        assertEquals(300, order.getJSONArray("items").getJSONObject(0).getInt("product_sub_total"));
        assertEquals(0, order.getJSONArray("items").getJSONObject(1).getInt("product_qty"));
        // The totals sent must equal the numbers on screen exactly, with a delta of 0.
        assertEquals(Double.parseDouble(text(cart, R.id.tvSubTotal)), order.getDouble("sub_total"), 0);
        assertEquals(Double.parseDouble(text(cart, R.id.tvCGST)), order.getDouble("cgst"), 0);
        assertEquals(Double.parseDouble(text(cart, R.id.tvSGST)), order.getDouble("sgst"), 0);
        assertEquals(Double.parseDouble(text(cart, R.id.tvGrandTotal)), order.getDouble("totalFinal"), 0);
        assertTrue(cart.isFinishing());
        // A successful order closes the cart with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
    }

    @Test
    public void cashOnDeliveryPostsTheFormsDetails() throws Exception {
        CartListActivty cart = cart(1);
        click(cart, R.id.tvCod);
        Intent codIntent = next(cart);
        CashOnDeliveryActivity cod = open(CashOnDeliveryActivity.class, codIntent);
        type(cod, R.id.etCustName, "Ravi");
        type(cod, R.id.etCustMobile, "9123456780");
        type(cod, R.id.etAddress, "4 Beach Road");
        click(cod, R.id.bnOrder);
        // Robolectric does not pass the result back by itself, so the test hands it to the cart,
        // and idle lets the order post finish.
        shadowOf(cart).receiveResult(codIntent, shadowOf(cod).getResultCode(), shadowOf(cod).getResultIntent());
        idle();
        JSONObject order = backend.orders.get(0);
        assertEquals("0", order.getString("cust_mode_payment"));
        assertEquals("Ravi", order.getString("cust_name"));
        assertEquals("9123456780", order.getString("cust_mobile"));
        assertEquals("4 Beach Road", order.getString("cust_address"));
    }

    @Test
    public void cashOnDeliveryRefusesAnEmptyCart() {
        CartListActivty cart = cart(1);
        // Two minus taps on the first line and one on the second bring every quantity to 0.
        tap(cart, 0, R.id.tvMinus);
        tap(cart, 0, R.id.tvMinus);
        tap(cart, 1, R.id.tvMinus);
        click(cart, R.id.tvCod);
        // A cart whose lines are all 0 counts as empty: no activity starts, and a toast says why.
        assertEquals(null, next(cart));
        assertEquals("Cart should not be empty", toast());

        // A cart opened with an empty list and no rate extras must also refuse cash on delivery.
        cart = open(CartListActivty.class, new Intent(RuntimeEnvironment.getApplication(), CartListActivty.class)
                .putExtra("categoryItemsLists", new ArrayList<CategoryItemsList>()));
        click(cart, R.id.tvCod);
        assertEquals(null, next(cart));
    }
}
