/*
 * Negative-button handler for the market prompt that only logs; AlertDialog dismisses itself after
 * a button click, and that dismissal still runs the base dismiss listener.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.util.Logger;

class MarketNotNowListener implements android.content.DialogInterface.OnClickListener {
    final MarketProDialog dialog;

    MarketNotNowListener(MarketProDialog marketprodialog) {
        dialog = marketprodialog;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        Logger.info("Market Pro Dialog - Cancel Button");
    }
}
