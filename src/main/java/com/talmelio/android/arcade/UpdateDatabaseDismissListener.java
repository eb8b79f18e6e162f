/*
 * Finishes the UpdateGameDatabase activity when the dialog is dismissed, skipping the call if the
 * activity is already finishing so that it is not finished twice.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class UpdateDatabaseDismissListener implements DialogInterface.OnDismissListener {
	final UpdateGameDatabase database;

	UpdateDatabaseDismissListener(UpdateGameDatabase database) { this.database = database; }
	public void onDismiss(DialogInterface dialog) {
		if (!database.isFinishing())
			database.finish();
	}
}
