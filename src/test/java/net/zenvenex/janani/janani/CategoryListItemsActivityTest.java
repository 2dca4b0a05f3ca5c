/*
 * Drives the item browser through Robolectric against the shared test backend, whose fixture data
 * some tests edit before launching. browse starts the screen with extras, and grid lays the list
 * out so row holders exist. names reads each row's title, and tap clicks a view inside one row,
 * then idles so the click's effects land before the next assertion. The tests cover category tabs,
 * search, quantities with decimal prices, the item dialog, the today's-special filter, clearing
 * the cart through an activity result, bad fixture entries, and the helper adapters and pager.
 */
package net.zenvenex.janani.janani;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryListItemsActivityTest extends AppCase {

    /**
     * isFirstTime is always set, and the second extra selects the mode; passing "isFirstTime"
     * again just leaves the plain first-visit launch.
     */
    static CategoryListItemsActivity browse(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListItemsActivity.class)
                .putExtra("isFirstTime", true).putExtra(extra, true);
        return open(CategoryListItemsActivity.class, intent);
    }

    static RecyclerView grid(CategoryListItemsActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.rvCatList);
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null for any row not laid out, so the
        // 2000-pixel height has to fit every row the tests read.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    /**
     * Reads the title at every adapter position, so a row outside the laid-out area throws a
     * NullPointerException instead of being skipped.
     */
    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvItemName)).getText().toString());
        }
        return names;
    }

    @Test
    public void browseByCategorySearchAndCheckout() throws Exception {
        CategoryListItemsActivity activity = browse("isFirstTime");
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Non Veg", tabs.getTabAt(1).getText());
        assertEquals("[Veg Biryani, Paneer Butter Masala, Masala Dosa]", names(grid(activity)).toString());
        // Selecting the second tab swaps the grid to that category's items; idle lets the tab
        // listener and the adapter update run first.
        tabs.getTabAt(1).select();
        idle();
        assertEquals("[Chicken Biryani, Fish Fry]", names(grid(activity)).toString());

        type(activity, R.id.etSearch, "FISH");
        // The search result lands asynchronously, so the loop idles in 10 ms steps until exactly
        // one row is left, for at most 200 rounds or about two seconds. If the list never narrows,
        // the assertion below reports the rows actually shown.
        for (int i = 0; i < 200 && activity.categoryItemAdapter.getItemCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("[Fish Fry]", names(grid(activity)).toString());
        tap(grid(activity), 0, R.id.tvPlus);
        tap(grid(activity), 0, R.id.tvPlus);
        // Quantities survive a tab switch. Fish Fry at 2 plus the third Veg row at 1 gives the
        // label its 3, which counts units, while the cart list below has 2 entries, one per
        // distinct item.
        tabs.getTabAt(0).select();
        idle();
        tap(grid(activity), 2, R.id.tvPlus);
        assertEquals("3 Items | Checkout", text(activity, R.id.tvOrderInventory));

        click(activity, R.id.layout_buttons);
        Intent cart = next(activity);
        assertEquals(CartListActivty.class.getName(), cart.getComponent().getClassName());
        // The cart intent carries the selected items as a serializable list, together with the
        // discount, both tax rates and the gst type, all read back here.
        List<CategoryItemsList> items = (List<CategoryItemsList>) cart.getSerializableExtra("categoryItemsLists");
        assertEquals(2, items.size());
        assertEquals(2, items.get(0).getmQuantity());
        assertEquals(10.0, cart.getDoubleExtra("discount", 0), 0);
        assertEquals(2.5, cart.getDoubleExtra("cgst", 0), 0);
        assertEquals(2.5, cart.getDoubleExtra("sgst", 0), 0);
        assertEquals(1, cart.getIntExtra("gstType", 0));
    }

    static void tap(RecyclerView grid, int position, int id) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    @Test
    public void decimalPricesShowAndAddUpToTheCart() throws Exception {
        // Editing the first fixture item's price before launch makes the browser load a decimal
        // price.
        backend.data.getJSONArray("items").getJSONObject(0).put("price", "120.50");
        CategoryListItemsActivity activity = browse("isFirstTime");
        TextView amount = grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSelectedFoodAmount);
        // The price shows without its trailing zero. Two taps give 2 × 120.5 = 241, shown without
        // a fraction, while the cart's subtotal below prints the same sum as 241.0, and a third
        // unit added in the cart makes 361.5.
        assertEquals("\u20B9 120.5", amount.getText().toString());
        tap(grid(activity), 0, R.id.tvPlus);
        tap(grid(activity), 0, R.id.tvPlus);
        amount = grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSelectedFoodAmount);
        assertEquals("\u20B9 241", amount.getText().toString());
        click(activity, R.id.layout_buttons);
        CartListActivty cart = open(CartListActivty.class, next(activity));
        assertEquals("241.0", text(cart, R.id.tvSubTotal));
        CartListActivtyTest.tap(cart, 0, R.id.tvPlus);
        assertEquals("361.5", text(cart, R.id.tvSubTotal));
        RecyclerView rows = cart.findViewById(R.id.rvItemsCart);
        // The cart row shows the unit price, a separator with two spaces, and the quantity 3 that
        // came from two browser taps and one cart tap.
        assertEquals("\u20B9 120.5 X  3", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSelectedFoodAmount)).getText().toString());
    }

    @Test
    public void unpricedItemInARecycledRowHasNoButtons() throws Exception {
        // Appends an item whose price is an empty string; the search below finds it by its name in
        // lower case.
        backend.data.getJSONArray("items").put(new org.json.JSONObject()
                .put("id", "99").put("product_name", "Water").put("category_type", "1").put("price", ""));
        CategoryListItemsActivity activity = browse("isFirstTime");
        type(activity, R.id.etSearch, "water");
        for (int i = 0; i < 200 && activity.categoryItemAdapter.getItemCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        // Tapping plus on the unpriced row must change no quantity anywhere, so every loaded item
        // is checked, with its name as the failure message. The row's amount text must also be
        // empty rather than text left from an earlier binding.
        tap(grid(activity), 0, R.id.tvPlus);
        for (CategoryItemsList item : activity.allItems) {
            assertEquals(item.getProduct_name(), 0, item.getmQuantity());
        }
        assertEquals("", ((TextView) grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSelectedFoodAmount)).getText().toString());
    }

    @Test
    public void itemImageOpensItsDialog() {
        CategoryListItemsActivity activity = browse("isFirstTime");
        // Tapping the first row's image opens a dialog fragment under the tag "Dialog" that shows
        // that item's name and price; its close view removes the fragment once idle has run.
        tap(grid(activity), 0, R.id.ivItemImage);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertEquals("Veg Biryani", ((TextView) dialog.getDialog().findViewById(R.id.tvItemName)).getText().toString());
        assertEquals("\u20B9 120", ((TextView) dialog.getDialog().findViewById(R.id.tvSelectedFoodAmount)).getText().toString());
        dialog.getDialog().findViewById(R.id.imageView_close).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    @Test
    public void todaysSpecialShowsOnlyTheSpecials() {
        // In today's-special mode the loaded list holds only the two specials, but the grid shows
        // just the one that belongs to the first tab's category.
        CategoryListItemsActivity activity = browse("isFromTodaySpecial");
        List<String> names = new ArrayList<>();
        for (CategoryItemsList item : activity.allItems) {
            names.add(item.getProduct_name());
        }
        assertEquals("[Veg Biryani, Chicken Biryani]", names.toString());
        assertEquals("[Veg Biryani]", names(grid(activity)).toString());
    }

    @Test
    public void clearedCartEmptiesTheBrowserAndRefetchesOnce() {
        CategoryListItemsActivity activity = browse("isFirstTime");
        // Adds one unit of the second row so that the checkout bar leads to the cart.
        tap(grid(activity), 1, R.id.tvPlus);
        click(activity, R.id.layout_buttons);
        Intent cartIntent = next(activity);
        CartListActivty cart = open(CartListActivty.class, cartIntent);
        click(cart, R.id.tvClearCart);
        assertTrue(cart.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(cart).getResultCode());

        // The browser is handed the cart's OK result with the original request intent, as the
        // framework would deliver it on return. It then empties its cart, hides the checkout bar
        // and reloads; a tab count still of 3 shows the tabs were not added a second time.
        shadowOf(activity).receiveResult(cartIntent, shadowOf(cart).getResultCode(), null);
        idle();
        assertTrue(activity.cartItems.isEmpty());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.layout_buttons).getVisibility());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount());
        assertEquals("[Veg Biryani, Paneer Butter Masala, Masala Dosa]", names(grid(activity)).toString());
    }

    @Test
    public void emptyCartBadCategoryAndMissingImage() throws Exception {
        // An item with no id and a non-numeric category makes the browser show no rows at all.
        // With nothing selected, the checkout bar starts nothing and only shows a toast.
        backend.data.getJSONArray("items").put(new org.json.JSONObject()
                .put("product_name", "Mystery").put("category_type", "special").put("price", "10"));
        CategoryListItemsActivity activity = browse("isFirstTime");
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        click(activity, R.id.layout_buttons);
        assertNull(next(activity));
        assertEquals("Your cart is empty ! please add atleast 1 item", toast());

        // The fixture holds six items (see FailedRequestsTest.noCategoryTypes), so index 6 is the
        // one appended above. After a fresh launch, the second row's image falls back to the logo
        // drawable.
        backend.data.getJSONArray("items").remove(6);
        activity = browse("isFirstTime");
        android.widget.ImageView image = grid(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivItemImage);
        assertEquals(R.drawable.janani_logo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void orderListAdapterRowShowsLineTotalAndDeletes() {
        CategoryListItemsActivity activity = browse("isFirstTime");
        // Uses a copy of the first two loaded items, so the adapter's deletion cannot touch the
        // browser's own list. Quantity 2 at the price of 120 gives a line total of 240.
        List<CategoryItemsList> items = new ArrayList<>(activity.allItems.subList(0, 2));
        items.get(0).setmQuantity(2);
        OrderListAdapter adapter = new OrderListAdapter(activity, items);
        RecyclerView list = activity.findViewById(R.id.rvCatList);
        list.setAdapter(adapter);
        list.layout(0, 0, 480, 2000);
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Veg Biryani", ((TextView) row.findViewById(R.id.tvItemName)).getText().toString());
        assertEquals("\u20B9 240", ((TextView) row.findViewById(R.id.tvSelectedFoodAmount)).getText().toString());
        // Deleting removes the item from the list the adapter was given, so position 0 of that
        // same list now holds the former second item.
        row.findViewById(R.id.tvDeleteitem).performClick();
        assertEquals(1, adapter.getItemCount());
        assertEquals("Paneer Butter Masala", items.get(0).getProduct_name());
    }

    @Test
    public void tabAdapterKeepsOrderAndLockedPagerIgnoresSwipes() {
        CategoryListItemsActivity activity = browse("isFirstTime");
        // Pages keep their insertion order, and each position returns its own title.
        CategoryItemsTabAdapter tabAdapter = new CategoryItemsTabAdapter(activity.getSupportFragmentManager());
        android.support.v4.app.Fragment first = new android.support.v4.app.Fragment();
        android.support.v4.app.Fragment second = new android.support.v4.app.Fragment();
        tabAdapter.addFragment(first, "Veg");
        tabAdapter.addFragment(second, "Non Veg");
        assertEquals(2, tabAdapter.getCount());
        assertEquals(second, tabAdapter.getItem(1));
        assertEquals("Veg", tabAdapter.getPageTitle(0));

        LockableViewPager pager = new LockableViewPager(activity);
        pager.setAdapter(new ViewPagerAdapter(activity, new ArrayList<>(java.util.Arrays.asList(new Viewpagers(), new Viewpagers()))));
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 100);
        // With two pages and the first one showing, the pager can scroll right until
        // setSwipeLocked(true). After that it reports no horizontal scroll and consumes neither
        // the intercepted nor the direct touch-down event.
        assertTrue(pager.canScrollHorizontally(1));
        pager.setSwipeLocked(true);
        assertFalse(pager.canScrollHorizontally(1));
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }
}
