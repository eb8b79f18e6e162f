/*
 * On click, calls unFriend on the Profile it was created with.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ProfileRefreshClickListener implements View.OnClickListener {
	final Profile profile;

	ProfileRefreshClickListener(Profile profile) {
		this.profile = profile;
	}
	public void onClick(View view) {
		profile.unFriend();
	}
}
