/*
 * Cancel handler for the market prompt, run on a back press or other cancel rather than a button;
 * it logs and then calls the dialog's onDismissedByUser hook.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.util.Logger;

class MarketCancelListener implements android.content.DialogInterface.OnCancelListener {
    final MarketProDialog dialog;

    MarketCancelListener(MarketProDialog marketprodialog) {
        dialog = marketprodialog;
    }

    public void onCancel(DialogInterface dialoginterface) {
        Logger.info("Market Pro Dialog canceled");
        dialog.onDismissedByUser();
    }
}
