/*
 * Finishes the Browse activity whenever the dialog is dismissed, whether by a button, by
 * cancelling or from code.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class BrowseDialogDismissListener implements DialogInterface.OnDismissListener {
	final Browse browse;

	BrowseDialogDismissListener(Browse browse) { this.browse = browse;}


	public void onDismiss(DialogInterface dialog) {
		browse.finish();
	}
}
