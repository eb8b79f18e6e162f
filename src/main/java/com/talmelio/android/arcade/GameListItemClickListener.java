/*
 * Click handler tied to one game row that passes that row's game to the activity's
 * onRatingChanged, whichever view was clicked.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.filter.Game;

class GameListItemClickListener implements View.OnClickListener
{
    final GameListActivity activity;
    final Game item;

    GameListItemClickListener(GameListActivity activity, Game item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        activity.onRatingChanged(item);
    }
}
