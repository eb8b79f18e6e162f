/*
 * Shows the update-app prompt only when the app reports an update and the base PromptRule check
 * passes.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;

import com.talmelio.android.util.DialogHelper;

class UpdateAppNag extends PromptRule
{
    public UpdateAppNag()
    {
        super("update_app_nag");
    }

    @Override
    public boolean shouldShow(Activity activity) {
        boolean shown = false;
        // The update check runs first, so the base rule is never consulted while no update is
        // available.
        if ( !app.isUpdateAvailable() )
        {
            logSkip("due to no update being available");
        }

        else if ( super.shouldShow( activity ) )
        {
            DialogHelper.showDialog( activity, 15 );
            shown = true;
        }

        return shown;
    }

    @Override
    protected int getRate() {
        // Returns 3 in place of the base rate.
        return 3;
    }
}
