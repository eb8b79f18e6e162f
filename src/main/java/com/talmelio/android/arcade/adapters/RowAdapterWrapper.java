/*
 * Turns a flat adapter into rows of a fixed number of columns for a list view. Row 0 is always one
 * vertical container that can hold a header. readStyle works out the column count, the header's
 * item count and the padding from style attributes and the display width. When the header is
 * visible, its first headerOffset items are drawn in the header and the rows start after them. A
 * ForwardingObserver on the wrapped adapter calls refreshHeader and then re-notifies on each
 * change. fillRow reuses or creates cells through wrapped.getView and hides the cells past the
 * end.
 */
package com.talmelio.android.arcade.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.res.Styleable;

/**
 * Adapter wrapper which arranges rows into a LinearLayout to create a gallery-like view
 * with a fixed number of columns.
 * <p>
 * Wraps an underlying adapter into a new "row" adapter, where each item represents a row
 * in the resulting data set.  Uses a LinearLayout for each row, and a custom style to determine
 * how rows should be laid out in the current resource.
 */
public class RowAdapterWrapper extends BaseAdapter {

    private BaseAdapter wrapped;
    private LinearLayout container;
    private LinearLayout header;
    /**
     * Kept so updateColumns can read the same style again against a new display width.
     */
    private final int styleResId;
    private int columns;
    /**
     * The number of wrapped items placed in the header, equal to columns minus the featured span.
     */
    private int headerOffset;
    private int padding;
    private int animationResId;

    public RowAdapterWrapper(BaseAdapter wrapped, Context ctx, int styleResId) {
        this.wrapped = wrapped;
        this.styleResId = styleResId;
        // Must run before the adapter is used, because getCount and getView divide and size by
        // columns.
        readStyle(ctx);

        container = new LinearLayout(ctx);
        container.setOrientation(LinearLayout.VERTICAL);
        wrapped.registerDataSetObserver(new ForwardingObserver(this));
    }

    public void setHeaderView(LinearLayout hdr, Context ctx) {
        header = hdr;
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        header.setPadding(padding, 0, padding, 0);

        // The header becomes a child of the row-0 container and is filled right away.
        container.addView(hdr);
        refreshHeader();
    }

    /**
     * Reads the style again, for example after the display width changes. Padding and headerOffset
     * are always updated, but the header is refilled and true returned only when the column count
     * differs.
     */
    public boolean updateColumns(Context ctx) {
        int oldColumns = columns;
        readStyle(ctx);
        boolean changed = oldColumns != columns;
        if (changed) {
            refreshHeader();
        }
        return changed;
    }

    public BaseAdapter getWrapped() {
        return wrapped;
    }

    @Override
    public int getCount() {
        int wrappedItems = wrapped.getCount() - getHeaderOffset();
        // Full rows, plus one partial row, plus the row-0 container. For example, 10 items, offset
        // 2 and 3 columns give 8 items, which make 2 full rows, 1 partial row and the container,
        // so 4 rows.
        return (wrappedItems / columns) + (wrappedItems % columns > 0 ? 1 : 0) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the container and has no item. Any other row returns its first item: row 2 with
        // 3 columns and offset 2 gives index 5.
        if (position <= 0) {
            return null;
        } else if (((position - 1) * columns + getHeaderOffset()) < wrapped.getCount()) {
            return wrapped.getItem((position - 1) * columns + getHeaderOffset());
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The container row is never selectable.
        return position == 0 ? false : super.isEnabled(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 and positions past the wrapped count report -2, the value of
        // AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER.
        int type = -2;

        if (wrapped != null && position >= 1) {
            position -= 1;
            if (position < wrapped.getCount()) {
                type = wrapped.getItemViewType(position);
            }

        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped != null ? wrapped.getViewTypeCount() : 1;
    }

    public LinearLayout getContainer() {
        return container;
    }

    /**
     * Sets a new resource ID which should be used to animate rows when they are populated with
     * items.  To remove the animation, set to 0.
     *
     * @param animationResId new animation ID to use
     */
    public void setAnimationResId(int animationResId) {
        this.animationResId = animationResId;
    }

    /**
     * Fills header children 1 to headerOffset with items 0 to headerOffset-1 and leaves child 0
     * untouched. It then hides any extra children left from a larger column count. For example,
     * with offset 2, children 1 and 2 show items 0 and 1, and child 3 and later are hidden.
     */
    public void refreshHeader() {
        if (header != null && header.getVisibility() != View.GONE) {
            fillRow(header, 0, 1, 0, headerOffset);

            for (int i = headerOffset + 1; i < header.getChildCount(); i++) {
                header.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            // Row 0 always returns the same container instance, whatever view is offered for
            // reuse.
            convertView = getContainer();
        } else {
            position -= 1;
            convertView = (LinearLayout) convertView;
            // A view is reused only if it is a row built here, which the tag marks, and it has
            // exactly columns cells; rows built for another column count are rebuilt.
            if (convertView == null || convertView.getTag(R.id.tag_list_row) == null || ((LinearLayout) convertView).getChildCount() != columns) {
                convertView = new LinearLayout(parent.getContext());
                ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout) convertView).setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                convertView.setTag(R.id.tag_list_row, Boolean.TRUE);
                convertView.setPadding(padding, 0, padding, 0);
            }

            // After the shift, row 1 becomes pos 0. With 3 columns and offset 2, it shows items 2,
            // 3 and 4.
            fillRow((LinearLayout) convertView, position, 0, getHeaderOffset(), columns);

            // The animation is loaded and restarted on every bind, including views recycled while
            // scrolling.
            if (animationResId == 0) {
                convertView.clearAnimation();
            } else {
                Animation animation = AnimationUtils.loadAnimation(convertView.getContext(), animationResId);

                convertView.startAnimation(animation);
            }
        }
        return convertView;
    }

    private int getHeaderOffset() {
        // A missing or GONE header shows no items, so all items go into the rows.
        return header == null || header.getVisibility() == View.GONE ? 0 : headerOffset;
    }

    /**
     * The wrapped index is columns*pos + colPos + gameStart, and the cell is child
     * colPos+nextStart. When a cell is reused, the value wrapped.getView returns is ignored, so
     * the wrapped adapter must fill the view it was given in place. Cells past the end are made
     * from item 0 when missing and set INVISIBLE, so they keep taking space and the other cells
     * stay aligned.
     */
    private void fillRow(LinearLayout nextList, int pos, int nextStart, int gameStart, int colCount) {
        for (int colPos = 0; colPos < colCount; colPos++) {
            int game = Math.max(columns * pos, 0) + colPos + gameStart;
            View current = nextList.getChildAt(colPos + nextStart);

            if (game < wrapped.getCount()) {
                if (current != null) {
                    wrapped.getView(game, current, nextList);
                } else {
                    current = wrapped.getView(game, null, nextList);
                    if (current != null) {
                        nextList.addView(current);
                    }
                }

                if (current != null) {
                    current.setVisibility(View.VISIBLE);
                }
            } else {
                if (current == null) {
                    current = wrapped.getView(0, null, nextList);
                    if (current != null) {
                        nextList.addView(current);
                    }
                }

                if (current != null) {
                    current.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void readStyle(Context ctx) {
        TypedArray styleFrame = ctx.obtainStyledAttributes(styleResId, Styleable.ListRowAdapterWrapper);

        int maxCols = styleFrame.getInteger(Styleable.ListRowAdapterWrapper_maxPodsPerRow, 1);
        int maxHeaderCols = styleFrame.getInteger(Styleable.ListRowAdapterWrapper_featuredPodSpan, 1);
        int gameWidth = Math.round(styleFrame.getDimension(Styleable.ListRowAdapterWrapper_minPodWidth, 0));
        padding = (int) styleFrame.getDimension(Styleable.ListRowAdapterWrapper_rowPadding, 0);

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayDm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(displayDm);
        // The number of minimum-width cells that fit across the screen, capped by the style. For
        // example, 1080 px and a 300 px minimum give 3, and a style cap of 4 leaves 3.
        columns = Math.min(maxCols, displayDm.widthPixels / gameWidth);
        // For example, 3 columns and a featured span of 2 give 1 header item; the value is never
        // negative.
        headerOffset = Math.max(0, columns - maxHeaderCols);
    }

}
