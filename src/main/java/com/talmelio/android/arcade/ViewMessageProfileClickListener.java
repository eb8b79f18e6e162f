/*
 * On click, calls openProfile on the held message list entry and passes it the ViewMessage screen
 * it was built with.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageList.Entry;

class ViewMessageProfileClickListener implements View.OnClickListener {
	final ViewMessage message;

	final Entry entry;

	ViewMessageProfileClickListener(ViewMessage message, Entry entry) {
		this.message = message;
		this.entry = entry;
	}

	public void onClick(View v) {
		this.entry.openProfile(message);
	}
}
