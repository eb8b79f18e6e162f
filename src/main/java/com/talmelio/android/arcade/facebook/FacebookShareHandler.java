/*
 * Interprets the server reply to a facebook share and picks the failure message to show.
 * onResponse either polls the facebook manager for the wall post status or maps an error code to a
 * message resource stored in messageResId. onComplete runs afterward and toasts that message only
 * when the result is a failure. messageResId starts as the generic unsuccessful message, so
 * unknown errors fall back to it.
 */
package com.talmelio.android.arcade.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;

final class FacebookShareHandler extends SubmitCallback {

    final ArcadeApplication application;

    private int messageResId = R.string.share_on_facebook_unsuccessful_message;


    /**
     * Constructor.
     *
     * @param application The host application.
     */
    FacebookShareHandler(ArcadeApplication application) {
        this.application = application;
    }


    @Override
    public ApiResult onResponse(ApiResponse response, Bundle extra) {
        // Defaults to FAILURE, so a non-successful response or a missing JSON body both end as
        // failure with the generic message.
        ApiResult result = ApiResult.FAILURE;
        if (response.isSuccessful()) {
            org.json.JSONObject json = response.getJsonObject();
            if (json != null) {
                String error = json.optString("error", null);
                org.json.JSONObject facebook = json.optJSONObject("facebook");
                if (facebook != null) {
                    // The top-level error wins; the nested facebook error is used only when the
                    // top level has none.
                    if (error == null) {
                        error = facebook.optString("error", null);
                    }

                    if (facebook.optBoolean("success", false)) {
                        // extra must name the facebook field that holds the request id and the
                        // resource to poll; a missing id field yields -1.
                        String requestIdKey = extra.getString("status_id_key");
                        String statusCheckResource = extra.getString("status_check_resource");
                        long requestId = facebook.optLong(requestIdKey, -1L);
                        result = application.getUserManager().getFacebookManager()
                            .pollWallPostStatus(statusCheckResource, requestId).getResult();

                        if (result.equals(ApiResult.ERROR_DATA)) {
                            // if this result is an ERROR_DATA, overwrite the message ID
                            messageResId = R.string.share_on_facebook_error_in_result;
                        }
                        // otherwise, leave the message as the default


                        return result;
                    }
                }
                // Reached when facebook is absent or its success flag is false, e.g. a nested
                // error of not_connected selects the not-linked message and returns FAILURE.
                if ("cant_post".equals(error)) {
                    messageResId = R.string.share_on_facebook_error_cant_post;
                } else if ("not_connected".equals(error)) {
                    messageResId = R.string.share_on_facebook_error_not_linked;
                } else if ("in_progress".equals(error)) {
                    messageResId = R.string.share_on_facebook_error_in_progress;
                }
            }
        }
        return result;
    }


    @Override
    public void onComplete(Activity activity, ApiResult result, Bundle extra) {
        if (result.isFailure()) {
            Toast.makeText(activity, messageResId, Toast.LENGTH_LONG).show();
        }
    }
}
