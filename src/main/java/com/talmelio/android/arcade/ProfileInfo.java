/*
 * Holds a user's profile details, parsed once from the profile_data JSON object and exposed
 * through read-only getters. Missing counts and the friend flag fall back to 0 and false through
 * optInt and optBoolean. Strings and the creation date go through JsonUtil helpers, and the games
 * and recent shouts are built from optional arrays.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.data.messages.MessageList;
import com.talmelio.android.util.JsonUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

class ProfileInfo {
    private String location;
    private String about;
    private Date createdAt;

    private int badgeCount;
    private int friendCount;
    private int commentCount;
    private int favoriteCount;

    private boolean isFriend;

    /**
     * Raw List filled by JsonUtil.toLongList from the games_made array.
     */
    private List games;

    private MessageList recentShouts;

    /**
     * profileData must not be null. Each opt call reads one key with a default, so {"badge_count":
     * 12} gives badgeCount 12, friendCount 0 and isFriend false.
     */
    ProfileInfo(JSONObject profileData) {
        location = JsonUtil.getJsonString(profileData, "location");
        about = JsonUtil.getJsonString(profileData, "about");
        createdAt = JsonUtil.parseDateFromJson(profileData, "created_at");

        badgeCount = profileData.optInt("badge_count", 0);
        friendCount = profileData.optInt("friend_count", 0);
        commentCount = profileData.optInt("comment_count", 0);
        favoriteCount = profileData.optInt("favorite_count", 0);

        isFriend = profileData.optBoolean("is_friend", false);

        games = JsonUtil.toLongList(profileData.optJSONArray("games_made"));

        // recent_shouts is read with optJSONArray, so a missing key passes null to the MessageList
        // constructor.
        recentShouts = new MessageList(profileData.optJSONArray("recent_shouts"));


    }

	public String getLocation() {
		return location;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getAbout() {
		return about;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public List getGames() {
		return games;
	}

	public MessageList getRecentShouts() {
		return recentShouts;
	}
}
