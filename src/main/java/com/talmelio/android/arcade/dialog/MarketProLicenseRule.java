/*
 * Rule for the market prompt that bypasses the base opt-out, launch-count and interval checks and
 * consults only the build manager. When the build manager is enabled it returns false; otherwise
 * it opens the dialog and returns true.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;

import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

class MarketProLicenseRule extends com.talmelio.android.arcade.dialog.PromptRule
{
    public MarketProLicenseRule()
    {
        super("");
    }

    public boolean shouldShow(Activity activity)
    {
        // Nothing here calls initApp, so app must already be set, as initRules does for each rule
        // in PromptDialog's list.
        if (app.getBuildManager().isEnabled())
        {
            Logger.info("Market Pro Licensing Success!");
            return false;
        } else
        {
            DialogHelper.showDialog(activity, 50);
            Logger.info("Market Pro Licensing Failed! Dialog Shown...");
            return true;
        }
    }
}
