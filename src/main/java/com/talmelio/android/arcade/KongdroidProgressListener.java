/*
 * Manifest progress listener that reposts each report to Kongdroid's UI thread as a
 * ProgressUpdateTask, because views must only be changed on the UI thread while reports may come
 * from elsewhere.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.data.manifest.ManifestProgressListener;

class KongdroidProgressListener implements ManifestProgressListener
{
    final Kongdroid kongdroid;

    KongdroidProgressListener(Kongdroid kongdroid)
    {
        this.kongdroid = kongdroid;
    }

    @Override
    public void onProgress(int current, int total)
    {
        kongdroid.runOnUiThread(new ProgressUpdateTask(this, current, total));
    }
}
