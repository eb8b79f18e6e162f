/*
 * Lays adapter views into rows of a TableLayout, wrapping once the summed natural widths reach the
 * table width, and shows one page of itemsPerPage items, or every item when itemsPerPage is -1.
 * relayout rebuilds the whole table; it runs when the measured table width changes and when
 * setPage moves to another page. Views made in one pass are handed back to the adapter as
 * convertView in the next, in the same order.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.talmelio.android.res.Styleable;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout in a TableLayout grid to best match the width of the current screen.
 * 
 *  <com.talmelio.android.arcade.widgets.PodView
 *       android:id="@+id/new_releases"
 *       widget:itemsPerPage="16"
 *       style="@style/Arcade_MediumList" />
 */
public class PodView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private TableLayout table;

    private List recycledViews = new ArrayList();

    private BaseAdapter adapter;

    private int itemsPerPage;

    private int page;

    private int lastWidth;

    public PodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs, Styleable.PodView);
        itemsPerPage = attr.getInteger(Styleable.PodView_podsPerPage, -1);

        table = new TableLayout(context);
        addView(table);

        // Setup the redraw
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        attr.recycle();
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(new PodDataObserver(this));
    }

    @Override
    public void onGlobalLayout() {
        // Comparing with the last width keeps relayout from running on every layout pass, since
        // the views it adds cause further passes.
        if (lastWidth != table.getMeasuredWidth()) {
            lastWidth = table.getMeasuredWidth();
            relayout();
        }
    }

    public int getPageCount() {
        int pages = 1;
        if (itemsPerPage != -1) {
            int items = adapter.getCount();
            // Ceiling division: 35 items at 16 per page give 2 + 1 = 3. With no items it gives 0,
            // so setPage clamps to -1 and relayout floors the start index at 0.
            pages = items / itemsPerPage + (items % itemsPerPage > 0 ? 1 : 0);
        }
        return pages;
    }

    public void setPage(int newPage) {
        if (itemsPerPage == -1) {
            return;
        }
        newPage = Math.min(Math.max(0, newPage), getPageCount() - 1);
        if (newPage != page) {
            page = newPage;
            relayout();
        }
    }

    final void relayout() {
        // Cleanup
        for( int i = 0; i < table.getChildCount(); i++ ) {
            ((TableRow) table.getChildAt(i)).removeAllViews();
        }
        // Rows are emptied first so each old view has no parent and can be passed back to the
        // adapter.
        table.removeAllViews();

        // Reuse views!
        List oldRecycled = recycledViews;
        recycledViews = new ArrayList();

        // Construct rows
        TableRow currentRow;
        int width = table.getMeasuredWidth();
        // The adapter must be set before a layout pass gives the table a width, since it is used
        // from here on.
        if (width == 0) {
            // Can't layout until we have a width.
            return;
        }
        // Determine how many items to get
        int count = adapter.getCount();
        int i = Math.max(page * itemsPerPage, 0);
        int max = itemsPerPage == -1 ? count : Math.min(i + itemsPerPage, count);
        int itemWidth = 0;

        // Start a new row
        currentRow = new TableRow(getContext());
        currentRow.setGravity(Gravity.CENTER);

        int spanNeeded = 0;
        int itemsInRow = 0;
        for (; i < max; i++) {
            View useMe = null;
            if (!oldRecycled.isEmpty()) {
                useMe = (View) oldRecycled.remove(0);
            }
            // Ask the adapter to stuff some data into it.
            View convertView = adapter.getView(i, useMe, currentRow);
            convertView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            recycledViews.add(convertView);

            // Add it to our current row
            itemWidth += convertView.getMeasuredWidth();
            // Example: width 300 and items 100 wide: the third item brings the sum to 300 and
            // starts a new row, so rows hold two items. If the first item alone reaches the width,
            // the empty starting row is added.
            if (itemWidth >= width) {
                // wrap
                spanNeeded = Math.max(spanNeeded, itemsInRow);
                table.addView(currentRow);
                itemsInRow = 0;
                // Start a new row
                currentRow = new TableRow(getContext());
                currentRow.setGravity(Gravity.CENTER);
                itemWidth = convertView.getMeasuredWidth();
            }
            // Place the view in its column of the current row
            currentRow.addView(convertView, new TableRow.LayoutParams(itemsInRow));
            itemsInRow++;
        }

        // Add a filler if we need it
        if (itemsInRow < spanNeeded) {
            FrameLayout footer = new FrameLayout(getContext());
            TableRow.LayoutParams params = new TableRow.LayoutParams(itemsInRow);
            // Example: finished rows of 3 and a last row of 1 give a filler at column 1 spanning 2
            // columns.
            params.span = spanNeeded - itemsInRow;
            currentRow.addView(footer, params);
        }

        // The last row is always added, even with no items in it.
        table.addView(currentRow);
    }
}
