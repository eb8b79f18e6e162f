/*
 * Handles the server reply to a facebook link request and reports the outcome to the user.
 * onResponse checks the reply, then polls the facebook manager for the link status using the
 * returned request id and the access token from the submitted params. A result other than a
 * conflict is passed to the user manager's login handling. On a conflict it records the
 * already-linked username, and onComplete later uses that to choose a collision dialog over a
 * plain failure toast before notifying the optional listener.
 */
package com.talmelio.android.arcade.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.arcade.data.user.JsonBundleResponse;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

final class FacebookLinkHandler extends SubmitCallback {

    final ArcadeApplication application;
    final ActionCallback listener;


    /**
     * The username of the account already linked to this facebook user.
     *
     * Set in onResponse only in the event of a collision, and then read in onComplete.
     */
    private volatile String collisionUsername = null;

    /**
     * Constructor.
     *
     * @param application The host application.
     * @param listener Optional - if non-null, is notified whether linking succeeded or failed.
     */
    FacebookLinkHandler(ArcadeApplication application,
                        ActionCallback listener) {
        this.application = application;
        this.listener = listener;
    }


    @Override
    public ApiResult onResponse(ApiResponse response, Bundle extra) {
        ApiResult result;
        // An unsuccessful response passes its own result through; a successful one still needs a
        // JSON body with success true and a positive request_id, or the result is FAILURE.
        if (response.isSuccessful()) {
            org.json.JSONObject json = response.getJsonObject();
            if (json != null && json.optBoolean("success", false)) {
                long requestId = json.optLong("request_id", 0L);
                if (requestId > 0) {
                    Logger.info("Polling link result...");
                    // Requires extra to carry a params bundle holding the access token that was
                    // submitted; Bundle.getBundle returns null when it is absent, and the next
                    // line would then throw.
                    Bundle params = extra.getBundle("params");
                    String facebookToken = params.getString("access_token");
                    JsonBundleResponse bundleResponse =
                            application.getUserManager().getFacebookManager().pollConnectionStatus(requestId,
                                    facebookToken);
                    // A conflict returns at once, skipping handleLoginResult, and leaves
                    // collisionUsername set so onComplete can show the collision dialog.
                    if (bundleResponse.getResult() == ApiResult.ERROR_CONFLICT) {
                        collisionUsername = bundleResponse.getExtras().getString("username");
                        return bundleResponse.getResult();
                    }
                    result = application.getUserManager().handleLoginResult(bundleResponse).getResult();
                } else {
                    result = ApiResult.FAILURE;
                }
            } else {
                result = ApiResult.FAILURE;
            }
        } else {
            result = response.getResult();
        }
        return result;
    }


    @Override
    public void onComplete(Activity activity, ApiResult result, Bundle extra) {
        // The collision dialog is chosen only when onResponse stored a username; any other failure
        // shows the toast instead, and either way the listener hears onDecline.
        if (result.isFailure()) {
            if (collisionUsername != null) {
                Dialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.link_facebook_title)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(StringUtils.getString(R.string.link_facebook_collision_message, new Object[]{}))
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok_button, null)
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                Toast.makeText(activity, R.string.link_facebook_unsuccessful_message,
                        Toast.LENGTH_LONG).show();
            }
            if (listener != null) {
                listener.onDecline();
            }
        } else {
            if (listener != null) {
                listener.onAccept();
            }
        }
    }
}
