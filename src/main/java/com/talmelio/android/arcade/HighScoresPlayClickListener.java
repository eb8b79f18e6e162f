/*
 * Click handler that starts the game shown on the HighScores screen, passing that screen to play.
 */
package com.talmelio.android.arcade;

import android.view.View;

class HighScoresPlayClickListener implements View.OnClickListener
{
    final HighScores scores;

    HighScoresPlayClickListener(HighScores scores)
    {
        this.scores = scores;
    }

    @Override
    public void onClick(View view)
    {
        scores.currentGame.play(scores);
    }
}
