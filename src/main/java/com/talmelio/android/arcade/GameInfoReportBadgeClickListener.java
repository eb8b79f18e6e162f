/*
 * Forwards a click to GameInfo.reportMissingBadge() and ignores which view received the click.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoReportBadgeClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoReportBadgeClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.reportMissingBadge();
    }
}
