/*
 * A ViewPager whose paging can be switched off. While swipeLocked is true, it neither intercepts
 * nor handles touches and reports that it cannot scroll horizontally, so swiping does nothing and
 * touches go to its children. It starts unlocked.
 */
package net.zenvenex.janani.janani;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {

    private  boolean swipeLocked;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean canScrollHorizontally(int offset) {
        // Reporting no scroll while locked also lets enclosing views that query
        // canScrollHorizontally take horizontal drags.
        return !swipeLocked && super.canScrollHorizontally(offset);
    }

    public boolean getSwipeLocked() {
        return swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onTouchEvent(event);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }
}
