/*
 * Base eligibility rule for nag prompts, backed by application preferences keyed by the rule name.
 * shouldShow passes only when the user has not opted out, the launch-count test allows this launch
 * and any display interval has elapsed. Subclasses change the rate, interval or launch counting,
 * or override shouldShow itself. The app field is filled lazily from the first context given.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.util.Logger;

public class PromptRule {
    private final String ruleName;
    private final String optOutKey;
    protected ArcadeApplication app;

    public PromptRule(String ruleName) {
        this.ruleName = ruleName;
        optOutKey = (new StringBuilder()).append(ruleName).append("_optout").toString();
    }

    protected void initApp(Context context) {
        // Only the first context counts; later calls keep the same application.
        if (app == null) {
            app = (ArcadeApplication) context.getApplicationContext();
        }
    }

    public boolean shouldShow(Activity activity) {
        initApp(activity);
        logState();
        if (isOptedOut()) {
            logSkip("due to opt-out");
        } else {
            int launchCount = getLaunchCount();
            int rate = getRate();
            // && binds tighter than ||, so with the default rate of 3, launch 7 is skipped because
            // 7 % 3 is 1. Launch 9 is skipped only if a launch-counting prompt was already created
            // in launch 9. A rate of 0 turns off both tests and avoids the division.
            if (countsLaunches() && rate != 0 && launchCount == PromptDialog.lastLaunchCountShown || rate != 0 && launchCount % rate != 0) {
                logSkip("due to launch count");
            } else if (getIntervalMinutes() > 0 && minutesSinceLastShown() < getIntervalMinutes()) {
                // With an interval of 60 and a last showing 45 minutes ago, this logs 15 minutes
                // remaining.
                logSkip((new StringBuilder("due to interval. Will display in : ")).append(getIntervalMinutes() - minutesSinceLastShown()).append(" minutes").toString());
            } else {
                return true;
            }
        }
        return false;
    }

    protected long minutesSinceLastShown() {
        // With no stored time the default of 0 makes the elapsed minutes very large, so a rule
        // that was never shown passes the interval test.
        return (System.currentTimeMillis() - app.getPreferences().getLong((new StringBuilder()).append(ruleName).append("_lastDisplay").toString(), 0L)) / DateUtils.MINUTE_IN_MILLIS;
    }

    protected void recordShown() {
        app.getPreferences().edit().putLong((new StringBuilder()).append(ruleName).append("_lastDisplay").toString(), System.currentTimeMillis()).commit();
    }

    protected boolean countsLaunches() {
        return true;
    }

    protected boolean isOptedOut() {
        return app.getPreferences().getBoolean(optOutKey, false);
    }

    protected String getOptOutKey() {
        return optOutKey;
    }

    protected String getRuleName() {
        return ruleName;
    }

    protected void logSkip(String reason) {
        Logger.debug((new StringBuilder("Not showing ")).append(getRuleName()).append(" ").append(reason).toString());
    }

    protected void logState() {
        Logger.debug((new StringBuilder()).append(getRuleName()).append(" : launchCount=").append(getLaunchCount()).append(", lastShown=").append(PromptDialog.lastLaunchCountShown).append(", rate=").append(getRate()).toString());
    }

    protected int getLaunchCount() {
        return app.getLaunchCount();
    }

    protected int getRate() {
        return 3;
    }

    protected int getIntervalMinutes() {
        return 0;
    }
}
