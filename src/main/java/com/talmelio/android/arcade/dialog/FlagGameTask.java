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

    public FlagGameTask(FlagDialog flagdialog, String s, String s1) {
        owner = flagdialog;
        reason = s;
        description = s1;
        flagdialog.setTitle(R.string.flag_progress_title);
    }

    @Override
    protected ApiResult doInBackground(Void... avoid) {
        ApiClient apiclient = ApiClient.getInstance();
        HashMap hashmap = new HashMap();
        hashmap.put("flag[reason]", reason);
        hashmap.put("flag[description]", description);
        return apiclient.post((new StringBuilder("/games/")).append(owner.args.getString(FlagDialog.KEY_OWNER)).append("/").append(owner.args.getString(FlagDialog.KEY_GAME)).append("/flags.json").toString(), hashmap).getResult();
    }

    protected void onCancelled() {
        super.onCancelled();
        DialogHelper.dismissDialog(owner);
    }

    @Override
    protected void onPostExecute(ApiResult apiresult) {
        super.onPostExecute(apiresult);
        DialogHelper.dismissDialog(owner);
        android.app.Activity activity = owner.getOwnerActivity();
        if (activity == null || activity.isFinishing() || isCancelled()) {
            return;
        }
        if (apiresult.isSuccessful()) {
            Toast.makeText(activity, R.string.flag_game_successful_message, 5000).show();
            if (owner.callback != null) {
                owner.callback.onSuccess();
                return;
            }
        } else if (apiresult == ApiResult.ERROR_SESSION) {
            ((ArcadeApplication) activity.getApplication()).getUserManager().redirectToLogin(activity);
            return;
        } else {
            Toast.makeText(activity, R.string.flag_game_unsuccessful_message, 5000).show();
            return;
        }
    }
}
