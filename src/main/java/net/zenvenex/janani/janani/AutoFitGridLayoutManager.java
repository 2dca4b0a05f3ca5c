/*
 * Sets the grid's span count from the space available. The constructor starts with one span and
 * stores the column width. The first layout pass after a width change divides the padded width (or
 * the padded height, for a horizontal grid) by that width, and then hands layout to the base
 * class.
 */
package net.zenvenex.janani.janani;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Simple GridLayoutManager that spans as many columns as needed to fill the list
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;
    /**
     * Starts true so that the first layout pass computes a span count, and is cleared once that
     * count is applied.
     */
    private boolean columnWidthChanged = true;


    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        // Initially set spanCount to 1, will be changed automatically later.

        super(context, 1);
        setColumnWidth(columnWidth);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (columnWidthChanged && columnWidth > 0) {
            int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // Integer division rounds down, and max keeps at least one span. For example, 1080 px
            // of space with 300 px columns gives 3 spans, while 200 px of space gives 1.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            columnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Widths that are zero, negative or unchanged are ignored, so they never force a recount.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            columnWidthChanged = true;
        }
    }
}
