package com.talmelio.android.arcade.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Simple array adapter that supports looping through its items by returning a very large/infinite
 * size for an underlying list with a fixed size.
 */
public class InfiniteAdapter extends ArrayAdapter {

    public InfiniteAdapter(Context context, List items) {
        super(context, 0, items);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public int getRealCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(wrapPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return wrapPosition(position);
    }

    protected int wrapPosition(int pos) {

        int count = super.getCount();
        if (count > 0) {
            int wrappedPos = pos % count;
            return wrappedPos < 0 ? wrappedPos + count : wrappedPos;
        } else {
            return pos;
        }
    }
}
