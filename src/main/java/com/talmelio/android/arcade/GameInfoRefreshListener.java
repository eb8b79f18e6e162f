/*
 * Click handler that opens the high scores of the GameInfo it holds, whichever view was clicked.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoRefreshListener implements View.OnClickListener
{
    final GameInfo info;

    GameInfoRefreshListener(GameInfo info)
    {
        this.info = info;
    }

    @Override
    public void onClick(View v)
    {
        info.openHighScores();
    }
}
