/*
 * Models an arcade user with profile fields, level progress, earned badges, pending IDs and
 * challenges, and a shared GUEST instance for when nobody is signed in. Instances come from a
 * stored database row, a server JSON object or a JSON string. save writes them back to the "users"
 * table, with the badges stored as JSON array text. BadgeDownloadTask and UserDownloadTask refresh
 * badges and the profile using the atomic flags and static throttle fields kept here. Badge growth
 * notifies a strongly held UserChangeListener, while profile refreshes notify a weakly held
 * UserUpdateCallback.
 */
package com.talmelio.android.arcade.data.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.flurry.android.FlurryAgent;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.challenge.Challenge;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.arcade.data.images.RemoteImage;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class User {
	public static final User GUEST = new User();

    /**
     * Index i holds the total XP at which level i + 1 begins, so level 1 starts at 0 and level 2
     * at 50; the array length is the top level.
     */
    public static final int[] LEVEL_XP_THRESHOLDS = { 0, 50, 110, 180, 260, 350, 450, 560, 680, 810, 950, 1100, 1260, 1430, 1610, 1800, 2000, 2210, 2430, 2660, 2900, 3150, 3410, 3680, 3960, 4250, 4550, 4860, 5180, 5510, 5860, 6230, 6620, 7030, 7460, 7915, 8395, 8900, 9430, 9985, 10570, 11185, 11830, 12505, 13210, 13950, 14725, 15535, 16380, 17260, 18185, 19155, 20170, 21230, 22335, 23495, 24710, 25980, 27305, 28685, 30130, 31640, 33215, 34855, 36560 };
    public static final int LEVEL_COUNT = LEVEL_XP_THRESHOLDS.length;


    /**
     * Shared by all User instances; UserDownloadTask uses this pair to skip a repeat profile
     * download for the same user within one minute.
     */
    static final AtomicLong lastDownloadTime = new AtomicLong(0);
	static volatile long lastDownloadedUserId = -1;

	private final boolean currentUser;
	final long userId;

	/**
	 * Set and cleared by BadgeDownloadTask; badgesDownloaded stays true after one successful
	 * fetch, so later downloadBadges calls do nothing.
	 */
	final AtomicBoolean badgeDownloadInProgress = new AtomicBoolean(false);
	final AtomicBoolean badgesDownloaded = new AtomicBoolean(false);

	/**
	 * Holds Long badge IDs; not wrapped in a synchronized set, unlike pendingIds.
	 */
	private final Set earnedBadges = new HashSet();

	/**
	 * Weak, so a registered UserUpdateCallback can be collected once nothing else refers to it.
	 */
	volatile WeakReference listenerRef = new WeakReference(null);
	/**
	 * The single badge listener, held strongly; setListener replaces it.
	 */
	private volatile UserChangeListener listener = null;
	private volatile String username;
	private volatile int level;
	private volatile int points;
	private volatile String avatarUrl;
	private volatile int age;
	private volatile String gender;
    private volatile boolean admin;
    private volatile boolean curator;
    private volatile boolean moderator;
    private volatile boolean developer;
	private volatile long facebookConnectionId;
	private volatile int unreadShouts;
	private volatile int unreadWhispers;
    private volatile boolean powerUpRewardsUser;

	private final Set pendingIds = Collections.synchronizedSet(new HashSet());

	final AtomicBoolean userInfoDownloadInProgress = new AtomicBoolean(false);

	/** Time when challenges were last checked for this user in milliseconds since epoch. */
	long lastChallengeCheck;
	// Backing list for user's challenges
	private final LinkedList challenges = new LinkedList();
	
	/**
	 * Builds GUEST with user ID 0 and the username "Guest", which is what isGuest tests.
	 */
	private User () {
		
		// Guest user
		this.currentUser = true;
		this.username = "Guest";
		this.userId = 0;
		this.level = 1;
		this.points = 0;
		this.avatarUrl = null;
		this.age = 0;
		this.gender = null;
        this.admin = false;
        this.curator = false;
        this.moderator = false;
        this.developer = false;
		this.facebookConnectionId = 0;
		this.unreadShouts = 0;
		this.unreadWhispers = 0;
        this.powerUpRewardsUser = false;

		this.lastChallengeCheck = 0;
	}
	
	/**
	 * Reads a saved row; the column names must match what save writes.
	 */
	@SuppressWarnings("unchecked")
	private User (Cursor c) {
		this.currentUser = true;
		this.username		= c.getString(c.getColumnIndex("username"));
		this.avatarUrl	= c.getString(c.getColumnIndex("avatar_url"));
		this.level 	    = c.getInt(c.getColumnIndex("level"));
		this.points 	= c.getInt(c.getColumnIndex("points"));
		this.age = c.getInt (c.getColumnIndex ("age"));
		this.gender = c.getString (c.getColumnIndex ("gender"));
		this.userId	= c.getLong(c.getColumnIndex("user_id"));
		this.admin = c.getInt(c.getColumnIndex("admin")) != 0;
		this.curator = c.getInt(c.getColumnIndex("curator")) != 0;
		this.moderator = c.getInt(c.getColumnIndex("moderator")) != 0;
		this.developer = c.getInt(c.getColumnIndex("developer")) != 0;
		this.unreadShouts = c.getInt (c.getColumnIndex ("unread_shouts_count"));
		this.unreadWhispers = c.getInt (c.getColumnIndex ("unread_whispers_count"));
		int fbcColumnIndex = c.getColumnIndex ("facebook_connection_id");
		// save stores a zero connection ID as NULL, so NULL maps back to 0 here.
		this.facebookConnectionId = (c.isNull (fbcColumnIndex)) ? 0 : c.getLong (fbcColumnIndex);
        int powerUpRewardsColumnIndex = c.getColumnIndex("powerup_rewards_user");
        this.powerUpRewardsUser = !c.isNull(powerUpRewardsColumnIndex) && c.getInt(powerUpRewardsColumnIndex) == 1;

		// Badges are stored as a JSON array string; entries that read as 0 are skipped.
		org.json.JSONArray earnedBadgeIds = JsonUtil.parseJsonArray(c.getString(c.getColumnIndex("earned_badge_ids")));
		for (int i = 0; i < earnedBadgeIds.length(); i++) {
			long badgeId = earnedBadgeIds.optLong (i, 0L);
			if (badgeId != 0) {
				this.earnedBadges.add(badgeId);
			}
		}
	}
	
	public User (org.json.JSONObject json, boolean isCurrentUser) {
		this.currentUser = isCurrentUser;
		// A missing "id" yields 0.
		this.userId = json.optLong("id");
		this.updateFromJson(json);
	}
	
	private void updateFromJson (org.json.JSONObject json) {
		
		// An empty avatar URL keeps the current one; a different non-empty URL deletes the cached
		// icon file so the old picture is not shown.
		final String newAvatarUrl = json.optString ("avatar_url");
		if (StringUtils.isNotEmpty(newAvatarUrl)) {
			if (!newAvatarUrl.equals(this.avatarUrl)) {
				this.clearIcon();
			}
			this.avatarUrl = newAvatarUrl;
		}

		this.username 		= json.optString("username");
		this.level			= json.optInt ("level");
		this.points 		= json.optInt("points");
		// A missing age defaults to 13.
		this.age			= json.optInt ("age", 13);
		this.gender			= json.optString ("gender");
        this.admin			= json.optBoolean ("admin", false);
        this.curator		= json.optBoolean ("curator", false);
        this.moderator		= json.optBoolean ("moderator", false);
        this.developer		= json.optBoolean ("developer", false);
		this.facebookConnectionId = json.optLong ("facebook_connection_id", 0L);
		this.unreadShouts	= json.optInt ("unread_shouts_count");
		this.unreadWhispers = json.optInt("unread_whispers_count");
        this.powerUpRewardsUser = json.optBoolean("powerup_rewards_user", false);

		// Analytics age and gender are sent only for the signed-in, non-guest user; a gender
		// starting with "m" maps to 1, one starting with "f" maps to 0, and anything else is not
		// sent.
		if (this.currentUser) {

            if (admin) {
                Logger.warn("Current user is admin: " + this.username);
            }

            Logger.info("Facebook connection: " + hasFacebookConnection());

            Logger.info("PowerUpRewards user: " + isPowerUpRewardsUser());

			if (!isGuest()) {
				FlurryAgent.setAge (age);
				if (!StringUtils.isEmpty(this.gender)) {
					if (this.gender.toLowerCase().startsWith ("m")) {
						FlurryAgent.setGender((byte) 1);
					} else if (this.gender.toLowerCase().startsWith ("f")) {
						FlurryAgent.setGender((byte) 0);
					}
				}
			}
		}
	}

    /**
     * Null JSON leaves both the object and the database untouched.
     */
    void saveFromJson (SQLiteDatabase db, org.json.JSONObject json) {
        if (json != null) {
            this.updateFromJson(json);
            this.save(db);
        }
    }

	public User (String jsonString, boolean isCurrentUser) {
		this (JsonUtil.parseJsonObject(jsonString), isCurrentUser);
	}
	
	public static User load (SQLiteDatabase db, long requestedUserId) {
		// ID 0, and any ID with no stored row, yield the shared GUEST rather than null.
		if (requestedUserId == 0) {
			return GUEST;
		}
		String[] args = {String.valueOf(requestedUserId)};
		Cursor c = db.query ("users", null, "user_id=?", args, null, null, null);
		try {
			if (c.moveToFirst()) {
				return new User (c);
			}
			// No stored entry for this user, fall back to the GUEST user
			return GUEST;
		} finally {
			// Closed in finally so the cursor is released on every return path.
			c.close();
		}
	}
	
	/**
	 * db.replace inserts the row or replaces a conflicting one and returns -1 on failure, hence
	 * the >= 0 test; the guest is never written and counts as success.
	 */
	public synchronized boolean save (SQLiteDatabase db) {
		
		if (!isGuest()) {
			ContentValues cv = new ContentValues();
			cv.put ("user_id", this.userId);
			cv.put ("username",	this.username);
			cv.put ("level", this.level);
			cv.put ("points", this.points);
			cv.put ("avatar_url", this.avatarUrl);
			cv.put ("age", this.age);
			cv.put ("gender", this.gender);
			cv.put ("admin", this.admin);
			cv.put ("curator", this.curator);
			cv.put ("moderator", this.moderator);
			cv.put ("developer", this.developer);
			// Zero or negative IDs are stored as NULL.
			cv.put ("facebook_connection_id", this.facebookConnectionId > 0 ? this.facebookConnectionId : null);
			cv.put ("unread_shouts_count", this.unreadShouts);
			cv.put ("unread_whispers_count", this.unreadWhispers);
            cv.put("powerup_rewards_user", this.powerUpRewardsUser);
			cv.put ("earned_badge_ids", new org.json.JSONArray(this.earnedBadges).toString());
			long keyIndex = db.replace("users", null, cv);
			Logger.info("User updated, id=" + keyIndex);
            return keyIndex >= 0;
		}
        return true;
	}

	public static User fromJsonString (String jsonString) {
		User user = null;
		try {
			user = new User(jsonString, true);
		} catch (NullPointerException e) {
			user = User.GUEST;
		}
		return user;
	}
	
	/**
	 * Accepts only a path of exactly two segments that starts with "accounts", so /accounts/xyz
	 * gives "xyz"; any other path, or a null URI, gives null.
	 */
	public static String accountNameFromUri (Uri accountUri) {
		if (accountUri == null) {
			return null;
		}
		List<String> pathSegments = accountUri.getPathSegments();
		if (pathSegments.size() != 2) {
			return null;
		} else if (!"accounts".equals(pathSegments.get(0))) {
			return null;
		} else {
			return pathSegments.get(1);
		}
	}
	
	public String getUsername() {
		return this.username;
	}
	
	public int getLevel() {
		return this.level;
	}

    public int getPointsToNextLevel () {
        // Example: level 3 with 150 points gives next level 4 and threshold index 3, which is 180,
        // so 30 points remain; at the top level the last threshold is used.
        return LEVEL_XP_THRESHOLDS[this.getNextLevel() - 1] - this.points;
    }

    public int getNextLevel () {
        // Capped at LEVEL_COUNT so the index in getPointsToNextLevel stays within the array.
        return Math.min (this.level + 1, LEVEL_COUNT);
    }
	
	public long getId() {
		return this.userId;
	}
	
	public int getAge() {
		return this.age;
	}
	
	public int getUnreadShouts() {
		return this.unreadShouts;
	}
	
	
	public int getUnreadWhispers() {
		return this.unreadWhispers;
	}
	
	public int getUnreadCount () {
		return getUnreadShouts() + getUnreadWhispers();
	}
	
	public String getGender() {
		return this.gender;
	}
	
	/**
	 * Decided by a case-insensitive match of the username against "Guest", not by user ID.
	 */
	public boolean isGuest() {
		return this.getUsername().equalsIgnoreCase("Guest");
	}

	public boolean isAdmin () {
		return this.admin;
	}
	
	public boolean isCurator () {
		return this.curator;
	}
	
	public boolean isModerator () {
		return this.moderator;
	}
	
	public boolean isDeveloper () {
		return this.developer;
	}
	
	public synchronized void setAvatarUrl (String avatarUrl) {
		// A null current URL always clears the cached icon; the new value is saved at once.
		if (this.avatarUrl == null || !this.avatarUrl.equals (avatarUrl)) {
			this.clearIcon();
		}
		this.avatarUrl = avatarUrl;
		this.save (DatabaseProvider.getDatabase());
	}

    public boolean isPowerUpRewardsUser () {
        return this.powerUpRewardsUser;
    }

    /**
     * Ignored for users that are not the current one, so only the signed-in account is flagged.
     */
    public void markPowerUpRewardsUser () {
        if (isCurrentUser()) {
            Logger.debug("Flagging user as a PowerUp Rewards user");
            this.powerUpRewardsUser = true;
            this.save(DatabaseProvider.getDatabase());
        }
    }

	public boolean isCurrentUser () {
		return this.currentUser;
	}
	
	/**
	 * The icon folder is named after the username, so a changed username points to a different
	 * path.
	 */
	public String getIconPath () {
		return FileUtils.getFilesPath() + "/" + this.username + "/icon";
	}
	
	private void clearIcon () {
		FileUtils.delete(getIconPath());
	}

    /**
     * Returns the live set, not a copy, so changes made through it skip saving and listener
     * notification.
     */
    public Set getEarnedBadges () {
	    return this.earnedBadges;
	}

	public boolean hasBadge (long badgeId) {
		return this.earnedBadges.contains(badgeId);
	}
	
	public void addEarnedBadges (Collection badges, boolean saveToDb) {
		// addAll returns false when every ID was already present, so duplicates cause no save and
		// no notification; guests never gain badges.
		if (!isGuest() && this.earnedBadges.addAll(badges)) {
			if (saveToDb) {
				Logger.info("Flushing earned badges");
				this.save(DatabaseProvider.getDatabase());
			}
			if (this.listener != null) {
				this.listener.onChanged();
			}
		}
	}

	public void addPendingId (Long id) {
	    this.pendingIds.add(id);
	}

	public void clearPendingIds () {
	    this.pendingIds.clear();
	}

	public boolean removePendingChallenge (Statistic statistic) {
		// Returns false for a null statistic or for an ID that is not pending.
		return (statistic != null) ? this.pendingIds.remove(statistic.getStatisticId()) : false;
	}

	public boolean hasFacebookConnection () {
		// IDs of 0 or less mean no connection.
		return (!isGuest() && this.facebookConnectionId > 0);
	}

	public void setFacebookConnectionId (long facebookConnectionId) {
		if (!this.isGuest()) {
			this.facebookConnectionId = facebookConnectionId;
			this.save(DatabaseProvider.getDatabase());
		}
	}

	public RemoteImage getAvatarImage () {
		// The guest's image is built without a URL.
		return (isGuest())
                ? new LocalIconImage (getUsername(), null)
                : new LocalIconImage(getUsername(), this.avatarUrl);

	}
	
	void downloadBadges (Executor executor) {
		// An early check only; BadgeDownloadTask repeats the in-progress test atomically, because
		// two callers can pass this one together. With a null executor the download runs on the
		// calling thread.
		if (!isGuest() && !badgeDownloadInProgress.get() && !badgesDownloaded.get()) {
			if (executor != null) {
				executor.execute(new BadgeDownloadTask (this));
			} else {
				(new BadgeDownloadTask (this)).run();
			}
		}
	}
	
	void downloadUserInfo (ArcadeApplication application, Executor executor) {
		// There is no inline fallback here, so the executor must not be null.
		if (!isGuest() && !userInfoDownloadInProgress.get()) {
			executor.execute(new UserDownloadTask (this, application));
		}
	}


		/**
		 * Sets a weakly held callback that is triggered when this User is updated from the server.
		 */
	void setListenerRef (UserUpdateCallback updateCallback) {
		// Guests keep their empty reference, so callbacks set on them are dropped.
		if (!isGuest()) {
			this.listenerRef = new WeakReference (updateCallback);
		}
	}

	UserUpdateCallback getListenerRef () {
		return (UserUpdateCallback) this.listenerRef.get();
	}

	/**
	 * Generic listener so anyone else can know when this Users Badge list has changed.
	 */
	public void setListener (UserChangeListener listener) {
		this.listener = listener;
	}

	public Collection getChallenges () {
		// Copies under the lock so callers can iterate without holding it while replaceChallenges
		// runs.
		LinkedList list = new LinkedList();
		synchronized (this.challenges) {
			list.addAll(this.challenges);
		}
		return list;
	}

	/**
	 * Returns the first match in list order; with requireOtherUser set, challenges for which
	 * isFromOtherUser(this) is false are skipped.
	 */
	public Challenge findChallenge (final Game game, final boolean requireOtherUser) {
		if (game != null) {
			synchronized (this.challenges) {
				for (Challenge challenge : (LinkedList<Challenge>) challenges) {
					if (challenge.getGameId() == game.getGameId()) {
						if (!requireOtherUser || challenge.isFromOtherUser(this)) {
							return challenge;
						}
					}
				}
			}
		}
		return null;
	}

	public Set getChallengedGameIds () {
		// A linked set keeps list order and drops repeated game IDs.
		Set set = new LinkedHashSet();
		synchronized (this.challenges) {
			for (Challenge challenge : (LinkedList<Challenge>) this.challenges) {
				set.add(challenge.getGameId());
			}
		}
		return set;
	}

	public void replaceChallenges (Collection newChallenges, boolean saveToDb) {
		// Clearing, refilling and the optional disk sync all happen under one lock, so readers
		// never see a half-replaced list and wait for the sync to finish.
		synchronized (this.challenges) {
			this.challenges.clear();
			this.challenges.addAll(newChallenges);
			if (saveToDb) {
				Challenge.syncToDisk(this);
			}
		}
	}

}
