/*
 * RecyclerView adapter that lists CategoryItemsList entries for CategoryListItemsActivity. Each
 * priced row shows the product name, its price in rupees, the quantity and an image loaded with
 * Picasso. Tapping a row opens DialogItemsFragment with that item when the device is online, and
 * the delete control removes the row from the shared list. Rows whose price is null or empty get
 * only their name set.
 */
package net.zenvenex.janani.janani;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {

    private List<CategoryItemsList> categoryItemsLists;
    private CategoryListItemsActivity categoryListItemsActivity;
    /**
     * Built in the constructor from the activity, so it is set for every bind.
     */
    @NonNull
    DBHelper dbHelper;

    /**
     * Keeps the caller's list itself, so rows deleted here also disappear from that list.
     */
    public OrderListAdapter(CategoryListItemsActivity categoryListItemsActivity, List<CategoryItemsList> categoryItemsLists) {

        this.categoryItemsLists = categoryItemsLists;
        this.categoryListItemsActivity = categoryListItemsActivity;

        dbHelper = new DBHelper(categoryListItemsActivity);
    }

    @Override
    public int getItemCount() {
        return categoryItemsLists.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The row is looked up by the holder's current adapter position, while the delete listener
        // below uses the bind-time position parameter.
        final CategoryItemsList list = categoryItemsLists.get(holder.getAdapterPosition());

        holder.tvItemName.setVisibility(View.VISIBLE);
        holder.tvItemName.setText(list.getProduct_name());


        if (list.getPrice() != null && !list.getPrice().isEmpty()) {
            // A price that is not a whole number, such as "12.50", makes parseInt throw
            // NumberFormatException.
            final int amount  = Integer.parseInt(list.getPrice());
            holder.tvSelectedFoodAmount.setText("₹ "+Integer.parseInt(list.getPrice()));
            holder.tvQuantity.setText(String.valueOf(list.getmQuantity()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dbHelper.isNetworkConnected()){
                        DialogItemsFragment dialogItemsFragment = new DialogItemsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CategoryList", list);
                        dialogItemsFragment.setArguments(bundle);
                        dialogItemsFragment.show(categoryListItemsActivity.getSupportFragmentManager(),"Dialog");
                    }else{
                        Toast.makeText(categoryListItemsActivity,"No Internet Please Connect Internet",Toast.LENGTH_LONG).show();
                    }
                }
            });

            // With a non-zero quantity the shown amount is price times quantity: price "40" and
            // quantity 3 display "₹ 120". With quantity 0 the unit price set above stays.
            if (list.getmQuantity() != 0) {
                holder.tvQuantity.setText(String.valueOf(list.getmQuantity()));
                holder.tvSelectedFoodAmount.setText("₹ "+amount*list.getmQuantity());
            }

            String image;
            RequestCreator rc = null;
            // A non-empty image path is loaded as is. Otherwise Picasso is given null, which
            // starts no request and shows the app logo placeholder. fit() scales the image to the
            // ImageView.
            if (list.getImage() != null && !list.getImage().isEmpty()) {
                 image = list.getImage();
                 rc = Picasso.with(categoryListItemsActivity).load(image);
            } else {
                 image = null;
                rc = Picasso.with(categoryListItemsActivity).load(image).placeholder(R.drawable.janani_logo);
            }
            rc.fit().into(holder.ivItemImage);

            holder.tvDeleteitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is changed first, then notifyDataSetChanged redraws every row so
                    // the remaining rows rebind to their new positions.
                    categoryItemsLists.remove(position);//to remove the particular row
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the category item list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_category_list_item_adapter, parent, false);

        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvItemName, tvQuantity, tvSelectedFoodAmount ;
        private TextView tvDeleteitem;
        private ImageView ivItemImage;
        private TextView tvAmount;
        private ImageView tvMinus, tvPlus;

        private MyViewHolder(View itemView) {
            super(itemView);

            tvItemName = (TextView) itemView.findViewById(R.id.tvItemName);
            tvSelectedFoodAmount = (TextView)itemView.findViewById(R.id.tvSelectedFoodAmount);
            tvQuantity = (TextView)itemView.findViewById(R.id.tvQuantity);
            tvMinus = (ImageView)itemView.findViewById(R.id.tvMinus);
            tvPlus = (ImageView) itemView.findViewById(R.id.tvPlus);
            tvDeleteitem = (TextView)itemView.findViewById(R.id.tvDeleteitem);
            ivItemImage = (ImageView)itemView.findViewById(R.id.ivItemImage);
        }
    }
}
