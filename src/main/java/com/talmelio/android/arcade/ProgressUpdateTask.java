/*
 * UI-thread task that shows one manifest progress step on the Kongdroid screen's progress bar and
 * status text.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.kongarcade.R;

class ProgressUpdateTask implements Runnable
{
    final KongdroidProgressListener listener;
    final int current;
    final int total;

    ProgressUpdateTask(KongdroidProgressListener listener, int current, int total)
    {
        this.listener = listener;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run()
    {
        // Once current reaches total the bar turns indeterminate under the loading message; before
        // that it is determinate, e.g. 3 of 10 sets max 10 and progress 3 under the updating
        // message. A total of 0 takes the first branch.
        if (current >= total)
        {
            listener.kongdroid.progressBar.setProgress(0);
            listener.kongdroid.progressBar.setIndeterminate(true);
            listener.kongdroid.statusText.setText(R.string.app_loading_message);
        }
        else
        {
            listener.kongdroid.progressBar.setIndeterminate(false);
            listener.kongdroid.progressBar.setMax(total);
            listener.kongdroid.progressBar.setProgress(current);
            listener.kongdroid.statusText.setText(R.string.updating_game_database_message);
        }
    }
}
