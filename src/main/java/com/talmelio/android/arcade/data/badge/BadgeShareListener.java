/*
 * Receives the choice made in the badge share chooser and records a Share analytics event for it.
 * It then routes the choice: TALMELIO and FACEBOOK go to the controller's own flows, and any other
 * target goes to the controller's share task.
 */
package com.talmelio.android.arcade.data.badge;

import android.content.pm.ResolveInfo;

import com.talmelio.android.arcade.dialog.ShareListener;
import com.talmelio.android.arcade.dialog.ShareType;
import com.talmelio.android.arcade.data.AnalyticsParams;

/**
 * Responsible for handling the share type of a badge.
 *
 */
class BadgeShareListener implements ShareListener {
    final BadgeShareController controller;
    
    BadgeShareListener(BadgeShareController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onShareTargetSelected(ResolveInfo info, ShareType shareType)
    {
        this.controller.app.trackEvent("Share",
                "ShareBadges", AnalyticsParams.shareParams(shareType, info));
        
        // For Facebook, the controller first sends a guest to login, or asks a signed-in user
        // without a connection to link accounts, before sharing.
        if (ShareType.TALMELIO.equals(shareType)) {
            this.controller.shareOnTalmelio();
        } else if (ShareType.FACEBOOK.equals(shareType)) {
            this.controller.shareOnFacebook();
        } else {
            // Hand any other target over to the share task
            this.controller.shareTask.startShare(info, shareType);
        }
    }

    @Override
    public void onNoTargetSelected() {
        this.controller.app.trackEvent("Share",
                "ShareBadges", AnalyticsParams.shareParams(null, null));
    }
}
