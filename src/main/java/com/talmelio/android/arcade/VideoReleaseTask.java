/*
 * Runnable that stops and releases Kongdroid's video player, if one exists, and clears the
 * reference so later runs do nothing.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.util.Logger;

class VideoReleaseTask implements Runnable
{
    final Kongdroid kongdroid;

    VideoReleaseTask(Kongdroid kongdroid)
    {
        this.kongdroid = kongdroid;
    }

    @Override
    public void run()
    {
        if (kongdroid.videoPlayer != null)
        {
            try
            {
                kongdroid.videoPlayer.stop();
            }
            catch (IllegalStateException ex)
            {
                // A player that can't be stopped in its current state throws
                // IllegalStateException; it is logged and release still runs.
                Logger.warn("Illegal state exception while destroying video", ex);
            }

            kongdroid.videoPlayer.release();
            kongdroid.videoPlayer = null;
        }
    }
}
