/*
 * Click handler that toggles the favorite state of the GameInfo it was built with, whichever view
 * was clicked.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoActionListener implements View.OnClickListener
{
    final GameInfo info;

    GameInfoActionListener(GameInfo info)
    {
        this.info = info;
    }

    @Override
    public void onClick(View v)
    {
        info.toggleFavorite();
    }
}
