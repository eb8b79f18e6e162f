/*
 * Fetches the signed-in user's earned badge IDs from the server and merges them into the given
 * User, which saves and notifies on change. The User's in-progress flag keeps runs from
 * overlapping, and its downloaded flag stops repeats after one successful fetch.
 */
package com.talmelio.android.arcade.data.user;

import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;

import java.util.HashSet;
import java.util.Set;

class BadgeDownloadTask implements Runnable {
	
	final User user;
	
	BadgeDownloadTask (User user) {
		this.user = user;
	}
	
	@Override
	public void run() {
		
		// The atomic swap lets only one queued task proceed; the flag is cleared again at the end.
		if (this.user.badgeDownloadInProgress.compareAndSet(false, true)) {
			
			if (!user.isGuest() && !user.badgesDownloaded.get()) {
				
				Logger.info("Downloading earned badge list");
				final ApiClient client = ApiClient.getInstance();
				final ApiResponse response = client.get("/user_mobile_badges.json");

				if (response.isSuccessful()) {
					
					org.json.JSONObject json = response.getJsonObject();
					if (null != json && json.optBoolean("success", false)) {
						
						// Marked done on any successful reply, even one without a badge array.
						this.user.badgesDownloaded.set(true);
						
						org.json.JSONArray earnedBadgeIds = json.optJSONArray("badge_ids");
						if (earnedBadgeIds != null) {

						    Set newBadges = new HashSet();
							for (int i = 0; i < earnedBadgeIds.length(); i++) {
								long badgeId = earnedBadgeIds.optLong(i, 0L);
								// Zero is what optLong returns for a missing or non-numeric entry,
								// so it is dropped.
								if (badgeId != 0) {
									newBadges.add(badgeId);
								}
							}

                            this.user.addEarnedBadges(newBadges, true);
						}
					}
				} else {
					Logger.warn("Badge list download failed");
				}
			}
			this.user.badgeDownloadInProgress.set (false);
		}
	}
}
