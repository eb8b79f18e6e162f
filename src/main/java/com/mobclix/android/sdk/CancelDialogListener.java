/*
 * Cancels whichever dialog it is attached to, whatever button is pressed. The stored owner is not
 * read.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final DialogHost owner;

	CancelDialogListener(DialogHost view) {
		owner = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
         dialog.cancel();	
    }

}
