package com.talmelio.android.arcade.data.badge;

import com.talmelio.android.arcade.facebook.ActionCallback;

/**
 * Callback that shares the badge on Facebook once the permission request is accepted.
 *
 */
class BadgeShareLoginAction extends ActionCallback {
    final BadgeShareController controller;

    BadgeShareLoginAction(BadgeShareController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onAccept() {
        this.controller.shareOnFacebookNow();
    }
}
