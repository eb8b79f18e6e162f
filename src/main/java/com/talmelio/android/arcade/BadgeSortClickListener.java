/*
 * Applies a choice from the sort dialog: which indexes BadgeBrowser.SORT_OPTIONS, so the dialog
 * items must be listed in that array's order. The choice is tracked by its label and the list is
 * rebuilt.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class BadgeSortClickListener implements DialogInterface.OnClickListener {
	final BadgeBrowser browser;

	BadgeSortClickListener(BadgeBrowser browser) { this.browser = browser; }

	public void onClick(DialogInterface dialog, int which) {
			browser.sortOption = BadgeBrowser.SORT_OPTIONS[which];
			((ArcadeApplication)browser.getApplication()).trackEvent("BadgeBrowser","ChangeSort", browser.sortOption.getLabel());
			browser.updateBadgeList(true);
	}

}
