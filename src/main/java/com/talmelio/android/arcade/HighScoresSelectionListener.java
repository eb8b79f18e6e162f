/*
 * Dialog item handler that switches the HighScores screen to the statistic picked from the list
 * the dialog was built from.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

import com.talmelio.android.arcade.data.statistic.Statistic;

import java.util.List;

class HighScoresSelectionListener implements DialogInterface.OnClickListener
{
    final HighScores scores;
    final List entries;

    HighScoresSelectionListener(HighScores scores, List entries)
    {
        this.scores = scores;
        this.entries = entries;
    }

    @Override
    public void onClick(DialogInterface dlgInterface, int pos)
    {
        // Positions outside the list, such as the negative values passed for dialog buttons, are
        // ignored.
        if (pos >= 0 && pos < entries.size())
        {
            scores.setStatistic((Statistic) entries.get(pos));
        }
    }
}
