/*
 * Shows the cart and its totals, and sends the order to the server. Intent extras supply the
 * items, the discount and GST percentages, and the GST type. setRecyclerview and onItemCheck
 * compute the subtotal, discount, tax amounts and grand total into shared fields. makeJsonObject
 * later reads those same fields, so the totals must be computed before an order is built. Checkout
 * posts the order directly when the user is online and logged in, and otherwise opens
 * LoginActivity. The cash-on-delivery path first collects the customer's details from
 * CashOnDeliveryActivity through onActivityResult, then posts. OrderAsyncTask performs the network
 * call and finishes the activity with RESULT_OK on success.
 */
package net.zenvenex.janani.janani;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListActivty extends AppCompatActivity implements ItemsCartAdapter.OnItemCheckListener {


    /**
     * Tags the CashOnDeliveryActivity launch, so that onActivityResult reacts only to that
     * screen's result.
     */
    private static final int COD_REQUEST_CODE = 1023;
    public static final int requestCodeResult = 0;
    /**
     * Static, and used both as a key and as a value: onCreate reads the preference whose key is
     * this field's current text and stores the result back into it. The value is therefore shared
     * by every instance of the activity.
     */
    public static String status = "status";
    private TextView tvBack, tvClearCart, tvCod;
    List<CategoryItemsList> selectedItems = new ArrayList<>();
    SharedPreferences sharedPreferences;
    private String orderUrl = "http://shop.example/jbilling/mobile/mob_order";
    private TextView tvGrandTotal, tvCGST, tvSGST, tvSubTotal, tvDiscount, tvCheckOut, tvDiscountLable,
            tvSGSTLable, tvCGSTLable;
    /**
     * paymentType is 1 on the checkout path and 0 on the cash-on-delivery path, and is sent as
     * cust_mode_payment. gstType 0 selects the include-GST calculation; any other value selects
     * exclude-GST.
     */
    private int paymentType, gstType;
    private String username = "", password = "", address = "", user_id = "", mobile = "";
    /**
     * The three percentages come from the extras. cgstfAmt and sgstfAmt are overwritten by
     * whichever calculate method ran last, and are then shown on screen and sent with the order.
     */
    private Double discountf = 0.0, cgstf = 0.0, sgstf = 0.0, cgstfAmt = 0.0, sgstfAmt = 0.0;
    Double grandTotal;
    private RecyclerView rvItemsCart;
    DBHelper dbHelper;
    private List<CategoryItemsList> categoryItemsLists;
    ItemsCartAdapter itemsCartAdapter;
    public Toolbar toolbar;
    /**
     * Used as an accumulator: setRecyclerview adds every line to it, so it must start at zero and
     * setRecyclerview must run only once per instance.
     */
    Double subTotal = 0.0;


    /**
     * Adds both taxes on top of the amount. For example, 1000 at 9% CGST and 9% SGST gives 90 and
     * 90 and returns 1180. The tax amounts are also stored in fields for display and for the
     * order.
     */
    private Double calculateExcludeGst(Double totalAmt) {
        cgstfAmt = totalAmt * cgstf / 100;
        sgstfAmt = totalAmt * sgstf / 100;

        Double beTotal = totalAmt + cgstfAmt + sgstfAmt;
        return beTotal;

    }

    /**
     * Treats each tax as already contained in the amount. Because the rates are Double, 100 /
     * (rate + 100) is floating-point division. At 9%, 1180 * 100 / 109 is about 1082.57, so the
     * CGST share is about 97.43. The returned total subtracts the CGST share and adds the SGST
     * share, so with equal rates it equals the input.
     */
    private Double calculateIncludeGst(Double totalAmt) {
        cgstfAmt = totalAmt - (totalAmt * (100 / (cgstf + 100)));
        sgstfAmt = totalAmt - (totalAmt * (100 / (sgstf + 100)));

        Double beTotal = (totalAmt - cgstfAmt + sgstfAmt);
        return beTotal;
    }

    /**
     * Keeps its defaults when the intent has no extras. setRecyclerview loops over
     * categoryItemsLists, however, so the list extra has to be present.
     */
    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            // Unchecked cast: the extra must be a serializable list of CategoryItemsList.
            categoryItemsLists = (ArrayList<CategoryItemsList>) bundle.getSerializable("categoryItemsLists");
            discountf = bundle.getDouble("discount", 0.0);
            sgstf = bundle.getDouble("sgst", 0.0);
            cgstf = bundle.getDouble("cgst", 0.0);
            gstType = bundle.getInt("gstType", 0);
        }
    }

    /**
     * Attaches the adapter, sums the quantity times the price of each line, applies the discount
     * and GST, and writes every figure to its TextView.
     */
    private void setRecyclerview() {
        itemsCartAdapter = new ItemsCartAdapter(this, categoryItemsLists, this);
        rvItemsCart.setAdapter(itemsCartAdapter);
        for (CategoryItemsList c : categoryItemsLists) {
            // Prices are stored as strings, so a non-numeric price makes parseDouble throw
            // NumberFormatException.
            subTotal = subTotal + c.getmQuantity() * Double.parseDouble(c.getPrice());
        }
        tvSubTotal.setText(String.valueOf(subTotal));
        // The discount is a percentage of the subtotal; for example, 1000 with 10% becomes 900.
        Double af_discount = subTotal - (subTotal * discountf / 100);
        // Include GST
        if (gstType == 0) {
            grandTotal = calculateIncludeGst(af_discount);

        } else { // exclude GST
            grandTotal = calculateExcludeGst(af_discount);
        }
        if (discountf != 0 && discountf != 0.0) {
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscountLable.setVisibility(View.VISIBLE);
            tvDiscountLable.setText(String.format("Discount (%s %%)", String.valueOf(discountf)));
            // The discount row shows the amount after the discount. The pattern "##.##" keeps at
            // most two decimals and drops trailing zeros, so 900.0 prints as "900" and 1082.5688
            // as "1082.57".
            tvDiscount.setText(new DecimalFormat("##.##").format(af_discount));
        } else {
            tvDiscount.setVisibility(View.GONE);
            tvDiscountLable.setVisibility(View.GONE);
        }
        tvCGSTLable.setText(String.format("CGST (%s %%)", cgstf));
        tvSGSTLable.setText(String.format("SGST (%s %%)", sgstf));
        tvCGST.setText(new DecimalFormat("##.##").format(cgstfAmt));
        tvSGST.setText(new DecimalFormat("##.##").format(sgstfAmt));
        tvGrandTotal.setText(new DecimalFormat("##.##").format(grandTotal));

    }

    /**
     * Builds one JSON object per line with its id, name, code, price string, quantity and price
     * times quantity. It then wraps those lines in an order object that carries the customer
     * fields and the totals held in the activity's fields at call time.
     */
    public JSONObject makeJsonObject(List<CategoryItemsList> categoryItemsLists) throws JSONException {

        JSONArray itemsArray = new JSONArray();
        for (int i = 0; i < categoryItemsLists.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            try {
                CategoryItemsList categoryItemsList = categoryItemsLists.get(i);
                double productPrice = Double.parseDouble(categoryItemsList.getPrice());
                int qty = categoryItemsList.getmQuantity();
                double sub_total = productPrice * qty;

                jsonObj.put("product_id", categoryItemsList.getId());
                jsonObj.put("product_name", categoryItemsList.getProduct_name());
                jsonObj.put("product_code", categoryItemsList.getProduct_code());
                jsonObj.put("product_price", categoryItemsList.getPrice());
                jsonObj.put("product_qty", categoryItemsList.getmQuantity());
                jsonObj.put("product_sub_total", sub_total);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put failed, the partly filled line object is still appended.
            itemsArray.put(jsonObj);
        }
        // order object with customer details, totals and items
        JSONObject orderObject = new JSONObject();
        orderObject.put("cust_id", user_id);
        orderObject.put("cust_name", username);
        orderObject.put("cust_mobile", mobile);
        orderObject.put("cust_address", address);
        // 1 when sent from checkout, 0 when sent from cash on delivery.
        orderObject.put("cust_mode_payment", String.valueOf(paymentType));
        orderObject.put("sub_total", subTotal);
        // Sends discountf, which is the percentage read from the extras.
        orderObject.put("discount_amt", discountf);
        orderObject.put("cgst", String.valueOf(cgstfAmt));
        orderObject.put("sgst", String.valueOf(sgstfAmt));
        orderObject.put("totalFinal", String.valueOf(grandTotal));
        orderObject.put("items", itemsArray);

        return orderObject;
    }

    /**
     * Handles only an OK result from the cash-on-delivery screen that carries extras. The typed
     * address, name and mobile replace the values loaded from preferences, and the order is then
     * posted. The keys here, including "adddress", must match the ones CashOnDeliveryActivity
     * puts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == COD_REQUEST_CODE && (data != null && !data.getExtras().isEmpty())) {
                address = data.getStringExtra("adddress");
                username = data.getStringExtra("custName");
                mobile = data.getStringExtra("custMobile");

                new OrderAsyncTask().execute();
            }
        }
    }

    /**
     * The order of steps matters. getExtras must run before setRecyclerview, which needs the list
     * and the rates, and every TextView must be found before setRecyclerview writes into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list_activty);
        dbHelper = new DBHelper(this);
        getExtras();
        sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        // Reads the preference keyed by the static field's current text and stores the result back
        // into that field.
        status = sharedPreferences.getString(status, "");
        username = sharedPreferences.getString("username", "");
        user_id = sharedPreferences.getString("user_id", "");
        address = sharedPreferences.getString("address", "");
        mobile = sharedPreferences.getString("mobile", "");

        toolbar = (Toolbar) findViewById(R.id.toolbars);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setTitle("Cart");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CartListActivty.this.onBackPressed();
            }
        });
        rvItemsCart = (RecyclerView) findViewById(R.id.rvItemsCart);
        tvSubTotal = (TextView) findViewById(R.id.tvSubTotal);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvCGST = (TextView) findViewById(R.id.tvCGST);
        tvSGST = (TextView) findViewById(R.id.tvSGST);
        tvGrandTotal = (TextView) findViewById(R.id.tvGrandTotal);
        tvCheckOut = (TextView) findViewById(R.id.tvCheckOut);

        tvBack = (TextView) findViewById(R.id.tvBack);
        tvClearCart = (TextView) findViewById(R.id.tvClearCart);
        tvCod = (TextView) findViewById(R.id.tvCod);
        tvDiscountLable = (TextView) findViewById(R.id.tvDiscountLable);
        tvSGSTLable = (TextView) findViewById(R.id.tvSGSTLable);
        tvCGSTLable = (TextView) findViewById(R.id.tvCGSTLable);

        setRecyclerview();
        tvCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reread on each click, so that values saved to preferences after onCreate are the
                // ones sent with the order.
                username = sharedPreferences.getString("username", "");
                user_id = sharedPreferences.getString("user_id", "");
                address = sharedPreferences.getString("address", "");
                mobile = sharedPreferences.getString("mobile", "");


                // When dbHelper reports no network, or the username or user id is missing, the
                // user is sent to LoginActivity with isFromCart set instead of placing the order.
                if (!dbHelper.isNetworkConnected() || username == null || username.isEmpty() || user_id == null || user_id.isEmpty()) {
                    Intent intent = new Intent(CartListActivty.this, LoginActivity.class);
                    intent.putExtra("isFromCart", true);
                    startActivity(intent);
                } else {
                    paymentType = 1;
                    new OrderAsyncTask().execute();
                }

            }
        });
        tvCod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auto-unboxed subtotal is compared with zero, so a cart whose lines total
                // nothing cannot start cash on delivery.
                if (subTotal != 0) {
                    paymentType = 0;
                    Intent intent = new Intent(CartListActivty.this, CashOnDeliveryActivity.class);
                    startActivityForResult(intent, COD_REQUEST_CODE);
                } else {
                    Toast.makeText(CartListActivty.this, "Cart should not be empty", Toast.LENGTH_SHORT).show();
                }


            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartListActivty.this.onBackPressed();
            }
        });
        tvClearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same RESULT_OK that a successful order returns, without any extras.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Adapter callback. It adds each line with a positive quantity to selectedItems, where
     * contains relies on equals, which CategoryItemsList inherits from Object. It then recomputes
     * the totals from the full list.
     */
    @Override
    public void onItemCheck(int itemPosition, List<CategoryItemsList> categoryItemsLists, boolean isChecked) {
        if (categoryItemsLists != null) {
            for (CategoryItemsList catList : categoryItemsLists) {
                if (catList.getmQuantity() > 0) {
                    if (!selectedItems.contains(catList)) {
                        selectedItems.add(catList);
                    }
                }
            }
            double amount = 0;
            for (CategoryItemsList c : categoryItemsLists) {
                amount += c.getmQuantity() * Double.parseDouble(c.getPrice());
                // The fields and views are rewritten after every line, so only the values left
                // after the last line remain. replace("-", "") strips minus signs from the
                // displayed text.
                subTotal = amount;

                Double d = amount - (amount * this.discountf) / 100;
                if (this.gstType == 0) {
                    grandTotal = calculateIncludeGst(d);
                } else {
                    grandTotal = calculateExcludeGst(d);
                }
                // Shown as a raw String.valueOf, unlike the two-decimal format that
                // setRecyclerview uses.
                this.tvDiscount.setText(String.valueOf(d).replace("-", ""));
                this.tvCGST.setText(new DecimalFormat("##.##").format(this.cgstfAmt).replace("-", ""));
                this.tvSGST.setText(new DecimalFormat("##.##").format(this.sgstfAmt).replace("-", ""));
                this.tvSubTotal.setText(new DecimalFormat("##.##").format(amount).replace("-", ""));
                this.tvGrandTotal.setText(String.valueOf(grandTotal).replace("-", ""));


            }

        } else {
            selectedItems.remove(categoryItemsLists);
        }
        // Redraws the whole list so that changed quantities show.
        this.itemsCartAdapter.notifyDataSetChanged();
    }

    /**
     * Runs in three stages. onPreExecute shows a dialog the user cannot cancel. doInBackground
     * builds the order JSON and posts it through JSONParser as the form field "list".
     * onPostExecute dismisses the dialog, shows a toast, and finishes the activity when the server
     * reports success.
     */
    class OrderAsyncTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;

        /**
         * Written on the background thread and read in onPostExecute.
         */
        JSONObject jObject = null;

        @Override
        protected Boolean doInBackground(String... args) {

            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // posting the order as JSON and reading the response
            try {
                params.add(new BasicNameValuePair("list", makeJsonObject(categoryItemsLists).toString()));


                jObject = jParser.makeHttpRequest(orderUrl, "POST", params);


                if (jObject != null) {
                    return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
            // doInBackground returns only true or null; null stands for a JSON error or a missing
            // response, and onPostExecute treats it as failure.
            return null;
        }

        protected void onPostExecute(Boolean isTrue) {
            if (isTrue != null) {
                if (isTrue && jObject != null) {
                    try {
                        // The call succeeds only when the response's "result" field equals
                        // "success". A missing field throws JSONException, which the catch below
                        // reports as no response.
                        if (jObject.getString("result").equals("success")) {
                            progressDialog.dismiss();
                            Toast.makeText(CartListActivty.this, "Your order successfull..Thanks", Toast.LENGTH_LONG).show();
                            // Passes RESULT_OK back to the activity that started the cart.
                            CartListActivty.this.setResult(RESULT_OK);
                            CartListActivty.this.finish();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(CartListActivty.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(CartListActivty.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(CartListActivty.this, "No Response Found ! Please try again later ..", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CartListActivty.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
