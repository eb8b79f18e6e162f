/*
 * Refreshes the signed-in user's profile from the server, saves it, checks fan and message
 * notifications, syncs favorite games and calls the weakly held update callback. A static time and
 * user-ID pair on User throttles runs to one per minute per user. The User's in-progress flag
 * stops overlapping downloads. Afterwards it starts an incoming-challenge check once five minutes
 * have passed since the last one.
 */
package com.talmelio.android.arcade.data.user;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.challenge.DownloadIncomingChallengesTask;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;

import java.util.Date;

class UserDownloadTask implements Runnable {
	
	final User user;
	private final ArcadeApplication application;
	
	public UserDownloadTask (User user, ArcadeApplication application) {
		this.user = user;
		this.application = application;
	}

	@Override
	public void run() {
        Date now = new Date();
        long timeSinceLast = now.getTime() - User.lastDownloadTime.get();
		// Example: the same user ID with 30000 ms since the last attempt is under 60000, so the
		// run is skipped; a different user ID always proceeds.
		if (User.lastDownloadedUserId == user.getId() && timeSinceLast < 1000 * 60 * 1) {
            Logger.info("Not downloading user info, last download was too soon, timeElapsed=" + timeSinceLast + ", currentId=" + user.getId() + ", lastId=" + User.lastDownloadedUserId);
		} else {

            // The throttle is stamped before the in-progress check, so an attempt that finds a
            // download already running still restarts the one-minute window.
            User.lastDownloadTime.set(now.getTime());
			User.lastDownloadedUserId = user.getId();
			if (this.user.userInfoDownloadInProgress.compareAndSet(false, true)) {

				if (!user.isGuest()) {
					
					Logger.info ("Downloading user info");
					final ApiClient client = ApiClient.getInstance();
					final ApiResponse response = client.get("/me.json?favorites=true");
					
					if (response.isSuccessful()) {
						org.json.JSONObject json = response.getJsonObject();
						// The ID and username checks keep a reply for another account, or a
						// partial body, from overwriting this user's saved row.
						if (json != null && json.optLong("id", 0L) == user.getId() && json.has("username")) {
							user.saveFromJson(DatabaseProvider.getDatabase(), json);
							
							// Check the server response to see whether or not we should notify the user about
							// either increased fan count or new messages.
							UserInfoTask.checkNotifications(json, user.userId);
							
							final org.json.JSONArray favorites = json.optJSONArray("favorites");
							this.application.getGameManager().syncFavorites(favorites);
							final UserUpdateCallback updateListener = (UserUpdateCallback) this.user.listenerRef.get();
							if (updateListener != null) {
								updateListener.onUpdate();
							}
						}
                    } else {
                        Logger.warn ("User info download failed");
                    }

                    // Runs whether or not the download succeeded; lastChallengeCheck is read here
                    // but not updated.
                    final long timeElapsed = System.currentTimeMillis() - user.lastChallengeCheck;

                    if (timeElapsed >= 5 * 60 * 1000) {
                        Logger.info("Checking for incoming challenges, timeElapsed=" + timeElapsed);
                        DownloadIncomingChallengesTask task = new DownloadIncomingChallengesTask(this.application);
                        task.run();
                    } else {
                        Logger.debug("Skipping check for incoming challenges, timeElapsed=" + timeElapsed);
                    }
				}
				
				this.user.userInfoDownloadInProgress.set(false);
			}
		}
	}
}
