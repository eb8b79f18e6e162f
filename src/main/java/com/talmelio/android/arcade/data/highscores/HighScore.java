package com.talmelio.android.arcade.data.highscores;

public class HighScore {
	private String username;
	/**
	 * Package-private so HighScoreLists can update it in place and ScoreOrderComparator can read it.
	 */
	long score;
	private int level;
	private String avatarUrl;

	/**
	 * Built from one server entry. It may throw the declared exception, which HighScoreLists catches
	 * to skip the entry.
	 */
	HighScore(org.json.JSONObject json) throws org.json.JSONException {
		username = json.getString("username");
		score = json.getLong("score");
		level = json.getInt("level");
		avatarUrl = json.optString("avatar_url", null);
	}

	public HighScore(String username, long score, int level, String avatarUrl) {
		this.username = username;
		this.score = score;
		this.level = level;
		this.avatarUrl = avatarUrl;
	}

	public String getUsername() {
		return username;
	}

	public long getScore() {
		return score;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
