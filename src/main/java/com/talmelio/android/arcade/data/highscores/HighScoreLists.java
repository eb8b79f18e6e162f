/*
 * Downloads one game's high scores for a statistic and keeps one list per TimePeriod, so the
 * user's new score can be merged and ranked locally. fetch builds an instance only from a
 * successful reply with success true; recordScore edits a list in place and re-sorts it with
 * ScoreOrderComparator, which reads statistic, so findIndex and rankForScore see the new order.
 */
package com.talmelio.android.arcade.data.highscores;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.statistic.StatisticRecord;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.StringUtils;
import com.talmelio.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HighScoreLists {
	private Map scoresByPeriod;
	private Map userScores;
	com.talmelio.android.arcade.data.statistic.Statistic statistic;

	/**
	 * Guests add friend_id when the tracker has an effective user id; returns null on a failed
	 * request or a reply lacking success true.
	 */
	public static HighScoreLists fetch(com.talmelio.android.arcade.data.filter.DetailedGame game, com.talmelio.android.arcade.data.statistic.Statistic stat, boolean isFriends) {
		String friendIdParam = "";
		if (UserSessionManager.getCurrentUser().isGuest()) {
			String friendId = ArcadeApplication.getInstance().getTracker().getEffectiveUserId();
			if (friendId != null) {
				friendIdParam = "&friend_id=" + friendId;
			}
		}
		String scope = isFriends ? "&friends_only=true" : "";
		ApiResponse result = ApiClient.getInstance().get(
			"/high_scores.json?game_id=" + game.getGameId() +
			"&statistic_id=" + stat.getStatisticId() +
			friendIdParam +
			scope);
		Logger.debug("result: " + result.getText());
		if (result.isSuccessful()) {
			org.json.JSONObject json = result.getJsonObject();
			if (json != null && json.optBoolean("success", false)) {
				Logger.info("High scores downloaded successfully!");
				return new HighScoreLists(json, stat);
			}
		}
		return null;
	}

	private HighScoreLists(org.json.JSONObject json, com.talmelio.android.arcade.data.statistic.Statistic stat) {
		scoresByPeriod = new HashMap();
		userScores = new HashMap();
		statistic = stat;

		// Every period gets a list, even an empty one; TODAY, for example, reads the today_scores
		// array.
		for (TimePeriod period : TimePeriod.values()) {
			List list = new ArrayList();
			scoresByPeriod.put(period, list);

			org.json.JSONArray array = json.optJSONArray(StringUtils.toLowerCase(period.name()) + "_scores");
			if (array != null) {
				// Entries that are not JSON objects or fail to parse are skipped with a warning,
				// and the rest are kept.
				for (int i = 0; i < array.length(); i++) {
					org.json.JSONObject item = array.optJSONObject(i);
					if (item == null) {
						Logger.warn("HighScores - entry " + i + " is not a json object, skipping.");
						continue;
					}
					try {
						list.add(new HighScore(item));
					} catch (org.json.JSONException e) {
						Logger.warn("HighScores - problem parsing json (" + item + ") skipping. exception: " + e);
					}
				}
			}
		}
		org.json.JSONObject scores = json.optJSONObject("user_scores");
		if (scores != null) {
			// Only periods present and non-null under user_scores get an entry, keyed by lowercase
			// names such as lifetime.
			for (TimePeriod period : TimePeriod.values()) {
				String key = StringUtils.toLowerCase(period.name());
				if (scores.has(key) && !scores.isNull(key)) {
					userScores.put(period, scores.optLong(key, 0L));
				}
			}
		}
	}

	/**
	 * Matches the user by username ignoring case, or appends a new entry with their level and icon
	 * path, then re-sorts the list.
	 */
	public void recordScore(TimePeriod period, User user, long score) {
		List<HighScore> scores = getScores(period);
		HighScore userScore = null;
		for (HighScore o : scores) {
			if (o.getUsername().equalsIgnoreCase(user.getUsername())) {
				userScore = o;
				//replace the stored score only when the new one is better
				if (StatisticRecord.isBetter(statistic.getAggregateType(), o.getScore(), score)) {
					o.score = score;
				}
			}
		}
		if (userScore == null) {
			scores.add(new HighScore(user.getUsername(), score, user.getLevel(), user.getIconPath()));
		}

		// Re-sorting after every change keeps the order that rankForScore walks.
		Collections.sort(scores, new ScoreOrderComparator(this));
	}

	public int findIndex(TimePeriod period, User user) {
		int index = -1;
		List scores = getScores(period);
		for (int i = 0; i < scores.size(); i++) {
			HighScore o = (HighScore) scores.get(i);
			if (o.getUsername().equalsIgnoreCase(user.getUsername())) {
				index = i;
				break;
			}
		}
		return index;
	}

	// Equal scores share a rank; a score below every listed one gets rank 0.
	public int rankForScore(TimePeriod period, long scoreValue) {
		// position rises only when a score is lower than the one before, so equal scores share it.
		// Example: scores 500, 500, 300 and value 400 give positions 1, 1, 2 and rank 2.
		int rank = 0;
		List scores = getScores(period);
		if (scores != null) {
			int position = 0;
			HighScore lastHighScore = null;
			Iterator scoreIter = scores.iterator();
			do {
				if (!scoreIter.hasNext()) {
					break;
				}
				HighScore score = (HighScore) scoreIter.next();
				if (lastHighScore == null || lastHighScore.getScore() > score.getScore()) {
					position++;
				}
				if (scoreValue >= score.getScore()) {
					rank = position;
					break;
				}
				lastHighScore = score;
			} while (true);
		}
		return rank;
	}

	/**
	 * Returns the stored list itself, so changes made by callers affect these lists.
	 */
	public List getScores(TimePeriod period) {
		return scoresByPeriod.containsKey(period)
				? (List)scoresByPeriod.get(period)
				: null;
	}
}
