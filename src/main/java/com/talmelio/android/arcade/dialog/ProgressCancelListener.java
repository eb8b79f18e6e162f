/*
 * Stops a SubmitProgressDialog's running request whenever the dialog is cancelled.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.util.Logger;

class ProgressCancelListener implements DialogInterface.OnCancelListener
{
	final SubmitProgressDialog dialog;

	ProgressCancelListener( SubmitProgressDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void onCancel( DialogInterface dialogInterface ) {
		Logger.info( "SubmitProgressDialog canceled" );
		if ( dialog.submitTask != null )
		{
			Logger.warn( "Canceling progress task" );
			// Cancelling with interruption means the task's onCancelled runs instead of
			// onPostExecute.
			dialog.submitTask.cancel( true );
			// Clearing the field stops submit from cancelling this task again.
			dialog.submitTask = null;
		}
	}
}
