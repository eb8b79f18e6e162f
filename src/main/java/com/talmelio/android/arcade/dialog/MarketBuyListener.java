/*
 * Positive-button handler of the market prompt. It opens the app store details page for this
 * application's own package through the application's launch helper, then logs the click.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.util.Logger;

class MarketBuyListener implements android.content.DialogInterface.OnClickListener {
    final Activity activity;
    final MarketProDialog dialog;

    MarketBuyListener(MarketProDialog marketprodialog, Activity activity1) {
        dialog = marketprodialog;
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The package name is read from the running application, so the page follows whatever
        // package the app is built with.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("http://market.android.com/details?id=")).append(ArcadeApplication.getInstance().getPackageName()).toString()));
        ArcadeApplication.launchActivity(activity, intent);
        Logger.info("Market Pro Dialog - Buy Button");
    }
}
