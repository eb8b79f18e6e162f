/*
 * Dialog button handler that finishes the Kongdroid activity for any button pressed, since onClick
 * never looks at which.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener
{
    final Kongdroid kongdroid;

    ExitDialogClickListener(Kongdroid kongdroid)
    {
        this.kongdroid = kongdroid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        kongdroid.finish();
    }
}
