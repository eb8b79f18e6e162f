/*
 * Opens message dialog 48 for the message being shown. For the MESSAGES folder the recipient is
 * the targetUser given at construction; for any other folder it is the message's own username. The
 * arguments also carry the folder, true and the message id, so with MESSAGES and targetUser set,
 * the dialog goes to that user for this message.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.arcade.dialog.MessageDialog;

class ViewMessageShareListener implements View.OnClickListener {
	final ViewMessage viewMessage;

	final MessageFolder type;

	final String targetUser;

	ViewMessageShareListener(ViewMessage viewMessage, MessageFolder type, String targetUser) {
		this.viewMessage = viewMessage;
		this.type = type;
		this.targetUser = targetUser;
	}

	public void onClick(View v) {
		String recipient = type.equals(MessageFolder.MESSAGES) ? targetUser : viewMessage.message.getUsername();
		viewMessage.showDialog(48, MessageDialog.createArguments(recipient, type, true, viewMessage.message.getId()));
	}
}
