/*
 * Shows the cart's items as RecyclerView rows: each row shows the item's name, and priced items
 * also get a quantity and plus and minus buttons. A tap changes the quantity on the shared item
 * object, redraws the row, and reports the position, the whole list and the direction to the
 * OnItemCheckListener given at construction. The adapter and its caller work on the same list
 * instance, so the listener sees the changed quantities directly.
 */
package net.zenvenex.janani.janani;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class ItemsCartAdapter extends RecyclerView.Adapter<ItemsCartAdapter.MyViewHolder> {
    private List<CategoryItemsList> categoryItemsLists;
    public interface ActionListener {
        void click(CategoryItemsList items, int position, View view);
    }
    /**
     * Called once per plus or minus tap, after the item's quantity has already changed;
     * isQuantityIncreased is true for plus and false for minus.
     */
    public interface OnItemCheckListener {
        void onItemCheck(int position, List<CategoryItemsList> itemsList, boolean isQuantityIncreased);
    }
    private CartListActivty cartListActivity;
    @NonNull
    private OnItemCheckListener onItemCheckListener;
    public ActionListener mActionListener;
    private boolean isFromDialogFragment = false;
    private int selectedPosition = -1;
    private List<CategoryItemsList> categoryItemsListFiltred = null;


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItemName, tvAmount, tvDeleteitem, tvSelectedFoodAmount;
        private TextView tvQuantity;
        private ImageView tvMinus, tvPlus;
        private MyViewHolder(View view) {
            super(view);
            tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            tvSelectedFoodAmount = (TextView) view.findViewById(R.id.tvSelectedFoodAmount);
            tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            tvMinus = (ImageView) view.findViewById(R.id.tvMinus);
            tvPlus = (ImageView) view.findViewById(R.id.tvPlus);
        }
    }

    /**
     * The list is stored by reference rather than copied, so quantity changes made here are
     * visible to the caller's list.
     */
    public ItemsCartAdapter(CartListActivty cartListActivity, List<CategoryItemsList> categoryItemsLists, @NonNull OnItemCheckListener onItemCheckListener) {
        this.categoryItemsLists = categoryItemsLists;
        this.cartListActivity = cartListActivity;
        this.onItemCheckListener = onItemCheckListener;
        this.categoryItemsListFiltred = categoryItemsLists;
    }
    /**
     * Both flags record only the latest tap: isQuantityIncreased holds its direction, and
     * hasChanged turns true on the first tap and stays true.
     */
    boolean isQuantityIncreased = false;
    boolean hasChanged = false;

    /**
     * Writes the same item back into its slot and then notifies the listener with the full list
     * and the tap direction.
     */
    public void editPrimaryInput(int position, boolean isQuantityIncreased) {
        CategoryItemsList item = categoryItemsLists.get(position);
        categoryItemsLists.set(position, item);
        onItemCheckListener.onItemCheck(position, categoryItemsLists, isQuantityIncreased);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        if (categoryItemsLists != null) {
            return categoryItemsLists.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Items with a null or empty price show only their name. They get no click handlers and no
        // quantity text, also when the row held another item before.
        final CategoryItemsList categoryItemsList = categoryItemsLists.get(holder.getAdapterPosition());
        holder.tvItemName.setText(categoryItemsList.getProduct_name());
        // A price that is not a number makes parseDouble throw NumberFormatException during
        // binding.
        if(categoryItemsList.getPrice() != null && ! categoryItemsList.getPrice().isEmpty()) {
            // A price like "12.50" shows as "12.5" and a whole one without decimals.
            final double price = Double.parseDouble(categoryItemsList.getPrice());
            holder.tvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The quantity changes on the shared item first, so the redraw and the
                    // listener both see the new value.
                    categoryItemsList.addToQuantity();
                    notifyItemChanged(position);
                    isQuantityIncreased = true;
                    hasChanged = true;
                    // getAdapterPosition is read at tap time, so the listener gets the row's
                    // current index even if rows shifted after binding.
                    editPrimaryInput(holder.getAdapterPosition(), true);
                }
            });
            holder.tvMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryItemsList.removeFromQuantity();
                    notifyItemChanged(position);
                    isQuantityIncreased = false;
                    hasChanged = true;
                    editPrimaryInput(holder.getAdapterPosition(), false);
                }
            });
            holder.tvQuantity.setText(String.valueOf(categoryItemsList.getmQuantity()));
            // For price "12.50" and quantity 3, the text reads "₹ 12.5 X  3".
            holder.tvSelectedFoodAmount.setText("\u20b9 " + new DecimalFormat("##.##").format(price) + " X  " + categoryItemsList.getmQuantity());
        } else {
            holder.tvPlus.setOnClickListener(null);
            holder.tvMinus.setOnClickListener(null);
            holder.tvQuantity.setText("");
            holder.tvSelectedFoodAmount.setText("");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the view to the RecyclerView, while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setTypeScreen(boolean isFromDialogFragment) {
        if (isFromDialogFragment) {
            isFromDialogFragment = true;
        }
    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }


}
