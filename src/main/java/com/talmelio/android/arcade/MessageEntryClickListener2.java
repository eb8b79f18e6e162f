package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageList.Entry;

class MessageEntryClickListener2 implements View.OnClickListener {
	final ViewMessage message;

	final Entry entry;

	MessageEntryClickListener2(ViewMessage message, Entry entry) {
		this.message = message;
		this.entry = entry;
	}

	public void onClick(View v) {
		this.entry.openProfile(message);
	}
}
