/*
 * Sets the browser's badges to the current user's earned badges, resolved through the game
 * manager, then posts a RefreshBadgesRunnable to repopulate the adapter on the UI thread.
 */
package com.talmelio.android.arcade;

class LoadBadgesRunnable implements Runnable {
	final BadgeBrowser browser;

	LoadBadgesRunnable(BadgeBrowser browser) { this.browser = browser; }

	public void run() {
		browser.badges = browser.getArcadeApplication().getGameManager().getBadges(browser.getArcadeApplication().getCurrentUser().getEarnedBadges());
		browser.runOnUiThread(new RefreshBadgesRunnable(this));
	}
}
