/*
 * Turns a list of Viewpagers into carousel pages. Each page is a new center-cropped ImageView that
 * Picasso fills from the item's URL, showing the logo until the image loads. The view itself
 * serves as the page key: isViewFromObject compares it by identity and destroyItem removes it from
 * the container. setTimer then moves the pager around the list from the main looper.
 */
package net.zenvenex.janani.janani;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One image page per offer of the home carousel.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Viewpagers> viewPagerItems;

    public ViewPagerAdapter(Context context, ArrayList<Viewpagers> viewPagerItems) {
        this.context = context;
        this.viewPagerItems = viewPagerItems;
    }

    @Override
    public int getCount() {
        return viewPagerItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is made for every page and none is reused; destroyItem detaches it when the
        // pager drops the page.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context)
                .load(viewPagerItems.get(position).getUrl())
                .placeholder(R.drawable.janani_logo)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Moves the pager to the next page every given number of seconds, back to the first after the
     * last, on the main thread.
     */
    public void setTimer(final ViewPager viewPager, final int seconds) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int next = viewPager.getCurrentItem() + 1;
                // Wraps to 0 after the last page, so 3 pages run 0, 1, 2, 0. With an empty list
                // getCount is 0 and the target is always 0.
                viewPager.setCurrentItem(next < getCount() ? next : 0);
                // The runnable reposts itself, so the cycle never ends on its own, and calling
                // setTimer twice runs two cycles at once. Multiplying by 1000L does the arithmetic
                // in long, so the delay does not overflow int.
                handler.postDelayed(this, seconds * 1000L);
            }
        }, seconds * 1000L);
    }
}
