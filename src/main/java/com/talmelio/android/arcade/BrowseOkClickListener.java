/*
 * On a dialog button press, cancels the Browse web view before finishing the activity, the same
 * steps as the cancel path.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class BrowseOkClickListener implements DialogInterface.OnClickListener {
	final Browse browse;

	BrowseOkClickListener(Browse browse) { this.browse = browse; }

	public void onClick(DialogInterface dialog, int which) {
		browse.webView.cancel();
		browse.finish();
	}

}
