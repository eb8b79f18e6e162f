/*
 * On click, sets the permission whose key is stored in first to 0. first must be an Integer for
 * the cast.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class CloseCallbackListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	CloseCallbackListener(MobclixJavascriptInterface view, Object obj) {
		super(obj);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
     	owner.permissions.put((Integer)first, 0);
	}
}
