/*
 * Checks the signed-in user's profile for new fans and new messages and shows alerts for them. The
 * fan count and last message ID already seen are kept in the app's shared preferences under keys
 * prefixed with the user ID, and each check compares the server values against them. run fetches
 * the profile itself, while checkNotifications lets other downloads reuse the same logic with
 * refresh off.
 */
package com.talmelio.android.arcade.data.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.notifications.NewFriendAlert;
import com.talmelio.android.arcade.notifications.NewMessagesAlert;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.concurrent.atomic.AtomicLong;

public class UserInfoTask implements Runnable {

	private ArcadeApplication application;
	/**
	 * When true, the fan baseline is reset to the current values and any fan alert is cancelled
	 * instead of shown.
	 */
	private Boolean refresh;
	
	private static final AtomicLong requestCounter = new AtomicLong(0);
	private static volatile long lastRefreshUserId = -1;

	public UserInfoTask (Context context, boolean refresh) {
		this.application = (ArcadeApplication) context.getApplicationContext();
		this.refresh = refresh;
	}
	
	@Override
	public void run () {

		final long userId = UserSessionManager.getCurrentUserId(application);
		
		// User ID 0 means the guest, which has no server profile to check.
		if (userId == 0) {
			Logger.info ("MyInfoTask: Current user is guest. Skip check for new user info");
		} else {
			
			if (!application.areNotificationsEnabled()) {
				Logger.info("MyInfoTask: Notifications disabled. Skip check for new user info.");
				return;
			}

			ApiClient client = ApiClient.getInstance();
			ApiResponse response = client.get("/me.json");
			if (response.isSuccessful()) {
				org.json.JSONObject json = response.getJsonObject();
				processUserInfo(application, json, userId, refresh);
			} else {
				Logger.warn("MyInfoTask: problem getting user info: " + response.getResult());
			}
		}
	}

	public static void checkNotifications (org.json.JSONObject json, long userId) {
		ArcadeApplication application = ArcadeApplication.getInstance();
		if (application != null) {
			processUserInfo(application, json, userId, false);
		}
	}

	public static void processUserInfo (Context context, org.json.JSONObject json, long userId, boolean refresh) {

		if (json == null) {
			Logger.warn("checkFoUserNotifications - json is null");
		} else {

			ArcadeApplication application = (ArcadeApplication) context.getApplicationContext();

			String fansName = JsonUtil.getJsonString(json, "last_fans_name");
			int fansCount = json.optInt("fan_count", 0);

			Logger.debug("MyInfoTask: last fan: " + fansName + " count: " + fansCount + " refreshing: " + refresh);

			SharedPreferences settings = application.getPreferences();

			// -1 means there is no baseline yet, either because nothing was ever stored or because
			// resetNotificationState cleared it.
			final int lastFansCount = settings.getInt(lastFanCountKey(userId), -1);

			SharedPreferences.Editor editor = settings.edit();

			// Example: stored 10 and server 13 saves 13 and, below, shows an alert for 3 new fans;
			// a drop to 11 leaves 13 stored, so a later 14 reports only 1.
			if ((lastFansCount == -1) || ((fansCount - lastFansCount) > 0) || refresh) {
				if (StringUtils.isNotEmpty(fansName)) {
					editor.putString(lastFansNameKey(userId), fansName);
				}
				if (fansCount > -1) {
					editor.putInt(lastFanCountKey(userId), fansCount);
				}
				editor.commit();
			}

			// When there is no baseline this value is not used, which is why the alert test also
			// requires lastFansCount != -1.
			final int newFans = fansCount - lastFansCount;

			if (lastFansCount != -1 && newFans > 0 && !refresh) {
				Logger.debug("MyInfoTask - showing notification: lastShown=" + lastFansCount + ", fanCount=" + fansCount + ", newFans=" + newFans);
				NewFriendAlert alert = new NewFriendAlert(application, fansName, newFans);
				alert.show();
			} else if (refresh) {
				NewFriendAlert.cancel(application);
			}

			final int whispersCount = json.optInt("unread_whispers_count");
			final int shoutsCount = json.optInt("unread_shouts_count");
			final int messagesCount = whispersCount + shoutsCount;
			final int messageId = json.optInt("last_message_id", 0);

			int lastMessage = settings.getInt(lastMessageIdKey(userId), 0);
			// Only a change of the last message ID triggers anything, so the same unread counts on
			// later checks do not repeat the alert. Example: stored 40 and server 42, with 2
			// whispers and 1 shout, shows one alert for 3 messages.
			if (messageId != lastMessage) {
				Logger.debug("MyInfoTask - updating last message id: " + messageId);
				settings.edit().putInt(lastMessageIdKey(userId), messageId).commit();
				if (messagesCount > 0) {
					Logger.debug("MyInfoTask - showing new message notification");
					final NewMessagesAlert alert = new NewMessagesAlert(application, messagesCount);
					alert.show();

					final UserSessionManager userManager = application.getUserManager();
					if (userManager != null) {
						userManager.refreshUserInfo();
					}
				}
			}
		}
	}

	/**
	 * Clears the stored fan baseline so the next check stores fresh values without alerting; the
	 * last message ID is kept.
	 */
	public static void resetNotificationState(Context context, long userId) {
		ArcadeApplication application = (ArcadeApplication) context.getApplicationContext();
		SharedPreferences.Editor editor = application.getPreferences().edit();

		editor.putString(lastFansNameKey(userId), "");
		editor.putInt(lastFanCountKey(userId), -1);
		editor.commit();
	}

	/**
	 * Keys look like "7.last_message_id" for user 7, so several accounts on one device keep
	 * separate state.
	 */
	private static String lastMessageIdKey (long userId) { return Long.toString(userId) + ".last_message_id"; }
	private static String lastFanCountKey(long userId) { return Long.toString(userId) + ".last_fan_count"; }
	private static String lastFansNameKey(long userId) { return Long.toString(userId) + ".last_fans_name"; }
	
}
