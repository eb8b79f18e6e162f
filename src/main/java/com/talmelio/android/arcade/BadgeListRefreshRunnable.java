/*
 * Asks the listener's browser to rebuild its badge list with true; BadgeListUpdateListener posts
 * it to the UI thread.
 */
package com.talmelio.android.arcade;

class BadgeListRefreshRunnable implements Runnable {
	final BadgeListUpdateListener listener;

	BadgeListRefreshRunnable(BadgeListUpdateListener listener) { this.listener = listener; }

	public void run() {
		listener.browser.updateBadgeList(true);
	}

}
