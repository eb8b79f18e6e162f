/*
 * Repopulates the browser's adapter; LoadAllBadgesRunnable posts it to the UI thread after
 * loading.
 */
package com.talmelio.android.arcade;

class RefreshListRunnable implements Runnable {
	final LoadAllBadgesRunnable loader;

	RefreshListRunnable(LoadAllBadgesRunnable loader) { this.loader = loader; }

	public void run() {
		loader.browser.populateAdapter();
	}
}
