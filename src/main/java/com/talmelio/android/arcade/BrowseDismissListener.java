/*
 * Finishes the Browse activity on every dismissal of the dialog it is attached to, leaving the web
 * view alone.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class BrowseDismissListener implements DialogInterface.OnDismissListener {
	final Browse browse;

	BrowseDismissListener(Browse browse) { this.browse = browse; }
	public void onDismiss(DialogInterface dialog) { browse.finish(); }
}
