/*
 * Handles the cancel button of a SubmitProgressDialog by closing the dialog through
 * DialogHelper.dismissDialog.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class SubmitCancelClickListener implements View.OnClickListener {
	final SubmitProgressDialog dialog;

	SubmitCancelClickListener( SubmitProgressDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick( View view ) {
		DialogHelper.dismissDialog( dialog );
	}
}
