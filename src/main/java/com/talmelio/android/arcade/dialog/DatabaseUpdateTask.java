package com.talmelio.android.arcade.dialog;

import android.os.AsyncTask;

import com.talmelio.android.arcade.errors.ArcadeException;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

/**
 * Updates the database, showing a progress dialog.
 */
class DatabaseUpdateTask extends AsyncTask {
    final UpdateGamesDialog dialog;

    DatabaseUpdateTask(UpdateGamesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateDatabase((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishUpdate((Boolean) result);
    }

    /**
     * Update the database
     *
     * @param args An unused parameter array.
     * @return false if the initialization fails.
     */
    protected Boolean updateDatabase(Void... args) {
        try {
            dialog.app.initialize(true);
            return true;
        } catch (ArcadeException e) {
            Logger.error("Initialization failed while updating database", e);
            return false;
        }
    }

    /**
     * Cleanup the progress dialog and keep going.
     * @param success Ignored
     */
    protected void finishUpdate(Boolean success) {
        if (dialog.isShowing() && !dialog.activity.isFinishing()) {
            DialogHelper.dismissDialog(dialog);
            dialog.launchActivity();
        }
    }

    /**
     * Cleanup the progress dialog.
     */
    protected void onCancelled() {
        if (!dialog.activity.isFinishing()) {
            DialogHelper.dismissDialog(dialog);
        }
    }
}
