/*
 * Background task that sends a flag report for one game and then reports the outcome through the
 * owning dialog's activity. The constructor runs on the calling thread and switches the dialog
 * title to a progress message. doInBackground posts the reason and description, and onPostExecute
 * or onCancelled closes the dialog. A result of success shows a toast and notifies the dialog's
 * callback. A session error sends the user to login, and any other failure shows an error toast.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talmelio.android.net.ApiClient;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.DialogHelper;

import java.util.HashMap;

class FlagGameTask extends AsyncTask<Void, Void, ApiResult> {
    final FlagDialog owner;
    private final String reason;
    private final String description;

    public FlagGameTask(FlagDialog owner, String reason, String description) {
        this.owner = owner;
        this.reason = reason;
        this.description = description;
        owner.setTitle(R.string.flag_progress_title);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        ApiClient client = ApiClient.getInstance();
        HashMap postParams = new HashMap();
        postParams.put("flag[reason]", reason);
        postParams.put("flag[description]", description);
        // The owner and game come from the dialog's arguments, so owner "a" and game "b" give the
        // path "/games/a/b/flags.json".
        return client.post((new StringBuilder("/games/")).append(owner.args.getString(FlagDialog.KEY_OWNER)).append("/").append(owner.args.getString(FlagDialog.KEY_GAME)).append("/flags.json").toString(), postParams).getResult();
    }

    protected void onCancelled() {
        super.onCancelled();
        DialogHelper.dismissDialog(owner);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        // The dialog is closed before the activity check, so it goes away even when no feedback
        // can be shown.
        DialogHelper.dismissDialog(owner);
        android.app.Activity activity = owner.getOwnerActivity();
        if (activity == null || activity.isFinishing() || isCancelled()) {
            return;
        }
        if (result.isSuccessful()) {
            Toast.makeText(activity, R.string.flag_game_successful_message, 5000).show();
            if (owner.callback != null) {
                owner.callback.onSuccess();
                return;
            }
        } else if (result == ApiResult.ERROR_SESSION) {
            ((ArcadeApplication) activity.getApplication()).getUserManager().redirectToLogin(activity);
            return;
        } else {
            Toast.makeText(activity, R.string.flag_game_unsuccessful_message, 5000).show();
            return;
        }
    }
}
