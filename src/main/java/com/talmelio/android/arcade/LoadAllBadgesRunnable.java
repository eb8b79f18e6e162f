package com.talmelio.android.arcade;

class LoadAllBadgesRunnable implements Runnable {
	final BadgeBrowser browser;

	LoadAllBadgesRunnable(BadgeBrowser browser) { this.browser = browser; }

	public void run() {
		browser.pendingBadges = browser.getArcadeApplication().getGameManager().getAllGameLinks();
		browser.badges = browser.pendingBadges;
		browser.runOnUiThread(new RefreshListRunnable(this));
	}
}
