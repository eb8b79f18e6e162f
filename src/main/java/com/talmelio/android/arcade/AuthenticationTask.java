/*
 * Runs a login off the main thread while a spinner dialog is shown. The constructor shows the
 * dialog; the background step either posts the credentials to the session endpoint or delegates to
 * the Facebook manager, and the activity's session handling turns that result into a
 * PagedListResponse. For a successful Facebook login the response's items are replaced with the
 * user's Facebook friends fetched from the API. On completion the dialog is dismissed and, on
 * success, toasts are shown, the activity finishes and the friend finder may open; on failure
 * dialog 1 shows an error message. A null username selects the Facebook path.
 */
package com.talmelio.android.arcade;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.data.user.JsonBundleResponse;
import com.talmelio.android.arcade.data.user.PagedListResponse;
import com.talmelio.android.arcade.facebook.FacebookProfile;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class AuthenticationTask extends AsyncTask<Void, Void, PagedListResponse> {

    /**
     * Owning activity; its sessions, app and showFacebookLogin members are read during the
     * background step as well as on completion.
     */
    final LoginActivity activity;
    /**
     * Both null when the task was built for a Facebook login; authenticate uses a null username to
     * choose that path.
     */
    private final String username, password;
    /**
     * Created and shown in the constructor, so the task must be built on the main thread;
     * dismissed on completion or by cancelAuthentication.
     */
    private final ProgressDialog progressDialog;

    @Override
    protected PagedListResponse doInBackground(final Void... params) {
        return authenticate(params);
    }

    @Override
    protected void onPostExecute(PagedListResponse response) {
        onAuthenticated(response);
    }

    // login with username and password
    public AuthenticationTask(final LoginActivity activity, final String username, final String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        // The dialog is shown at once, before execute is called, and cancelling it, including by a
        // touch outside it, runs AuthCancelListener.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.authenticating_title);
        progressDialog.setIcon(R.drawable.dialog_icon_default);
        progressDialog.setMessage(StringUtils.getString(R.string.authenticating_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new AuthCancelListener(this, activity));
        progressDialog.setOwnerActivity(activity);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    public AuthenticationTask(final LoginActivity activity) {
        // Facebook login: null credentials make authenticate take the Facebook branch, and only
        // the dialog message differs from the credentials case.
        this(activity, null, null);
        progressDialog.setMessage(StringUtils.getString(R.string.authenticating_with_facebook_message));
    }

    protected PagedListResponse authenticate(final Void... params) {
        boolean isFacebookLogin = (username == null);
        JsonBundleResponse authResult = isFacebookLogin ? loginWithFacebook() : loginWithCredentials();

        // Session handling turns the raw login result into the response passed to onPostExecute;
        // its success decides whether friends are fetched.
        PagedListResponse friendListResponse = activity.sessions.handleLoginResult(authResult);

        // Only a successful Facebook login fills the items, and hasItems later decides whether the
        // friend finder opens.
        if (friendListResponse.isSuccessful() && isFacebookLogin) {
            ArrayList<FriendList.Entry> fbFriends = fetchFacebookFriends();
            friendListResponse.setItems(fbFriends);
        }

        return friendListResponse;
    }

    private ArrayList<FriendList.Entry> fetchFacebookFriends() {
        ArrayList<FriendList.Entry> result = new ArrayList<FriendList.Entry>();

        List<FacebookProfile> linkedFacebookProfiles = activity.sessions.getFacebookManager().getLinkedProfiles();
        // do not try to call the API if this user has no connected fb profiles
        if (linkedFacebookProfiles.size() == 0) {
            Logger.debug("FacebookFriendFinder - no fb friends found");
        } else {
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            // Each linked profile adds one repeated uid[] query parameter, so two profiles with
            // ids 11 and 22 send uid[]=11 and uid[]=22.
            for (FacebookProfile profile : linkedFacebookProfiles) {
                params.add(new BasicNameValuePair("uid[]", Long.toString(profile.getUserId())));
            }
            ApiClient apiClient = ApiClient.getInstance();
            ApiResponse friendListResponse = apiClient.get("/facebook_connection/friends.json", params);
            Logger.debug("GetFacebookFriendTask - result: " + friendListResponse.getResult());
            org.json.JSONObject jsonPerson;
            org.json.JSONArray friendListArray = friendListResponse.getJsonArray();
            // When getJsonArray gives null the result stays empty; array entries that are not JSON
            // objects are skipped.
            if (friendListArray != null) {
                for (int i = 0; i < friendListArray.length(); i++) {
                    jsonPerson = friendListArray.optJSONObject(i);
                    if (jsonPerson != null) {
                        FriendList.Entry friend = new FriendList.Entry(jsonPerson);
                        result.add(friend);
                    }
                }
            }
        }

        // Never null; empty when no profiles are linked or no friend entries could be read.
        return result;
    }

    private JsonBundleResponse loginWithCredentials() {
        ApiClient apiClient = ApiClient.getInstance();
        // Form fields sent with the POST; referrer_id is added only when the tracker reports an
        // effective user id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("mobile_device_id", AppInfo.getDeviceId());
        String referrerId = activity.app.getTracker().getEffectiveUserId();
        if (referrerId != null) {
            params.put("referrer_id", referrerId);
        }
        ApiResponse result = apiClient.post("/session.json", params);
        // Wrapping the raw API response lets handleLoginResult treat both login paths the same
        // way.
        return new JsonBundleResponse(result);
    }

    private JsonBundleResponse loginWithFacebook() {
        // The flag passed to the Facebook manager is the inverse of the activity's
        // showFacebookLogin.
        return activity.sessions.getFacebookManager().authenticate(!activity.showFacebookLogin);
    }

    protected void cancelAuthentication() {
        // Dismisses the spinner first, then cancels with interruption, so AsyncTask runs
        // onCancelled instead of onPostExecute.
        DialogHelper.dismissDialog(progressDialog);
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        Logger.info("AuthenticationTask cancelled!");
    }

    protected void onAuthenticated(PagedListResponse friendListResponse) {
        DialogHelper.dismissDialog(progressDialog);
        // A cancelled task or a null response ends here, with the dialog already dismissed.
        if (isCancelled() || friendListResponse == null) {
            Logger.info("AuthenticationTask did not complete normally");
            return;
        }
        // The activity may have finished while the request ran; toasts, dialogs and navigation are
        // then skipped.
        if (activity.isFinishing()) {
            Logger.info("AuthenticationTask finished, but the activity has finished");
            return;
        }

        ApiResult loginResult = friendListResponse.getResult();
        // Every completed login records its result name as an analytics event, whether it
        // succeeded or not.
        activity.app.trackEvent("Account", "AuthResult", loginResult.name());

        if (loginResult.isSuccessful()) {
            String signin_success_message = StringUtils.getString(
                activity, R.string.sign_in_successful);
            Toast.makeText(activity, signin_success_message, 5000)
                .show();
            activity.app.trackEvent("Account", "SignIn");

            // A positive offset on the response is what triggers the extra reward toast.
            if (friendListResponse.getOffset() > 0) {
                String reward_earned_message = StringUtils.getString(
                    activity, R.string.reward_earned);
                Toast.makeText(activity, reward_earned_message,
                    5000).show();
            }

            // When the launchedFromService extra is true the whole task is moved to the back
            // before the activity finishes.
            if (activity.getIntent().getBooleanExtra(
                "com.talmelio.android.kongarcade.launchedFromService", false)) {
                activity.moveTaskToBack(true);
            }
            // The activity finishes first; the friend finder is then started from the finishing
            // activity.
            activity.finish();

            if (friendListResponse.hasItems()) {
                // if this user is Facebook logged in, go straight to the find friends view
                Intent findFriends = new Intent(activity, FacebookFriendFinder.class);
                // The friends go as a parcelable list extra, so FriendList.Entry has to be
                // Parcelable.
                findFriends.putParcelableArrayListExtra("com.talmelio.android.kongarcade.fbfriends", friendListResponse.getItems());

                activity.startActivity(findFriends);
            }

        } else {
            // Failure: the error text reaches dialog id 1 through a one-entry bundle under the key
            // message.
            String errorMessage = LoginActivity.errorMessage(loginResult);
            Bundle args = new Bundle(1);
            args.putString("message", errorMessage);
            DialogHelper.showDialog(activity, 1, args);
        }
    }

}
