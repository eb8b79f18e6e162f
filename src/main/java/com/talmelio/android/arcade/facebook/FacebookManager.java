package com.talmelio.android.arcade.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSignIn;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.user.JsonBundleResponse;
import com.talmelio.android.arcade.dialog.RequestMethod;
import com.talmelio.android.arcade.dialog.SubmitProgressDialog;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;
import com.talmelio.android.util.WallPostResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's Facebook session and the site's Facebook connection: signing in with Facebook,
 * linking and unlinking the account, and posting to the Facebook wall. The Facebook sign-in
 * itself answers at once, so no activity is held between calls.
 */
public class FacebookManager {

    private final ArcadeApplication app;

    public FacebookManager(Context context) {
        app = (ArcadeApplication) context.getApplicationContext();
    }

    public static Dialog createShareDialog(Activity activity, Bundle arguments) {
        SubmitProgressDialog dialog = new SubmitProgressDialog(arguments, activity,
                new FacebookShareHandler((ArcadeApplication) activity.getApplication()));
        dialog.setTitle(R.string.share_on_facebook_title);
        return dialog;
    }

    public static Dialog createLinkDialog(Activity activity, Bundle arguments, ActionCallback listener) {
        FacebookLinkTask dialog = new FacebookLinkTask(arguments, activity,
                new FacebookLinkHandler((ArcadeApplication) activity.getApplication(), listener));
        dialog.setTitle(R.string.link_facebook_title);
        return dialog;
    }

    public static Dialog createUnlinkDialog(Activity activity, Bundle arguments) {
        SubmitProgressDialog dialog = new SubmitProgressDialog(arguments, activity,
                new FacebookUnlinkHandler((ArcadeApplication) activity.getApplication()));
        dialog.setTitle(R.string.unlink_facebook_title);
        return dialog;
    }

    public static Bundle buildDeleteBundle() {
        return SubmitProgressDialog.buildArguments("/facebook_connection.json", RequestMethod.DELETE);
    }

    public static Bundle buildBadgeNotificationBundle() {
        return buildWallPostBundle(null);
    }

    public static Bundle buildChallengeBundle(long statisticId) {
        Bundle params = new Bundle(1);
        params.putString("statistic_id", Long.toString(statisticId));
        return buildWallPostBundle(params);
    }

    /**
     * The share dialog posts to the wall, then polls the post by the id its answer holds.
     */
    private static Bundle buildWallPostBundle(Bundle params) {
        Bundle arguments = SubmitProgressDialog.buildArguments("/facebook_connection/wall_posts.json",
                RequestMethod.POST, params);
        arguments.putString("status_id_key", "status_id");
        arguments.putString("status_check_resource", "/facebook_connection/wall_posts");
        return arguments;
    }

    /**
     * Links the signed-in Facebook user to the current account; the listener hears whether it did.
     */
    public void linkAccount(Activity activity, ActionCallback listener) {
        String token = getAccessToken(false);
        if (token == null) {
            Logger.info("Facebook sign-in turned down");
            if (listener != null) {
                listener.onDecline();
            }
        } else {
            Bundle params = new Bundle(1);
            params.putString("access_token", token);
            Bundle arguments = SubmitProgressDialog.buildArguments("/facebook_connection.json",
                    RequestMethod.POST_SECURE, params);
            SubmitProgressDialog dialog = (SubmitProgressDialog) createLinkDialog(activity, arguments, listener);
            // without buttons, the link is submitted at once
            dialog.applyArguments(arguments);
            DialogHelper.showDialog(activity, dialog);
        }
    }

    /**
     * Signs in to the site as the account linked to the Facebook user. When silent, only a
     * Facebook session already held is used.
     */
    public JsonBundleResponse authenticate(boolean silent) {
        String token = getAccessToken(silent);
        if (token == null) {
            return new JsonBundleResponse(ApiResult.FAILURE);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        return new JsonBundleResponse(ApiClient.getInstance().postSecure("/facebook_session.json", params));
    }

    /**
     * Asks for the result of a link request: the login answer, or ERROR_CONFLICT with the
     * "username" of the account the Facebook user is already linked to.
     */
    public JsonBundleResponse pollConnectionStatus(long requestId, String token) {
        ApiResponse response = ApiClient.getInstance().get("/facebook_connection/requests/" + requestId
                + ".json?access_token=" + StringUtils.urlEncode(token));
        if (response.getResult() == ApiResult.ERROR_CONFLICT) {
            Bundle extras = new Bundle(1);
            org.json.JSONObject json = response.getJsonObject();
            extras.putString("username", json == null ? null : json.optString("username", null));
            return new JsonBundleResponse(ApiResult.ERROR_CONFLICT, extras);
        }
        return new JsonBundleResponse(response);
    }

    /**
     * Asks whether a wall post went through; ERROR_DATA when the answer says it did not.
     */
    public WallPostResult pollWallPostStatus(String resource, long requestId) {
        ApiResponse response = ApiClient.getInstance().get(resource + "/" + requestId + ".json");
        if (!response.isSuccessful()) {
            return new WallPostResult(response.getResult());
        }
        org.json.JSONObject json = response.getJsonObject();
        return new WallPostResult(json != null && json.optBoolean("success", false)
                ? ApiResult.SUCCESS : ApiResult.ERROR_DATA);
    }

    /**
     * The signed-in Facebook user's friends.
     */
    public List<FacebookProfile> getLinkedProfiles() {
        List<FacebookProfile> profiles = new ArrayList<FacebookProfile>();
        org.json.JSONArray friends = getAccessToken(true) == null ? null
                : JsonUtil.parseJsonArray(FacebookSignIn.getFriends(app));
        for (int i = 0; friends != null && i < friends.length(); i++) {
            try {
                profiles.add(new FacebookProfile(friends.getJSONObject(i)));
            } catch (org.json.JSONException e) {
                Logger.warn("Skipping a Facebook friend", e);
            }
        }
        return profiles;
    }

    /**
     * Nothing to do: the sign-in answers without an activity result.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Nothing to do: no activity is held.
     */
    public void detach(Activity activity) {
    }

    private String getAccessToken(boolean silent) {
        String token = app.getPreferences().getString("facebook_access_token", null);
        if (token == null && !silent) {
            token = FacebookSignIn.signIn(app);
            if (token != null) {
                app.getPreferences().edit().putString("facebook_access_token", token).commit();
            }
        }
        return token;
    }
}
