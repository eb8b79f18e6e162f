package com.talmelio.android.arcade;

import com.talmelio.android.arcade.data.manifest.ManifestProgressListener;

/**
 * Forwards the manifest load progress to the application's callback, if one is set.
 *
 */
class ProgressForwarder implements ManifestProgressListener {
    final ArcadeApplication application;

    ProgressForwarder(ArcadeApplication application) {
        this.application = application;
    }

    @Override
    public void onProgress(int progress, int total) {
        if (null != application.callback) {
            application.callback.onProgress(progress, total);
        }
    }
}
