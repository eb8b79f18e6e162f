/*
 * Decides whether to show the uninstall prompt: at most once per rule instance, only on certain
 * launch counts, and only when getApplicationInfo finds the named package.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

class UninstallNagAlert extends PromptRule
{
    /**
     * Set only after the dialog is shown, so a failed lookup leaves later launches free to try
     * again.
     */
    private boolean nagShown = false;

    public UninstallNagAlert() {
        super("uninstall_nag");
    }

    @Override
    public boolean shouldShow(@SuppressWarnings("NullableProblems") Activity activity) {
        initApp(activity);

        if ( nagShown )
        {
            return false;
        }

        // nag on the first two launches and every tenth one after that
        int launchCount = getLaunchCount();
        // Passes for 1, 2, 12, 22 and so on: 12 gives (12 - 2) % 10 == 0 and is kept, while 3
        // gives 1 and is skipped.
        if ( launchCount != 1 && launchCount != 2 && ((launchCount - 2) % 10 != 0) )
        {
            return false;
        }

        try {
            PackageManager manager = activity.getPackageManager();
            // Throws NameNotFoundException when the package is absent, which leads to the false
            // return below.
            manager.getApplicationInfo( "com.talmelio.android.arcade", 0 );

            Logger.info( "old package is installed, showing nag" );
            DialogHelper.showDialog(activity, 16);

            nagShown = true;
            return true;

        } catch ( PackageManager.NameNotFoundException e ) {
            Logger.debug("old package not installed");
        } catch (RuntimeException e) {
            // Any other runtime failure during the lookup is logged and also yields false.
            Logger.info("RuntimeException trying to get package manager", e);
        }

        return false;
    }
}
