package com.talmelio.android.arcade;

import android.view.View;

class ViewMessageClickListener implements View.OnClickListener {
	final ViewMessage message;

	ViewMessageClickListener(ViewMessage message) { this.message = message; }
	public void onClick(View v) { message.message.openProfile(message); }

}
