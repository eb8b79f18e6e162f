/*
 * On click, calls openProfile on the message held by ViewMessage, passing the ViewMessage
 * activity.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ViewMessageClickListener implements View.OnClickListener {
	final ViewMessage viewMessage;

	ViewMessageClickListener(ViewMessage viewMessage) { this.viewMessage = viewMessage; }
	public void onClick(View v) { viewMessage.message.openProfile(viewMessage); }

}
