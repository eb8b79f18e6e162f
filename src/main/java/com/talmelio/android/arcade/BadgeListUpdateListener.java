/*
 * On a user change, logs and posts a BadgeListRefreshRunnable through runOnUiThread, so the list
 * rebuild runs on the UI thread whichever thread calls onChanged.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.data.user.UserChangeListener;
import com.talmelio.android.util.Logger;

class BadgeListUpdateListener implements UserChangeListener {
	final BadgeBrowser browser;

	BadgeListUpdateListener(BadgeBrowser browser) { this.browser = browser; }

	public void onChanged() {
		Logger.debug("Badge list updated, refreshing!");
		browser.runOnUiThread(new BadgeListRefreshRunnable(this));
	}

}
