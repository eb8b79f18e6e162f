/*
 * Recycler callback that frees row images only for views tagged Boolean TRUE under
 * R.id.tag_list_row; any other scrapped view, including an untagged one, is left alone, and tagged
 * rows are cast to LinearLayout.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.talmelio.android.kongarcade.R;

/**
 *  recycles the images of list rows moved to the scrap heap
 */
class RecycleListener implements android.widget.AbsListView.RecyclerListener {
    final ManageGames games;


    RecycleListener(final ManageGames activity) {
        this.games = activity;
    }

    @Override
    public void onMovedToScrapHeap(View row) {
        if (Boolean.TRUE.equals(row.getTag(R.id.tag_list_row))) {
            games.recycleRowImages((LinearLayout) row);
        }
    }
}
