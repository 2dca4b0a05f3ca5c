/*
 * Shows menu items in a grid, where each row has a name, price, quantity buttons and an image, and
 * narrows the rows by a name search. Two list references are kept: categoryItemsListFiltred holds
 * the full list given at construction and is what every search reads, while categoryItemsLists is
 * what the rows show and is replaced by each search result. Plus and minus taps change the item's
 * own quantity and report the shown list through OnItemCheckListener, which the owning activity
 * uses to build its cart. Tapping the image opens a detail dialog for that item when the network
 * check passes.
 */
package net.zenvenex.janani.janani;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CategoryListItemAdapter extends RecyclerView.Adapter<CategoryListItemAdapter.MyViewHolder> implements Filterable {
    /**
     * Rows shown now; starts as the same list object as categoryItemsListFiltred and is replaced
     * by a new list after every search.
     */
    private List<CategoryItemsList> categoryItemsLists;
    private CategoryListItemsActivity categoryListItemsActivity;
    private boolean isFromDialogFragment = false;
    private int selectedPosition = -1;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Full list that each search reads from; it is not reassigned after the constructor, so
     * clearing the search brings every item back.
     */
    private List<CategoryItemsList> categoryItemsListFiltred = null;
    public ActionListener mActionListener;
    @NonNull
    private OnItemCheckListener onItemCheckListener;
    /**
     * True after a plus tap and false after a minus tap; it is passed to onItemCheck as
     * hasActionWasChanges.
     */
    boolean lastActionWasAdd = false;
    /**
     * Turns true on any plus or minus tap and is never set back to false here.
     */
    boolean hasChanges = false;
    DBHelper dbHelper;


    public interface ActionListener {
        void click(CategoryItemsList categoryItemsLists, int quantity, View view);
    }

    public interface OnItemCheckListener {
        void onItemCheck(int position, List<CategoryItemsList> cartItemList, boolean hasActionWasChanges);
    }

    /**
     * Both list fields start as the given list; DBHelper is created here for the network check
     * that the image tap runs.
     */
    public CategoryListItemAdapter(CategoryListItemsActivity categoryListItemsActivity, List<CategoryItemsList> categoryItemsLists, @NonNull OnItemCheckListener onItemCheckListener) {
        this.categoryItemsLists = categoryItemsLists;
        this.categoryListItemsActivity = categoryListItemsActivity;
        this.onItemCheckListener = onItemCheckListener;
        this.categoryItemsListFiltred = categoryItemsLists;
        this.dbHelper = new DBHelper(categoryListItemsActivity);
    }

    /**
     * Looks up each row's views once, when the row is created, so binding only has to set values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItemName, tvAmount, tvSelectedFoodAmount, tvDeleteitem, tvQuantity;
        private ImageView ivItemImage, tvMinus, tvPlus;

        private MyViewHolder(View view) {
            super(view);
            tvItemName = view.findViewById(R.id.tvItemName);
            tvSelectedFoodAmount = view.findViewById(R.id.tvSelectedFoodAmount);
            tvQuantity = view.findViewById(R.id.tvQuantity);
            tvMinus = view.findViewById(R.id.tvMinus);
            tvPlus = view.findViewById(R.id.tvPlus);
            tvDeleteitem = view.findViewById(R.id.tvDeleteitem);
            ivItemImage = view.findViewById(R.id.ivItemImage);

        }
    }

    /**
     * Called after a quantity tap with the row's current adapter position; the listener gets the
     * whole shown list, not only the tapped item, so it can rescan every quantity.
     */
    public void editPrimaryInput(int position, boolean hasActionWasChanges) {
        CategoryItemsList itemsList =  categoryItemsLists.get(position);
        categoryItemsLists.set(position, itemsList);
        onItemCheckListener.onItemCheck(position, categoryItemsLists, hasActionWasChanges);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Holds values what should be filtered when pattern is entered
     */

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on the product name: the query "pan"
            // keeps "Paneer Tikka", and an empty query keeps every item because every string
            // contains the empty string.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Reads the full list rather than the shown one, so shortening the query from "pa" to
            // "p" widens the result again.
            final List<CategoryItemsList> list = categoryItemsListFiltred;
            int count = list.size();
            final ArrayList<CategoryItemsList> nlist = new ArrayList<CategoryItemsList>(count);
            for (CategoryItemsList s : list) {
                if (s.getProduct_name().toLowerCase().contains(filterString)) {
                    nlist.add(s);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls performFiltering off the main thread and this method on it, so the
            // shown list is only swapped here, just before the redraw.
            categoryItemsLists = (ArrayList<CategoryItemsList>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which getCategoryItemsList can return, counts as zero rows.
        if (categoryItemsLists != null) {
            return categoryItemsLists.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CategoryItemsList item = categoryItemsLists.get(holder.getAdapterPosition());

        holder.tvItemName.setVisibility(View.VISIBLE);
        holder.tvItemName.setText(item.getProduct_name());
        // An item with no price gets no amount, quantity, click handlers or image, so its row
        // shows only the name, also when the row held another item before.
        if (item.getPrice() != null && !item.getPrice().isEmpty()) {
            // A price like "120.50" shows as "120.5" and a whole one without decimals.
            final double price = Double.parseDouble(item.getPrice());

            holder.tvSelectedFoodAmount.setText("\u20B9 " + new DecimalFormat("##.##").format(price));
            // With quantity 0 the amount stays at the unit price and the quantity reads 0.
            holder.tvQuantity.setText(String.valueOf(item.getmQuantity()));

            holder.tvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changes the item object itself, and that object is shared with the
                    // activity's lists, so the new quantity survives rebinding and filtering.
                    item.addToQuantity();
                    notifyItemChanged(position);
                    lastActionWasAdd = true;
                    hasChanges = true;
                    editPrimaryInput(holder.getAdapterPosition(), lastActionWasAdd);
                }
            });

            holder.tvMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.removeFromQuantity();
                    notifyItemChanged(position);
                    lastActionWasAdd = false;
                    hasChanges = true;
                    editPrimaryInput(holder.getAdapterPosition(), lastActionWasAdd);
                }
            });

            holder.ivItemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the check passes, the tapped item is handed to the dialog under the key
                    // "CategoryList"; otherwise only a toast appears.
                    if (dbHelper.isNetworkConnected()){
                        DialogItemsFragment dialog = new DialogItemsFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("CategoryList",item);
                        dialog.setArguments(args);
                        dialog.show(categoryListItemsActivity.getSupportFragmentManager(), "Dialog");
                    }
                    else{
                        Toast.makeText(categoryListItemsActivity, "No Internet Please Connect Internet", Toast.LENGTH_LONG).show();
                    }

                }
            });

            // Once the quantity is non-zero, the amount becomes the line total: a price of 120.5
            // with quantity 3 shows "₹ 361.5".
            if (item.getmQuantity() != 0){
                holder.tvQuantity.setText(String.valueOf(item.getmQuantity()));
                holder.tvSelectedFoodAmount.setText("\u20B9 " + new DecimalFormat("##.##").format(item.getmQuantity() * price));
            }


            if (item.getImage() != null && !item.getImage().isEmpty()) {
                String imageUrl =item.getImage();
                Picasso.with(categoryListItemsActivity)
                        .load(imageUrl)
                        .fit()
                        .into(holder.ivItemImage);
            }
            else{
                // With no image URL, loading a null path makes Picasso show only the placeholder
                // logo.
                Picasso.with(categoryListItemsActivity)
                       .load((String) null)
                        .placeholder(R.drawable.janani_logo)
                        .fit()
                        .into(holder.ivItemImage);
            }

        } else {
            holder.tvSelectedFoodAmount.setText("");
            holder.tvQuantity.setText("");
            holder.tvPlus.setOnClickListener(null);
            holder.tvMinus.setOnClickListener(null);
            holder.ivItemImage.setOnClickListener(null);
            Picasso.with(categoryListItemsActivity).cancelRequest(holder.ivItemImage);
            holder.ivItemImage.setImageDrawable(null);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rootView = inflater.inflate(R.layout.activity_category_list_item_adapter, parent, false);
        MyViewHolder mViewHolder = new MyViewHolder(rootView);

        return mViewHolder;
    }

    /**
     * Only ever sets the flag; passing false after true leaves it true.
     */
    public void setTypeScreen(boolean isFromDialogFragment) {
        if (isFromDialogFragment) {
            this.isFromDialogFragment = true;
        }
    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }


}
