/*
 * Handles cancelling the filter dialog: it records a ChangeFilters event with the flags as they
 * are now, then puts back the flags saved when the dialog opened.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class GameListFilterCancelListener implements DialogInterface.OnCancelListener
{
    final GameListActivity activity;
    final int previousFilters;

    GameListFilterCancelListener(GameListActivity activity, int previousFilters)
    {
        this.activity = activity;
        this.previousFilters = previousFilters;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        ArcadeApplication app = (ArcadeApplication) activity.getApplication();
        app.trackEvent("ManageGames", "ChangeFilters", null, activity.getFilterMap(activity.filterFlags));
        // Restores the flags captured when this listener was built, discarding every toggle made
        // in the dialog.
        activity.filterFlags = previousFilters;
    }
}
