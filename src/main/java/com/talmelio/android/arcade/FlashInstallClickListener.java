/*
 * Dialog button handler that sends the user off to get Flash and then closes the Kongdroid
 * activity. It logs the market check and API level, opens the market entry when AppInfo reports
 * one, and otherwise starts the install intent built by the application.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;
import android.os.Build;

import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.FlashPlayerUtil;
import com.talmelio.android.util.Logger;

class FlashInstallClickListener implements DialogInterface.OnClickListener
{
    final Kongdroid kongdroid;

    FlashInstallClickListener(Kongdroid kongdroid)
    {
        this.kongdroid = kongdroid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Logger.debug("Has flash in market: " + AppInfo.hasFlashInMarket() + ", API Level: " + Build.VERSION.SDK_INT);

        if (AppInfo.hasFlashInMarket())
        {
            FlashPlayerUtil.openFlashInMarket(kongdroid);
        }
        else
        {
            kongdroid.startActivity(kongdroid.app.createInstallFlashIntent());
        }

        // Runs after both branches, so the activity finishes even while the market or install
        // screen opens over it.
        kongdroid.finish();
    }
}
