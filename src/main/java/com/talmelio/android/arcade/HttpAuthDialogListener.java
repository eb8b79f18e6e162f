/*
 * When the dialog button is pressed, reads the username and password typed into the dialog's view
 * and passes them to the Browse web view's setHttpAuthentication. The view must be the inflated
 * dialog layout holding username_edit and password_edit EditTexts.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talmelio.android.kongarcade.R;

class HttpAuthDialogListener implements DialogInterface.OnClickListener {

	final Browse browse;

	final View view;

	HttpAuthDialogListener(Browse browse, View view) {
		this.browse = browse;
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
        String username = ((EditText)view.findViewById(R.id.username_edit)).getText().toString();
        String password = ((EditText)view.findViewById(R.id.password_edit)).getText().toString();
		this.browse.webView.setHttpAuthentication(username, password);
	}

}
