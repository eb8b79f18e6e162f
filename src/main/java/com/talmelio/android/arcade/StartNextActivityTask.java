/*
 * Decides, off the main thread, which activity the Kongdroid screen hands over to, then finishes
 * that screen and starts the choice. A VIEW intent that the application resolves as a deep link
 * moves on with the deep-link intent; a browsable VIEW intent without one yields null, so the next
 * matching activity is started; otherwise a saved original intent for this app is resumed, or Home
 * or ManageGames opens with clear-top. The activity's startTask reference is cleared once the
 * result arrives.
 */
package com.talmelio.android.arcade;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.talmelio.android.util.Logger;

import java.util.Set;

class StartNextActivityTask extends AsyncTask<Void, Void, Intent> {
    final Kongdroid activity;

    StartNextActivityTask(final Kongdroid activity) {
        this.activity = activity;
    }

    @Override
    protected Intent doInBackground(Void... params) {
        return resolveNextIntent(params);
    }

    @Override
    protected void onPostExecute(Intent nextIntent) {
        startNextActivity(nextIntent);
    }

    protected Intent resolveNextIntent(Void... params) {
        Logger.debug("Starting next activity task");

        Intent nextIntent = null;
        Intent intent = activity.getIntent();
        Set<String> categories = intent.getCategories();
        Uri data = intent.getData();

        // check for an inbound URI
        nextIntent = activity.app.resolveDeepLink(activity, data, true);
        if(("android.intent.action.VIEW".equals(intent.getAction()) || "android.intent.action.VIEW".equals(intent.getAction())) && nextIntent != null) {
            // just move forward, the deep link will launch the target
        } else if(("android.intent.action.VIEW".equals(intent.getAction()) || "android.intent.action.VIEW".equals(intent.getAction())) &&
            categories != null && categories.contains("android.intent.category.BROWSABLE")) {
            // leave it to the next matching activity
            Logger.debug("Starting next matching activity for intent: " + intent.toString());
            // A null result makes startNextActivity hand the launch intent to
            // startNextMatchingActivity.
            nextIntent = null;
        } else {
            if (intent.hasExtra("com.talmelio.android.kongarcade.originalIntent")) {
                // Resume the original intent if it targets an activity of this app, unless it targets DisplayGame
                Intent target = intent.getParcelableExtra("com.talmelio.android.kongarcade.originalIntent");
                ComponentName component = (target != null) ? target.getComponent() : null;
                // Only components in this package are resumed; a class name containing DisplayGame
                // falls through to the default destination below.
                if (component != null && activity.getPackageName().equals(component.getPackageName())) {
                    String clsName = component.getClassName();
                    if (!clsName.contains("DisplayGame")) {
                        Logger.info("Resuming intent: " + component.getClassName());
                        // setFlags replaces any flags the saved intent carried with clear-top
                        // alone.
                        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return target;
                    }
                }
            }

            // Otherwise launch Home or ManageGames
            Class<?> destination;
            // New users in onboarding and callers passing the skiphome extra go straight to
            // ManageGames; everyone else lands on Home.
            if (activity.app.isNewUserOnboarding() || intent.getBooleanExtra("com.talmelio.android.kongarcade.skiphome", false)) {
                destination = ManageGames.class;
            } else {
                destination = Home.class;
            }

            // Mark the new intent as clear-top
            nextIntent = new Intent(activity, destination);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        return nextIntent;
    }

    protected void startNextActivity(Intent nextIntent) {
        super.onPostExecute(nextIntent);
        Logger.debug("start activity task - onPostExecute - " + nextIntent);

        activity.startTask = null;
        // The screen finishes before the next activity starts, so it does not stay on the back
        // stack.
        activity.finish();

        if (nextIntent != null) {
            activity.startActivity(nextIntent);
        } else {
            // With no resolved intent, the original launch intent is offered to the next activity
            // that matches it after this one.
            activity.startNextMatchingActivity(activity.getIntent());
        }

    }

}
