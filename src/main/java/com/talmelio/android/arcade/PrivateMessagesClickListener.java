/*
 * Opens message dialog 48 for the profile's user in the private messages folder. It passes false
 * and -1L as the last two arguments, where ViewMessageShareListener passes true and a real message
 * id.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.arcade.dialog.MessageDialog;

class PrivateMessagesClickListener implements View.OnClickListener {
	final Profile profile;

	PrivateMessagesClickListener(Profile profile) {
		this.profile = profile;
	}
	public void onClick(View view) {
		profile.showDialog(48, MessageDialog.createArguments(profile.getUsername(), MessageFolder.PRIVATE_MESSAGES, false, -1L));
	}
}
