/*
 * Click handler that sends the user from the HighScores screen to LoginActivity.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class HighScoresSignInListener implements View.OnClickListener
{
    final HighScores scores;

    HighScoresSignInListener(HighScores scores)
    {
        this.scores = scores;
    }

    @Override
    public void onClick(View view)
    {
        // Cached scores were fetched for the current user, with or without a friend_id, so they
        // are cleared before sign-in to force fresh downloads.
        scores.scoresCache.clear();

        Intent login = new Intent(scores.getApplicationContext(), LoginActivity.class);
        scores.startActivity(login);
    }
}
