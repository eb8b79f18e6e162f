/*
 * Runnable that marks Kongdroid's preload as finished and calls onPreloadFinished, unless the
 * activity is already finishing, in which case it does nothing.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.util.Logger;

class PreloadCompleter implements Runnable {
    final Kongdroid activity;

    PreloadCompleter(final Kongdroid activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        } else {
            Logger.info("Preloader finished");
            activity.preloadFinished = true;
            activity.onPreloadFinished();
        }
    }
}
