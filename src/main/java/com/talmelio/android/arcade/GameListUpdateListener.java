/*
 * Rating callback that updates the game list after a rating is submitted, choosing between a full
 * refresh and a redraw.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.dialog.RatingCallback;

class GameListUpdateListener implements RatingCallback
{
    final GameListActivity activity;

    GameListUpdateListener(GameListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRatingSubmitted(int rating)
    {
        // Sort mode 3 gets a full refreshList; every other mode only redraws the existing rows
        // through the adapter, keeping their order.
        if (activity.sortMode == 3)
        {
            activity.refreshList();
        }
        else
        {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
