/*
 * Repopulates the browser's adapter; LoadBadgesRunnable posts it to the UI thread after loading.
 */
package com.talmelio.android.arcade;

class RefreshBadgesRunnable implements Runnable {
	LoadBadgesRunnable loader;

	RefreshBadgesRunnable(LoadBadgesRunnable loader) { this.loader = loader; }

	public void run() {
		loader.browser.populateAdapter();
	}
}
