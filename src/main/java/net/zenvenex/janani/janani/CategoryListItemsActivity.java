/*
 * Lists menu items under category tabs, keeps a cart of the items whose quantity is above zero and
 * sends that cart to checkout. onCreate starts two requests: one for the tab names plus discount
 * and tax figures, and one for all items. When the items arrive, initTabLayoutAndPager builds the
 * tabs and shows category type 1. Each tab change builds a new adapter over the items whose
 * category type matches the tab id. The adapter reports quantity taps through onItemCheck, which
 * grows cartItems and updates the checkout bar; returning from checkout with RESULT_OK clears the
 * lists and loads the items again.
 */
package net.zenvenex.janani.janani;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListItemsActivity extends AppCompatActivity implements CategoryListItemAdapter.OnItemCheckListener {

    private static final String TAG = CategoryListItemsActivity.class.getSimpleName();
    /**
     * Adds each item with a positive quantity that cartItems does not already contain; an item
     * whose quantity drops back to zero stays in the cart until getListFilter runs at checkout.
     */
    @Override
    public void onItemCheck(int position , List<CategoryItemsList> cartItemList, boolean hasActionWasChanges) {

        if (cartItemList != null){
            for (CategoryItemsList item : cartItemList) {
                if (item.getmQuantity() > 0 && !cartItems.contains(item)) {
                    cartItems.add(item);
                }
            }
            int itemsAdded = 0;
            // Sums all cart quantities into the bar text: items at 2 and 1 give "3 Items |
            // Checkout", and a cart whose only item went back to 0 gives "Empty Cart". An empty
            // cart skips the loop and leaves the bar as it was. On every pass the bar is animated
            // and shown and the floating button is hidden.
            for (int i = 0; i < cartItems.size(); i++) {
                Animation animFadein = AnimationUtils.loadAnimation(this,
                        R.anim.button_anim);
                linearLayout.startAnimation(animFadein);
                linearLayout.setVisibility(View.VISIBLE);
                floating_cart_button.setVisibility(View.GONE);
                itemsAdded += cartItems.get(i).getmQuantity();
                if (itemsAdded > 0) {
                    tvOrderInventory.setText(String.valueOf(itemsAdded) + " Items | Checkout");
                } else {
                    tvOrderInventory.setText("Empty Cart");
                }
            }
        }
        // Rebinds every row so amounts and quantities show the new values.
        categoryItemAdapter.notifyDataSetChanged();
    }

    public interface onSwipeGestureChangeListener {
        void onSwipeChange(Boolean isEnabled);
    }
    private onSwipeGestureChangeListener onSwipeGestureChangeListener = new onSwipeGestureChangeListener() {
        @Override
        public void onSwipeChange(Boolean isEnabled) {
            // Passes isEnabled straight to setSwipeLocked, so true locks paging between pages.
            viewPager.setSwipeLocked(isEnabled);
        }
    };

    public static final int REQUEST_CODE = 1;
    public Toolbar toolbar;
    public TextView tvTotalPrice, tvOrderInventory;
    private LinearLayout linearLayout;
    RecyclerView recyclerView;
    CategoryListItemAdapter categoryItemAdapter;
    SharedPreferences userPrefs;
    EditText searchEditText;
    private TextWatcher searchWatcher;
    String userId;
    DBHelper dbHelper;

    private String locations;
    private boolean isFirstTime ;
    private int itemsAdded;

    private String itemUrl = "http://restaurant.example/jbilling/mobile/items";
    private String todaySpecialUrl = "http://restaurant.example/jbilling/mobile/tdy_spl";
    private String categoryTypesUrl = "http://restaurant.example/jbilling/mobile/cat_type";

    /**
     * Holds the same item objects that the adapter changes, so their quantities stay current
     * without copying.
     */
    List<CategoryItemsList> cartItems = new ArrayList<>();
    /**
     * All items from the last item request; CategoryListItemsAsynckTask appends to it, and
     * onActivityResult is the only place it is emptied.
     */
    List<CategoryItemsList> allItems = new ArrayList<>();
    private List<CategoryItemsList> selectedTabItems = new ArrayList<>();
    private LockableViewPager viewPager;
    private TabLayout tabLayout;
    private List<CategoriesTabs> categoryTabLists = new ArrayList<>();
    private FloatingActionButton floating_cart_button;

    /**
     * Discount and tax figures come from the tab request and are passed on to checkout; they stay
     * at 0.0 if that request fails.
     */
    private Double discount = 0.0;
    private Double cgst = 0.0;
    private Double sgst = 0.0;
    private int gstType;

    private boolean isFromTodaySpecial;

    /**
     * Keeps the items whose category type parses to cateType. It skips empty types and the text
     * "null", which org.json's getString returns for a JSON null. For types "1", "2", "1" and
     * cateType 1, the first and third items are kept.
     */
    private List<CategoryItemsList> getCategoryItemsList(List<CategoryItemsList> itemsLists , int cateType){
        CategoryItemsList catItemsList;
        List<CategoryItemsList> listItemswrtCat = new ArrayList<>();
        try{
            for(int i = 0 ;  i < itemsLists.size(); i++){
                catItemsList = itemsLists.get(i);
                if ((catItemsList.getCategory_type() != null && !catItemsList.getCategory_type().isEmpty())
                        && !catItemsList.getCategory_type().equals("null")
                        && Integer.parseInt(catItemsList.getCategory_type()) == cateType){
                    listItemswrtCat.add(catItemsList);

                }
            }
        }catch (NumberFormatException ex){
            // A single non-numeric type makes the whole result null rather than partial, and the
            // adapter then counts zero rows.
            Log.e(TAG , ex.getMessage());
            return null;
        }
        return listItemswrtCat;
    }

    /**
     * When isFirstTime is true, type 1 is matched by number; otherwise the tab id must equal an
     * item's category type string exactly, so tab id "3" finds the items typed "3".
     */
    private void getCategoryItemsLists(boolean isFirstTime , String cateTyp){
        if (isFirstTime){
            selectedTabItems = getCategoryItemsList(allItems , 1);
        }
        else{
            CategoryItemsList item;
            for (int i = 0; i < allItems.size(); i++){
                item = allItems.get(i);
                // If no item matches the tab id, selectedTabItems keeps the previous tab's
                // items.
                if (cateTyp.equals(item.getCategory_type())){
                    selectedTabItems = getCategoryItemsList(allItems,Integer.parseInt(item.getCategory_type()));
                }

            }
        }
        // Each call builds a fresh adapter, so any running search is dropped and the new tab shows
        // all its items even if the search box still holds text.
        setRecyclerviewDataSet();
        registerListeners();
    }

    private void getExtras(){
        final Bundle extras = getIntent().getExtras();
        // Without extras, locations stays null and both flags stay false, so the title falls back
        // to "Items" and the regular item URL is used.
        if (extras != null && !extras.isEmpty()) {
            locations = extras.getString("location");
            isFirstTime = extras.getBoolean("isFirstTime");
            isFromTodaySpecial = extras.getBoolean("isFromTodaySpecial");
        }
    }

    // Drops items whose quantity went back to zero before checkout
    private void getListFilter(){
        if (cartItems != null) {
            if (cartItems.size() > 0) {
                Iterator<CategoryItemsList> iterator = cartItems.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getmQuantity() <= 0) {
                        iterator.remove();
                    }
                }
            }
        }

    }

    /**
     * Runs again each time the items are reloaded after checkout, so old tab listeners and tabs
     * are removed first to avoid duplicates.
     */
    private void initTabLayoutAndPager(){
        viewPager = (LockableViewPager) findViewById(R.id.lockableViewPager);
        tabLayout =  findViewById(R.id.tablayout);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        tvOrderInventory = findViewById(R.id.tvOrderInventory);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimaryDark));

        // Tabs are added in categoryTabLists order, which lets onTabSelected map a tab's position
        // straight to its list entry. The names come from the tab request, so no tabs are added if
        // its results are not in yet.
        for (CategoriesTabs tabs : categoryTabLists ){
            tabLayout.addTab(tabLayout.newTab().setText(tabs.getName()));
        }
        // Shows category "1" before any tab is chosen.
        getCategoryItemsLists(isFirstTime,"1");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                CategoriesTabs categoryTab = categoryTabLists.get(position);
                // From the first tab change on, item lookups go through the tab id.
                isFirstTime = false;
                getCategoryItemsLists(isFirstTime,categoryTab.getId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    private void registerListeners(){
        categoryItemAdapter.setmActionListener(new CategoryListItemAdapter.ActionListener() {
            @Override
            public void click(CategoryItemsList categoryItemsLists, int position, View view) {

                Bundle b = new Bundle();
                b.putInt("inventoryServerId", Integer.parseInt(categoryItemsLists.getId()));

            }
        });

        // Only the newest watcher stays, so each keystroke filters once.
        searchEditText.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased and trimmed; the filter runs off the main thread and
                // swaps the adapter's rows when it finishes.
                String query = s.toString().toLowerCase().trim();
                categoryItemAdapter.getFilter().filter(query);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchEditText.addTextChangedListener(searchWatcher);

    }

    private void setRecyclerviewDataSet() {
        // The adapter wraps selectedTabItems directly, so the item objects tapped in the grid are
        // the same ones held in allItems and cartItems.
        categoryItemAdapter = new CategoryListItemAdapter(this, selectedTabItems, this);
        recyclerView.setAdapter(categoryItemAdapter);

        final AutoFitGridLayoutManager itemGridLayoutManager = new AutoFitGridLayoutManager(this, 500);
        recyclerView.setLayoutManager(itemGridLayoutManager);

        categoryItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // When checkout returns RESULT_OK, everything is reset and the items are fetched
            // again, so quantities start over from the server's data.
            if (requestCode == REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    cartItems.clear();
                    allItems.clear();
                    selectedTabItems.clear();
                    if (isFromTodaySpecial){
                        new CategoryListItemsAsynckTask(todaySpecialUrl).execute();
                    }else{
                        new CategoryListItemsAsynckTask(itemUrl).execute();
                    }
                    // allItems is empty at this point, so this shows an empty grid until the new
                    // item request finishes and rebuilds the tabs.
                    getCategoryItemsLists(true,"1");
                    // Hides the checkout bar and shows the floating button again, to match the now
                    // empty cart.
                    linearLayout.setVisibility(View.GONE);
                    floating_cart_button.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception here shows its text in a toast instead of ending the activity.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // The views are found before the requests start because their callbacks use the grid, the
        // checkout bar and the search box.
        recyclerView = findViewById(R.id.rvCatList);
        floating_cart_button = findViewById(R.id.floating_cart_button);
        linearLayout = findViewById(R.id.layout_buttons);
        searchEditText = findViewById(R.id.etSearch);
        dbHelper = new DBHelper(this);
        // The extras must be read before the choice of URL below.
        getExtras();
        userPrefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        userId = userPrefs.getString("user_id", "");
        new CategoryTabListAsynckTask().execute();

        if (isFromTodaySpecial){
            new CategoryListItemsAsynckTask(todaySpecialUrl).execute();
        }else{
            new CategoryListItemsAsynckTask(itemUrl).execute();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbars);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setTitle(locations != null && !locations.isEmpty()? locations :"Items");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A tap on the checkout bar drops zero-quantity items, then opens CartListActivty with the
        // cart and the tax figures. It uses REQUEST_CODE so that onActivityResult can reset the
        // screen.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbHelper.isNetworkConnected()){
                    getListFilter();
                    if (cartItems.size() > 0) {
                        Intent intent = new Intent(CategoryListItemsActivity.this, CartListActivty.class);
                        // cartItems is an ArrayList, which is Serializable.
                        intent.putExtra("categoryItemsLists", (Serializable) cartItems);
                        intent.putExtra("discount", discount);
                        intent.putExtra("cgst", cgst);
                        intent.putExtra("sgst", sgst);
                        intent.putExtra("gstType", gstType);
                        CategoryListItemsActivity.this.startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        Toast.makeText(CategoryListItemsActivity.this, "Your cart is empty ! please add atleast 1 item", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(CategoryListItemsActivity.this, "No Internet Please Connect Internet", Toast.LENGTH_LONG).show();
                }

            }
        });
        // This tap never opens checkout; it only shows the empty-cart message.
        floating_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CategoryListItemsActivity.this, "your cart is empty! Please add Items", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Fetches the category types with a GET and no parameters, then fills categoryTabLists and the
     * discount and tax fields. Each branch of processResult dismisses the non-cancelable progress
     * dialog.
     */
    class CategoryTabListAsynckTask extends AsyncTask<String, String, Boolean> {
        JSONObject response;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CategoryListItemsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return requestInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
                processResult(result);
        }

        protected Boolean requestInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            response = jsonParser.makeHttpRequest(categoryTypesUrl, "GET", nameValuePairs);
            // A missing response gives null rather than false; processResult handles both the same
            // way.
            if (response != null) {
                return true;
            } else {
                return null;
            }
        }

        protected void processResult( Boolean result) {
            if (result != null && result) {
                if (response != null) {
                    try {
                        if (response.getString("result").equals("success")) {
                            JSONArray jsonArray = response.getJSONArray("cat_type");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CategoriesTabs categoriesTabs = new CategoriesTabs();
                                    String  id = jsonObject.getString("id");
                                    String  name = jsonObject.getString("name");
                                    categoriesTabs.setId(id);
                                    categoriesTabs.setName(name);
                                    categoryTabLists.add(categoriesTabs);
                                }
                            }
                            this.progressDialog.dismiss();

                            // These four values are read after the dialog closes; a missing key
                            // throws JSONException, which the catch turns into the error toast.
                            discount = Double.valueOf(response.getString("discount"));
                            cgst = Double.valueOf(response.getString("cgst"));
                            sgst = Double.valueOf(response.getString("sgst"));
                            gstType = response.getInt("gsttype");
                        } else {
                            this.progressDialog.dismiss();
                            Toast.makeText(CategoryListItemsActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.progressDialog.dismiss();
                        Toast.makeText(CategoryListItemsActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    this.progressDialog.dismiss();
                }
            }
            else {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Uses the same request pattern as the tab task, for the item URL chosen by the caller. On
     * success it appends one CategoryItemsList per JSON object to allItems and then builds the
     * tabs.
     */
    class CategoryListItemsAsynckTask extends AsyncTask<String, String, Boolean> {
        JSONObject response;
        ProgressDialog progressDialog;
        String url;

        public CategoryListItemsAsynckTask(String url){
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CategoryListItemsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            return requestInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
                processResult(result);
        }

        protected Boolean requestInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            response = jsonParser.makeHttpRequest(url, "GET", nameValuePairs);
            if (response != null) {
                return true;
            } else {
                return null;
            }
        }

        protected void processResult( Boolean result) {
            if (result != null && result) {
                if (response != null) {
                    try {
                        if (response.getString("result").equals("success")) {
                            JSONArray jsonArray = response.getJSONArray("items");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CategoryItemsList categoryItemsList = new CategoryItemsList();
                                    // Each field uses getString, so a missing key throws
                                    // JSONException and ends the loop: items read so far stay in
                                    // allItems, but the tabs are not built. A JSON null arrives as
                                    // the text "null".
                                    categoryItemsList.setProduct_code(jsonObject.getString("product_code"));
                                    categoryItemsList.setProduct_name(jsonObject.getString("product_name"));
                                    categoryItemsList.setCategory(jsonObject.getString("category"));
                                    categoryItemsList.setCategory_type(jsonObject.getString("category_type"));
                                    categoryItemsList.setDescription(jsonObject.getString("description"));
                                    categoryItemsList.setPrice(jsonObject.getString("price"));
                                    categoryItemsList.setImage(jsonObject.getString("image"));
                                    categoryItemsList.setFav(jsonObject.getString("fav"));
                                    categoryItemsList.setFav_id(jsonObject.getString("fav_id"));
                                    categoryItemsList.setAc(jsonObject.getString("ac"));
                                    categoryItemsList.setAstatus(jsonObject.getString("astatus"));
                                    categoryItemsList.setAvstatus(jsonObject.getString("avstatus"));
                                    categoryItemsList.setStatus(jsonObject.getString("status"));
                                    categoryItemsList.setId(jsonObject.getString("id"));

                                    allItems.add(categoryItemsList);

                                }
                            }

                            // Called only after allItems is filled, because the first view filters
                            // allItems.
                            initTabLayoutAndPager();
                            this.progressDialog.dismiss();

                        } else {
                            this.progressDialog.dismiss();
                            Toast.makeText(CategoryListItemsActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.progressDialog.dismiss();
                        Toast.makeText(CategoryListItemsActivity.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                    }
                } else {
                    this.progressDialog.dismiss();
                }
            } else {
                this.progressDialog.dismiss();
            }
        }
    }

}
