/*
 * Runs a SubmitProgressDialog's request off the UI thread and reports the outcome back on it.
 * doInBackground picks the ApiClient call from the dialog's requestMethod and lets the callback's
 * onResponse turn the response into an ApiResult. onPostExecute dismisses the dialog and, while
 * the owner activity is alive, shows a toast or sends a session error to login before calling
 * onComplete; a cancelled task only dismisses the dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

class SubmitProgressTask extends AsyncTask<Void, Void, ApiResult> {
    final SubmitProgressDialog dialog;

    SubmitProgressTask(SubmitProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog's request fields are read when the task runs, not when it is built, so they have
     * to be set before submit.
     */
    protected ApiResult performRequest(Void... voids) {
        ApiClient client = ApiClient.getInstance();
        ApiResponse response;
        Logger.debug("SubmitProgressTask.SubmitProgressTask: " + dialog.requestMethod + " : " + dialog.requestUri);
        if (RequestMethod.POST.equals(dialog.requestMethod)) {
            response = client.post(dialog.requestUri, dialog.params);
        } else if (RequestMethod.DELETE.equals(dialog.requestMethod)) {
            // DELETE sends no params, even when the argument bundle carried some.
            response = client.delete(dialog.requestUri);
        } else if (RequestMethod.POST_SECURE.equals(dialog.requestMethod)) {
            response = client.postSecure(dialog.requestUri, dialog.params);
        } else {
            // A null method also ends here, e.g. when submit runs before applyArguments has set
            // one.
            throw new IllegalStateException("SubmitProgressDialog: request method not valid - " + dialog.requestMethod);
        }

        Logger.debug("SubmitProgressTask.response: " + response.getText());

        if (dialog.callback != null) {
            // The callback may replace the response's own result; this call runs on the background
            // thread.
            return dialog.callback.onResponse(response, dialog.requestData);
        } else {
            return response.getResult();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Runs on the UI thread in place of onPostExecute after cancel, so a cancelled request
        // shows no toast and calls no onComplete.
        DialogHelper.dismissDialog(dialog);
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return performRequest(voids);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        showResult(result);
    }

    protected void showResult(ApiResult result) {
        super.onPostExecute(result);
        // The dialog is dismissed before any check, so it closes even when nothing else is shown.
        DialogHelper.dismissDialog(dialog);
        Activity owner = dialog.getOwnerActivity();
        if (owner == null || owner.isFinishing() || isCancelled()) {
            // Nothing is shown once the owner activity is gone or the task was cancelled.
            return;
        }

        // Success with an empty successMessage shows nothing; the error branch uses isNotBlank, so
        // an error message of only spaces is skipped as well.
        if (result.isSuccessful() && StringUtils.isNotEmpty(dialog.successMessage)) {
            Toast.makeText(owner, dialog.successMessage, Toast.LENGTH_LONG).show();
        } else if (!result.isSuccessful()) {
            // Compared by identity: only the ERROR_SESSION constant leads to the login redirect,
            // and that case shows no error toast.
            if (result == ApiResult.ERROR_SESSION) {
                ArcadeApplication app = (ArcadeApplication) owner.getApplication();
                app.getUserManager().redirectToLogin(owner);
            } else if (StringUtils.isNotBlank(dialog.errorMessage)) {
                Toast.makeText(owner, dialog.errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        if (dialog.callback != null) {
            // onComplete gets success and failure alike, but is skipped whenever the early return
            // above was taken.
            dialog.callback.onComplete(dialog.getOwnerActivity(), result, dialog.requestData);
        }
    }
}
