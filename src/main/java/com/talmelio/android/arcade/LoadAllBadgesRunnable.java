/*
 * Loads every badge from the game manager into both pendingBadges and badges on the browser, then
 * posts a RefreshListRunnable so the adapter is repopulated on the UI thread.
 */
package com.talmelio.android.arcade;

class LoadAllBadgesRunnable implements Runnable {
	final BadgeBrowser browser;

	LoadAllBadgesRunnable(BadgeBrowser browser) { this.browser = browser; }

	public void run() {
		browser.pendingBadges = browser.getArcadeApplication().getGameManager().getAllBadges();
		browser.badges = browser.pendingBadges;
		browser.runOnUiThread(new RefreshListRunnable(this));
	}
}
