/*
 * Fetches the badge ids a user has earned and turns them into Badge objects for a BadgeBrowser.
 * doInBackground runs the request and replaces the badges set only on a successful JSON response.
 * onPostExecute then stores that set on the browser and repopulates its adapter, unless the
 * browser is finishing.
 */
package com.talmelio.android.arcade;

import android.os.AsyncTask;

import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

class GetUserMobileBadgesTask  extends AsyncTask<Void, String, ApiResult> {
	/**
	 * Starts empty, so a failed request hands the browser an empty set rather than null.
	 */
	private Set<Badge> badges = new HashSet<Badge>();
	final BadgeBrowser browser;

	GetUserMobileBadgesTask(BadgeBrowser badgeBrowser) {
		this.browser = badgeBrowser;
	}

	@Override
	protected ApiResult doInBackground(Void... unused) {
		ApiClient client = ApiClient.getInstance();

		String username = browser.getUsername();
        Logger.debug("GetUserMobileBadgesTask.doInBackground() " + username);
		ApiResponse result = client.get("/accounts/" + username + "/user_mobile_badges.json");
        Logger.debug("GetUserMobileBadgesTask - resultCode=" + result.getResult());

		JSONObject responseJson = result.getJsonObject();
		if ((result.isSuccessful()) && (responseJson != null)) {
			// badge_ids is read with optJSONArray, so a missing key yields null instead of
			// throwing; the game manager resolves the ids to Badge objects.
			badges = browser.getArcadeApplication().getGameManager().getBadges(JsonUtil.toLongList(responseJson.optJSONArray("badge_ids")));
		}
		return result.getResult();
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		super.onPostExecute(result);
		if (!browser.isFinishing()) {
			Logger.info("setting badge collection and populating list");
			this.browser.badges = badges;
			this.browser.populateAdapter();
		}
	}

}
