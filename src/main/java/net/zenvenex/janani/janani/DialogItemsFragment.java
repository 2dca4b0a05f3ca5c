/*
 * Shows one menu item in a dialog with its name, price, image and a close button. Android calls
 * the overridden methods in order: onCreate reads the item from the arguments, and onCreateView
 * inflates the layout into rootView. onActivityCreated then fills the views from that item, and
 * onStart resizes the window from the screen size. The item must be supplied under the
 * "CategoryList" argument key.
 */
package net.zenvenex.janani.janani;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class DialogItemsFragment extends DialogFragment {

    private View rootView;

    private TextView tvItemName,tvAmount,tvSelectedFoodAmount,tvQuantity,tvDeleteitem;
    private ImageView ivItemImage,img_close,tvMinus,tvPlus;
    CategoryItemsList categoryItemsList;

    /**
     * Leaves categoryItemsList null when the arguments are missing or empty, and onActivityCreated
     * reads from it without a null check.
     */
    private void getExtras() {
        if (getArguments() != null && !getArguments().isEmpty()) {
            categoryItemsList = (CategoryItemsList) getArguments().getSerializable("CategoryList");
        }
    }

    /**
     * Takes the full physical display height from getRealSize. Where that method does not exist,
     * the NoSuchMethodError is caught and the deprecated getHeight value is used instead.
     */
    public static int getScreenHeight(Context c) {
        int screenHeight = 0;
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        try {
            d.getRealSize(p);
            screenHeight = p.y;
        } catch (NoSuchMethodError e) {
            screenHeight = d.getHeight();
        }
        return screenHeight;
    }

    /**
     * This is the width counterpart of getScreenHeight, with the same fallback.
     */
    public static int getScreenWidth(Context c) {
        int screenWidth = 0;
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        try {
            d.getRealSize(p);
            screenWidth = p.x;
        } catch (NoSuchMethodError e) {
            screenWidth = d.getWidth();
        }
        return screenWidth;
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a CategoryListItemsActivity, since any other host makes this
        // cast throw.
        activity=(CategoryListItemsActivity) getActivity();

        dbHelper=new DBHelper(activity);

        tvItemName = (TextView) rootView.findViewById(R.id.tvItemName);
        tvSelectedFoodAmount=(TextView) rootView.findViewById(R.id.tvSelectedFoodAmount);
        tvQuantity=(TextView) rootView.findViewById(R.id.tvQuantity);
        tvMinus=(ImageView) rootView.findViewById(R.id.tvMinus);
        tvPlus=(ImageView) rootView.findViewById(R.id.tvPlus);
        tvDeleteitem=(TextView)rootView.findViewById(R.id.tvDeleteitem);
        ivItemImage=(ImageView) rootView.findViewById(R.id.ivItemImage);
        img_close = (ImageView) rootView.findViewById(R.id.imageView_close);

        tvItemName.setText(categoryItemsList.getProduct_name());
        // Puts the Indian rupee sign and a space before the price.
        tvSelectedFoodAmount.setText("\u20B9 " + categoryItemsList.getPrice());

        // A transparent window background leaves only the layout's own background around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RequestCreator r;
        // For a null or empty path, Picasso loads nothing and shows the logo placeholder. fit()
        // scales the image to the ImageView's measured size.
        if (categoryItemsList.getImage() != null && !categoryItemsList.getImage().isEmpty()) {
            String imagePath = categoryItemsList.getImage();
            r = Picasso.with(activity).load(imagePath);
        } else {
            r = Picasso.with(activity).load((String) null).placeholder(R.drawable.janani_logo);
        }
        r.fit().into(ivItemImage);

        img_close.setVisibility(View.VISIBLE);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    DBHelper dbHelper;
    CategoryListItemsActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dialog_items, container, false);
        return rootView;
    }

    /**
     * Sizes the window once the dialog exists to 90% of screen width and 65% of height, cut down
     * to int values. For example, a 1080x1920 screen gives 972x1248.
     */
    @Override
    public void onStart() {
        super.onStart();
        int width=0,height=0;
        Dialog dialog = getDialog();
        if (dialog != null) {
            width=getScreenWidth(dialog.getContext());
            height=getScreenHeight(dialog.getContext());
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = (int) (height * 0.65);
            params.width = (int) (width * 0.90);
            dialog.getWindow().setAttributes(params);
        }
    }
}
