package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

/**
 * Kills the process when the restart dialog goes away, so that the application starts again with its new settings.
 */
class RestartDismissListener implements DialogInterface.OnDismissListener {

    public void onDismiss(DialogInterface dialogInterface) {
        android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
    }
}
