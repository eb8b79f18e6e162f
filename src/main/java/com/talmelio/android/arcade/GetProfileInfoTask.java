/*
 * Loads a user's profile from the API and shows it on a Profile screen. onPreExecute shows dialog
 * 40, and doInBackground fetches the account JSON and parses user_data and profile_data into
 * fields. onPostExecute then runs on the UI thread, dismisses dialog 40, and either hands the
 * parsed data to the Profile or shows an error dialog. The fields are written in the background
 * and read only after the task has completed.
 */
package com.talmelio.android.arcade;

import android.os.AsyncTask;

import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.dialog.UserSearchDialog;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class GetProfileInfoTask extends AsyncTask<Void, String, ApiResponse> {

	final Profile profile;

	private ProfileInfo profileInfo;

	private User userData;

	private String username;

    GetProfileInfoTask(Profile profile, String username) {
		this.profile = profile;
        this.username = username;
	}

    String getUsername() {
        return username;
	}

	protected void onPreExecute() {
		profile.showDialog(40);
	}

	protected ApiResponse doInBackground(Void... unused) {
		ApiClient client = ApiClient.getInstance();

        Logger.debug("GetProfileInfoTask.doInBackground() " + username);
		// The username is URL-encoded so that a name with reserved characters still forms one
		// valid path segment.
		ApiResponse result = client.get("/accounts/" + StringUtils.urlEncode(username) + ".json");
        Logger.debug("GetProfileInfoTask - resultCode=" + result.getResult());

		JSONObject responseJson = result.getJsonObject();
		if ((result.isSuccessful()) && (responseJson != null)) {
			try {
				this.userData = new User(responseJson.getJSONObject("user_data"),false);
				this.profileInfo = new ProfileInfo(responseJson.getJSONObject("profile_data"));
            } catch (JSONException e) {
				Logger.debug("exception parsing json: " + responseJson.toString(), e);
			}
		}
		return result;
	}

    @Override
	protected void onCancelled(ApiResponse result) {
		super.onCancelled(result);
		// UI work is skipped while the activity is finishing, so a screen that is being torn down
		// is left alone.
		if (!profile.isFinishing()) {
			DialogHelper.dismissDialog(profile, 40);
		}
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		super.onPostExecute(result);
		if (!profile.isFinishing()) {
			DialogHelper.dismissDialog(profile, 40);
			if (result.isSuccessful() ) {
			    // On the user's own profile the header user is kept; only another user's profile
			    // takes the fetched user data.
			    if (!profile.isOwnProfile()) {
				    this.profile.user = userData;
				    this.profile.updateHeader();
                }
                this.profile.stats = this.profileInfo;
				this.profile.updateStats();
			} else if (result.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
	            profile.showDialog(49, UserSearchDialog.createArguments(StringUtils.getString(R.string.search_user_not_found), true));
			} else {
				profile.showDialog(41);
			}
		}
	}
}
