/*
 * Passes manifest loading progress to the games dialog by posting a ProgressRunnable onto the
 * activity's UI thread.
 */
package com.talmelio.android.arcade.dialog;

import com.talmelio.android.arcade.data.manifest.ManifestProgressListener;

class GamesLoadListener implements ManifestProgressListener {
    final UpdateGamesDialog dialog;

    GamesLoadListener(UpdateGamesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgress(int progress, int total) {
        // Progress reported while the dialog is hidden or its activity is finishing is dropped,
        // not posted.
        if (dialog.isShowing()) {
            if (!dialog.activity.isFinishing()) {
                dialog.activity.runOnUiThread(new ProgressRunnable(this, progress, total));
            }
        }
    }
}
