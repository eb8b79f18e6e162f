/*
 * Rule that shows the Flash upgrade dialog at most once. The dialog appears only when the
 * configuration requires Flash, Flash isn't disabled, the installed player is outdated, and the
 * upgrade_flash_shown preference is still unset. After requesting the dialog, the rule sets that
 * preference so later checks skip it.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.SharedPreferences;

import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.FlashPlayerUtil;
import com.talmelio.android.util.Logger;

/**
 * Determines if the Flash nag dialog should be shown.
 */
public class FlashUpgradeNag extends PromptRule {

    public FlashUpgradeNag() {
        super("upgrade_flash");
    }

    /**
     * Overridden to trigger Flash check and keep shared preferences
     *
     * @param activity The parent activity
     * @return true if the dialog should be shown, false otherwise.
     */
    @Override
    public boolean shouldShow(Activity activity) {
        initApp(activity);

        // Both values are computed before the checks so that either branch can log them.
        boolean needsFlashUpgrade = FlashPlayerUtil.isFlashOutdated(activity);
        // String.valueOf turns a null version into the text null, so the log lines still build.
        String flashVersion = String.valueOf(FlashPlayerUtil.getFlashVersionString());

        if (ArcadeConfig.getInstance().requiresFlash() && !AppInfo.isFlashDisabled() && needsFlashUpgrade) {
            SharedPreferences prefs = app.getPreferences();
            if (prefs.getBoolean("upgrade_flash_shown", false)) {
                logSkip("due to already being shown");
                return false;
            }

            Logger.info("Showing flash upgrade nag (version=" + flashVersion + ")");

            // The flag is committed after the dialog is requested, so even a dialog the user
            // ignores counts as shown.
            DialogHelper.showDialog(activity, 34);

            SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
            sharedPreferenceEditor.putBoolean("upgrade_flash_shown", true);
            sharedPreferenceEditor.commit();
            return true;
        } else {
            logSkip("due to flash requirement (" + flashVersion + ") " +
                    "needsUpgrade=" + needsFlashUpgrade );
            return false;
        }
    }
}
