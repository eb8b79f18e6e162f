package com.talmelio.android.arcade;

import android.os.AsyncTask;

import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.dialog.UserSearchDialog;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.DialogUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import org.c.b;
import org.c.c;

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
		ApiResponse result = client.get("/accounts/" + StringUtils.urlEncode(username) + ".json");
        Logger.debug("GetProfileInfoTask - resultCode=" + result.getResult());

		c responseJson = result.getJsonObject();
		if ((result.isSuccess()) && (responseJson != null)) {
			try {
				this.userData = new User(responseJson.d("user_data"),false);
				this.profileInfo = new ProfileInfo(responseJson.d("profile_data"));
            } catch (b e) {
				Logger.log("exception parsing json: " + responseJson.toString(), e);
			}
		}
		return result;
	}

    @Override
	protected void onCancelled(ApiResponse result) {
		super.onCancelled(result);
		if (!profile.isFinishing()) {
			DialogUtils.dismissDialog(profile, 40);
		}
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		super.onPostExecute(result);
		if (!profile.isFinishing()) {
			DialogUtils.dismissDialog(profile, 40);
			if (result.isSuccess() ) {
			    if (!profile.isOwnProfile()) {
				    this.profile.user = userData;
				    this.profile.updateHeader();
                }
                this.profile.stats = this.profileInfo;
				this.profile.updateStats();
			} else if (result.getStatusCode() == 404) {
	            profile.showDialog(49, UserSearchDialog.createArguments(StringUtils.getString(R.string.search_user_not_found), true));
			} else {
				profile.showDialog(41);
			}
		}
	}
}
