/*
 * UI-thread task posted when a HighScoresDownloadTask ends; it applies that download's outcome to
 * the HighScores screen.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.util.Logger;

class HighScoresDownloadFinishedTask implements Runnable
{
    final HighScoresDownloadTask download;

    HighScoresDownloadFinishedTask(HighScoresDownloadTask download)
    {
        this.download = download;
    }

    @Override
    public void run()
    {
        Logger.debug("Finished downloading high scores for: " + download.statistic.getName());

        // The result is dropped if the screen is finishing or a different statistic object is now
        // selected, so a late download can't overwrite the newer choice.
        if (!download.scores.isFinishing()
                && download.scores.selectedStatistic == download.statistic)
        {
            if (download.downloaded)
            {
                // Picks a default tab before the first refresh when none is selected yet.
                if (download.scores.currentTab == null)
                {
                    download.scores.selectDefaultTab();
                }

                download.scores.refreshScores();
            }
            else
            {
                Logger.warn("High Score Download failed!");
                download.scores.showDialog(2);
            }
        }
    }
}
