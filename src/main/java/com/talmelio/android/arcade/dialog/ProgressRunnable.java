/*
 * Runnable that applies one progress update to the games load dialog's progress bar and message
 * text.
 */
package com.talmelio.android.arcade.dialog;

import com.talmelio.android.kongarcade.R;

class ProgressRunnable implements Runnable {
    final GamesLoadListener updater;
    final int progress;
    final int max;

    ProgressRunnable(GamesLoadListener updater, int progress, int max) {
        this.updater = updater;
        this.progress = progress;
        this.max = max;
    }

    public void run() {
        // Progress at or past max switches to an indeterminate loading state: 10 of 10 resets the
        // bar and shows the loading message, while 4 of 10 sets max 10, progress 4 and the
        // updating message.
        if (progress >= max) {
            updater.dialog.progressBar.setProgress(0);
            updater.dialog.progressBar.setIndeterminate(true);
            updater.dialog.loaderText.setText(R.string.app_loading_message);
        } else {
            updater.dialog.progressBar.setIndeterminate(false);
            updater.dialog.progressBar.setMax(max);
            updater.dialog.progressBar.setProgress(progress);
            updater.dialog.loaderText.setText(R.string.updating_game_database_message);
        }
    }
}
