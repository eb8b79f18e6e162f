/*
 * Click handler that refreshes the displayed scores only when the clicked view is visible at the
 * time of the click.
 */
package com.talmelio.android.arcade;

import android.view.View;

class HighScoresVisibilityClickListener implements View.OnClickListener
{
    final HighScores scores;

    HighScoresVisibilityClickListener(HighScores scores)
    {
        this.scores = scores;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getVisibility() == View.VISIBLE)
        {
            scores.refreshScores();
        }
    }
}
