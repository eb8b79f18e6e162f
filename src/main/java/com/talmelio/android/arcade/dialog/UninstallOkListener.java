/*
 * Positive-button handler of UninstallDialog; it asks the app to uninstall the named package, and
 * does nothing when the dialog has no app.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

class UninstallOkListener implements DialogInterface.OnClickListener {
    final UninstallDialog dialog;
    UninstallOkListener(UninstallDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick( DialogInterface dialogInterface, int i ) {
        if ( dialog.app != null )
        {
            dialog.app.uninstallPackage( "com.talmelio.android.arcade" );
        }
    }


}
