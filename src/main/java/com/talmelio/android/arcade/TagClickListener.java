/*
 * Click handler for one badge item in GameInfo. It passes the badge it was created with to
 * showBadgeDialog.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.badge.Badge;

/**
 * Pop up a dialog showing the badge information.
 *
 */
class TagClickListener implements View.OnClickListener {
    final GameInfo info;
    final Badge item;

    TagClickListener(GameInfo info, Badge item) {
        this.info = info;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        info.showBadgeDialog(item);
    }
}
