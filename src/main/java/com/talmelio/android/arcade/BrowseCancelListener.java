/*
 * When the dialog is cancelled, calls cancel on the Browse web view and then finishes the Browse
 * activity.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class BrowseCancelListener implements DialogInterface.OnCancelListener {
	final Browse browse;

	BrowseCancelListener(Browse browse) { this.browse = browse;}

	public void onCancel(DialogInterface dialog) {
		browse.webView.cancel();
		browse.finish();
	}
}
