/*
 * Handles a SubmitProgressDialog's submit button by starting its request through submit.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final SubmitProgressDialog dialog;

	SubmitClickListener( SubmitProgressDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick( View view ) {
		dialog.submit();
	}
}
