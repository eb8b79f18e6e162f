/*
 * Asks the owner's ad view to show the owner's stored show request.
 */
package com.mobclix.android.sdk;

class ShowAdRunnable implements Runnable {
	final MobclixJavascriptInterface owner;

	ShowAdRunnable(MobclixJavascriptInterface view) {
		owner = view;
	}
	
	public void run() {
		owner.adView.show(owner.showRequest);
	}

}
