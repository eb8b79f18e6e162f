/*
 * Goes back to the Home activity; FLAG_ACTIVITY_CLEAR_TOP means that if Home is already in the
 * task, the activities above it, Browse among them, are closed.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class BrowseHomeClickListener implements android.view.View.OnClickListener {
	final Browse browse;

	BrowseHomeClickListener(Browse browse) { this.browse = browse; }

	public void onClick(View v) {
		Intent closeView = new Intent(browse, Home.class);
		closeView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ArcadeApplication.launchActivity(browse, closeView);
	}
}
