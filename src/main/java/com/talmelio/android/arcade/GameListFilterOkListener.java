/*
 * Confirms the filter dialog: it records a ChangeFilters event with the current flags, refreshes
 * web view cache sizes when one flag has just been turned on, then reloads the game list.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

import com.talmelio.android.arcade.data.WebViewCacheManager;

class GameListFilterOkListener implements DialogInterface.OnClickListener
{
    final GameListActivity activity;
    final int filters;

    GameListFilterOkListener(GameListActivity activity, int filters)
    {
        this.activity = activity;
        this.filters = filters;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ArcadeApplication app = (ArcadeApplication) activity.getApplication();
        app.trackEvent("ManageGames", "ChangeFilters", null, activity.getFilterMap(activity.filterFlags));

        // Refreshes only when bit 0x10 is set now but was clear in the flags saved at
        // construction, e.g. saved 0x01 and current 0x11; keeping it on or turning it off skips
        // the refresh.
        if ((activity.filterFlags & 0x10) != 0
                && (filters & 0x10) == 0)
        {
            WebViewCacheManager.refreshCacheSizes();
        }

        activity.reloadGames(true);
    }
}
