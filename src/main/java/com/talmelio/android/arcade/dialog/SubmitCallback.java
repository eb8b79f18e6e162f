package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;

/**
 * Optional callback for SubmitProgressDialog requests.
 */
public class SubmitCallback {
    /**
     * Called before the request is made.
     */
    public void onPrepare(Bundle arguments) {
    }

    /**
     * Called in a background thread before the request is resolved to
     * an ApiResult.
     *
     * @param response the response from the API call.
     */
    public ApiResult onResponse(ApiResponse response, Bundle arguments) {
        // The default returns the response's own result. Overrides run on the background thread,
        // so they must not touch views.
        return response.getResult();
    }

    /**
     * Called after the request is made and the result has resolved.
     */
    public void onComplete(Activity owner, ApiResult result, Bundle arguments) {
    }
}
