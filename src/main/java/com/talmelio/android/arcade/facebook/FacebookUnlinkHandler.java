/*
 * Interprets the server reply to a facebook unlink request; when the success flag is set it clears
 * the stored connection id, records a tracking event and returns SUCCESS. It does not override
 * onComplete, so it shows no message itself.
 */
package com.talmelio.android.arcade.facebook;

import android.os.Bundle;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;

final class FacebookUnlinkHandler extends SubmitCallback {

    final ArcadeApplication application;

    /**
     * Constructor.
     *
     * @param application The host application.
     */
    FacebookUnlinkHandler(ArcadeApplication application) {
        this.application = application;
    }


    @Override
    public ApiResult onResponse(ApiResponse response, Bundle extra) {
        ApiResult result;
        // A failed response keeps its own result; a successful one without JSON or with success
        // false becomes FAILURE.
        if (response.isSuccessful()) {
            org.json.JSONObject json = response.getJsonObject();
            if (json != null && json.optBoolean("success", false)) {
                Logger.info("Facebook account successfully unlinked!");
                application.getUserManager().getUser().setFacebookConnectionId(0L);
                application.trackEvent("Facebook", "Unlink");
                result = ApiResult.SUCCESS;
            } else {
                result = ApiResult.FAILURE;
            }
        } else {
            result = response.getResult();
        }
        return result;
    }
}
