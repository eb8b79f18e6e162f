/*
 * Opens a badge dialog when a row is tapped. In profile mode the dialog is shown for the badge and
 * the browsed username; otherwise it fetches the user's statistics for the badge's game from
 * badgeData, shows the dialog with them, and then passes the same statistics to
 * UserStatistics.evict.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.user.UserStatistics;

class BadgeRowClickListener implements View.OnClickListener {
	final BadgeAdapter adapter;
	final Badge badge;

	BadgeRowClickListener(BadgeAdapter adapter, Badge badge) {
		this.adapter = adapter;
		this.badge = badge;
	}

	@SuppressWarnings("synthetic-access")
	public void onClick(View v) {
		if (adapter.browser.isProfileMode()) {
			adapter.browser.showBadgeDialogForName(badge, adapter.browser.getUsername());
		} else {
			UserStatistics gameStats = UserStatistics.get(adapter.browser.badgeData, badge.getGame());
			adapter.browser.showBadgeDialogForBadge(badge, gameStats);
			UserStatistics.evict(gameStats);
		}
	}
}
