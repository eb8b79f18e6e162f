/*
 * Maps the sort radio group to ManageGames sort modes: the rating button sets mode 3 and the
 * newest button mode 2, each after an analytics event, while any other id only logs a warning.
 */
package com.talmelio.android.arcade;

import android.widget.RadioGroup;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

/**
 *  changes sort between newest and rating.
 */
class SortChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ManageGames games;


    SortChangeListener(final ManageGames activity) {
        this.games = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ArcadeApplication app = (ArcadeApplication) games.getApplication();

        switch (checkedId) {
            case R.id.sort_rating:
                app.trackEvent("ManageGames", "ChangeSort", "Rating");
                // These values are the ones ListOverlayScrollListener and OverlayUpdateRunnable
                // test, so changing them changes when and how the overlay shows.
                games.setSort(3, true);
                break;
            case R.id.sort_newest:
                app.trackEvent("ManageGames", "ChangeSort", "Newest");
                games.setSort(2, true);
                break;
            default:
                Logger.warn("unrecognized sort menu option: "
                    + checkedId);
        }
    }
}
