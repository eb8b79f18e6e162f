/*
 * Finishes the Kongdroid activity whenever its dialog is dismissed, however that happens, so
 * closing the dialog also closes the screen.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener
{
    final Kongdroid kongdroid;

    ExitOnDismissListener(Kongdroid kongdroid)
    {
        this.kongdroid = kongdroid;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        kongdroid.finish();
    }
}
