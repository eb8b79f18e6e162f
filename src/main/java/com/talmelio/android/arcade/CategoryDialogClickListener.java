/*
 * Handles a pick in the category dialog: it logs an analytics event with the chosen category name,
 * clears the search with false, sets the category with true, then plays a state-change animation
 * on the game list whose end listener reloads the list.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talmelio.android.arcade.data.filter.CategoryCount;
import com.talmelio.android.kongarcade.R;

class CategoryDialogClickListener implements DialogInterface.OnClickListener {
    final ManageGames activity;
    /**
     * Indexed directly by the dialog's which argument, so it must be in the same order as the
     * dialog's items.
     */
    final CategoryCount[] categories;


    CategoryDialogClickListener(
        final ManageGames activity,
        final CategoryCount[] categories
    ) {
        this.activity   = activity;
        this.categories = categories;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ((ArcadeApplication) activity.getApplication()).trackEvent(
            "ManageGames",
            "ChangeCategory",
            categories[which].getName()
        );
        // reset the search filter
        activity.setSearchTerms(null, false);
        activity.setCategory(categories[which].getName(), true);
        View container= activity.getListView();
        Animation anim =AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.gamelist_state_change);
        // On animation end reload the gamelist with the new filtering
        anim.setAnimationListener(new ManageGamesAnimationListener(activity));
        container.startAnimation(anim);
    }

}
