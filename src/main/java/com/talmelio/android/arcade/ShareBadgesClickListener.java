/*
 * On a dialog button press, records a ShareBadges tracking event and shows dialog 42 with the
 * bundle from buildBadgeNotificationBundle, reaching the application through the browser's app
 * field.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

import com.talmelio.android.arcade.facebook.FacebookManager;

class ShareBadgesClickListener implements DialogInterface.OnClickListener {
    final BadgeBrowser browser;

    ShareBadgesClickListener(BadgeBrowser browser) { this.browser = browser; }

    public void onClick(DialogInterface dialog, int which) {
        browser.app.trackEvent("Facebook", "ShareBadges");
        browser.showDialog(42, FacebookManager.buildBadgeNotificationBundle());
    }
}
