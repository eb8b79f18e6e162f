/*
 * Long-click handler tied to one game row that passes that row's game to the activity's
 * onGameDeleted.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.filter.Game;

class GameListItemLongClickListener implements View.OnLongClickListener
{
    final GameListActivity activity;
    final Game item;

    GameListItemLongClickListener(GameListActivity activity, Game item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v)
    {
        activity.onGameDeleted(item);
        // Returning true consumes the long press, so no normal click is fired after it.
        return true;
    }
}
