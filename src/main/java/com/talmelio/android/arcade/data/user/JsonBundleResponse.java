/*
 * Wraps an API result together with an optional parsed JSON body and a Bundle of extra values
 * carried alongside it.
 */
package com.talmelio.android.arcade.data.user;

import android.os.Bundle;

import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.WallPostResult;

public class JsonBundleResponse extends WallPostResult {

    private final Bundle extras;
    private final org.json.JSONObject json;


    public JsonBundleResponse (ApiResult result) {
        super (result);
        this.json = null;
        this.extras = new Bundle();
    }

    public JsonBundleResponse (ApiResponse response) {
        super (response.getResult());
        // Only this constructor keeps the JSON body; the other two leave getJson returning null.
        this.json = response.getJsonObject();
        this.extras = new Bundle();
    }

    public JsonBundleResponse (ApiResult result, Bundle extras) {
        super (result);
        this.json = null;
        // A null extras argument is replaced so getExtras never returns null.
        if (extras == null ) {
            extras = new Bundle();
        }
        this.extras = extras;
    }

    public Bundle getExtras () {
        return this.extras;
    }

    public org.json.JSONObject getJson () {
        return this.json;
    }
}
