/*
 * Click handler that opens the statistic picker on the HighScores screen; it starts no reload
 * itself.
 */
package com.talmelio.android.arcade;

import android.view.View;

class HighScoresRefreshListener implements View.OnClickListener
{
    final HighScores scores;

    HighScoresRefreshListener(HighScores scores)
    {
        this.scores = scores;
    }

    @Override
    public void onClick(View view)
    {
        scores.showStatisticPicker();
    }
}
