/*
 * Click handler for one high score row that opens the Profile screen for that entry's username,
 * passed as an intent extra, through ArcadeApplication.launchActivity.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class HighScoresProfileClickListener implements View.OnClickListener
{
    final HighScores scores;
    final HighScoreEntry entry;

    HighScoresProfileClickListener(HighScores scores, HighScoreEntry entry)
    {
        this.scores = scores;
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(scores, Profile.class);

        intent.putExtra("com.talmelio.android.kongarcade.username", entry.username);
        ArcadeApplication.launchActivity(scores, intent);
    }
}
