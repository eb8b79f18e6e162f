package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.arcade.dialog.MessageDialog;

class ViewMessageShareListener implements View.OnClickListener {
	final ViewMessage message;

	final MessageFolder type;

	final String text;

	ViewMessageShareListener(ViewMessage message, MessageFolder type, String text) {
		this.message = message;
		this.type = type;
		this.text = text;
	}

	public void onClick(View v) {
		String shareText = type.equals(MessageFolder.MESSAGES) ? text : message.message.getUsername();
		message.showDialog(48, MessageDialog.createArguments(shareText, type, true, message.message.getId()));
	}
}
