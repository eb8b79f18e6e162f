/*
 * Base dialog for the app's nag prompts and the static scheduler that picks which one to show.
 * showFirstEligible asks candidate rules in order and stops at the first whose shouldShow passes;
 * for some rules, such as HighScoresNagRule, that call also opens the dialog. A winner that does
 * not count launches queues the later non-counting candidates in pendingRules. The dismiss
 * listener set here replays that queue, so such prompts appear one after another.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talmelio.android.arcade.ArcadeApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PromptDialog extends AlertDialog {
    private static final List rules = Arrays.asList(new PromptRule[] {
        HighScoresNagDialog.nagRule, RateGamesDialog.nagRule, ClaimBadgesDialog.nag, UninstallDialog.uninstallNag, FlashUpgradeDialog.nag, UpdateAppDialog.updateNag, BadgeHostActivity.nagRule, ShareChallengeDialog.nagPrompt, MarketProDialog.nagRule
    });
    protected final ArcadeApplication app;
    protected final PromptRule rule;
    /**
     * Starts at -1 so that no real launch count matches it before the first prompt is created.
     */
    protected static int lastLaunchCountShown = -1;
    protected static PromptRule pendingRules[];

    public PromptDialog(Context context, PromptRule rule) {
        super(context);
        this.rule = rule;
        app = (ArcadeApplication) context.getApplicationContext();
        setCancelable(true);
        setOnDismissListener(new PromptDismissListener(this));
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            // A null bundle means a fresh creation rather than a restore, so a restored dialog
            // does not mark the launch again.
            lastLaunchCountShown = app.getLaunchCount();
        }
    }

    protected int incrementDisplayCount()
    {
        // Reads the per-rule counter, 0 if absent, and stores it plus one: a stored 2 becomes 3
        // and 3 is returned.
        int displayCount = app.getPreferences().getInt((new StringBuilder()).append(rule.getRuleName()).append("_displayCount").toString(), 0);
        app.getPreferences().edit().putInt((new StringBuilder()).append(rule.getRuleName()).append("_displayCount").toString(), displayCount + 1).commit();
        return displayCount + 1;
    }

    public static boolean showFirstEligible(Activity activity, PromptRule... candidates) {
        // Clearing first keeps a queue from an earlier call out of this one, and a call that shows
        // nothing leaves no pending work.
        pendingRules = null;
        if (candidates != null) {
            for (int i = 0; i < candidates.length; i++) {
                if (!candidates[i].shouldShow(activity)) {
                    continue;
                }
                if (!candidates[i].countsLaunches()) {
                    // Queue the remaining rules to be tried once this dialog is dismissed
                    List list = new ArrayList();
                    for (int j = i + 1; j < candidates.length; j++) {
                        if (!candidates[j].countsLaunches()) {
                            list.add(candidates[j]);
                        }
                    }
                    pendingRules = (PromptRule[])list.toArray(new PromptRule[list.size()]);

                }
                // Only rules with a display interval record the time; minutesSinceLastShown later
                // measures from this value.
                if (candidates[i].getIntervalMinutes() > 0) {
                    candidates[i].recordShown();
                }
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    public static void initRules(Context context) {
        PromptRule promptrule;
        // The update clause runs initApp after next() assigns each rule, so every rule in the list
        // receives the application.
        for (Iterator iterator = rules.iterator(); iterator.hasNext(); promptrule.initApp(context)) {
            promptrule = (PromptRule) iterator.next();
        }
    }
}
