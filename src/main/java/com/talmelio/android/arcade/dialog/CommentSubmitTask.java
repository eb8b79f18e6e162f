/*
 * Posts a comment off the UI thread and reports the outcome on it. doInBackground calls submit,
 * which sends the text and fills comment on success, or fills errors from the response's error
 * array on failure. onPostExecute calls showResult, which closes the dialog and then shows a
 * toast, notifies the dialog's listener or sends the user to login, depending on the ApiResult.
 * The task reads the game's developer and slug from the dialog's params.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.rating.Comment;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CommentSubmitTask extends AsyncTask<Void, Void, ApiResult> {
    final CommentDialog dialog;
    private final String text;
    private Comment comment;
    private List errors;

    public CommentSubmitTask(CommentDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
        // The constructor runs on the UI thread, so the title switches to the progress text before
        // execute starts.
        dialog.setTitle(R.string.comment_progress_title);
    }

    protected ApiResult submit(Void... voids) {
        ApiClient client = ApiClient.getInstance();

        HashMap<String, String> p = new HashMap<String, String>();
        p.put("comment[content]", text);
        p.put("comment[user_id]", "");

        // With developer "dev" and slug "my-game", the path is /games/dev/my-game/comments.json.
        ApiResponse response = client.post("/games/" + dialog.params.getString(CommentDialog.authorKey) + "/" + dialog.params.getString(CommentDialog.permalinkKey) + "/comments.json", p);
        org.json.JSONObject json = response.getJsonObject();
        if (response.isSuccessful()) {
            if (json != null) {
                try {
                    // A parse failure is only logged, so a successful result can reach the
                    // listener with comment still null.
                    comment = new Comment(json.getJSONObject("comment"));
                } catch (org.json.JSONException e) {
                    Logger.debug("exception parsing comment json", e);
                }
            } else {
                Logger.warn("CommentTask: problem parsing json");
            }
        } else if (json != null) {
            //show errors in the toast
            try {
                // optJSONArray gives null when "errors" is missing or is not an array; errors then
                // stays null and showResult falls back to the generic failure toast.
                org.json.JSONArray errorArrayContainer = json.optJSONArray("errors");
                if (errorArrayContainer != null) {
                    errors = new ArrayList(errorArrayContainer.length());
                    for (int i = 0; i < errorArrayContainer.length(); i++) {
                        errors.add(errorArrayContainer.getString(i));
                    }
                }
            } catch (org.json.JSONException e) {
                Logger.debug("exception parsing error json", e);
            }
        }

        return response.getResult();
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return submit(voids);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        DialogHelper.dismissDialog(dialog);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        showResult(result);
    }

    protected void showResult(ApiResult result) {
        // The dialog is dismissed before the checks below, so it closes whatever the result or
        // activity state.
        super.onPostExecute(result);
        DialogHelper.dismissDialog(dialog);
        Activity activity = dialog.getOwnerActivity();
        // No toast or login redirect is attempted for an activity that is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (isCancelled()) {
            return;
        }

        if (result.isSuccessful()) {
            Toast.makeText(activity, R.string.comment_successful_message, 5000).show();
            if (dialog.listener != null) {
                dialog.listener.onCommentPosted(comment);
            }
        } else if (result == ApiResult.ERROR_HTTP && errors != null && errors.size() > 0) {
            String errorMessage = StringUtils.getString(activity, R.string.comment_errors_message);
            for (Object errorText : errors) {
                errorMessage += StringUtils.getString(activity, R.string.comment_error_reason);
            }
            Toast.makeText(activity, errorMessage, 12000).show();
        } else if (result == ApiResult.ERROR_SESSION) {
            ((ArcadeApplication)activity.getApplication()).getUserManager().redirectToLogin(activity);
        } else {
            Toast.makeText(activity, R.string.comment_unsuccessful_message, 5000).show();
        }
    }
}
