package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

/**
 * Closes the owning dialog through DialogHelper when its cancel button is tapped.
 */
class CancelClickListener2 implements View.OnClickListener {
	final SubmitProgressDialog dialog;

	CancelClickListener2( SubmitProgressDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick( View view ) {
		DialogHelper.dismissDialog( dialog );
	}
}
