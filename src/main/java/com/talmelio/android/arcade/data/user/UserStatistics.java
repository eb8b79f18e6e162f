/*
 * Keeps one user's statistic records and badge progress for one game, loading them from the local
 * database and sharing each instance through a reference-counted static cache keyed by user and
 * game id. Callers obtain an instance with get or getOrLoad and give it back with evict.
 * Submissions update the in-memory records under a lock on the record map, and flushToDisk writes
 * those records to SQLite. flushRecords sends dirty records to the server and turns the reply into
 * updated values and newly earned badges. A user id of 0 is handled as a guest: nothing is posted,
 * and new badges are detected and stored locally at submit time.
 */
package com.talmelio.android.arcade.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.provider.CachedStat;
import com.talmelio.android.arcade.data.badge.AccomplishmentTask;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.badge.BadgeNotification;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.statistic.AggregateType;
import com.talmelio.android.arcade.data.statistic.RecordDateComparator;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.data.statistic.StatisticRecord;
import com.talmelio.android.arcade.data.statistic.SyncPriority;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.errors.RetryableException;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserStatistics {
	/**
	 * Maps a "userId-gameId" key to a CacheHandle; every access is synchronized on this map
	 * because a plain HashMap is used.
	 */
	private static final Map instances = new HashMap();

	private final LinkedList<Statistic> statistics = new LinkedList<Statistic>();
	/**
	 * Statistic id to StatisticRecord, filled from the database at construction and by
	 * obtainRecord; compound check-then-put steps still lock on the map itself.
	 */
	private final Map records = new ConcurrentHashMap(16, 0.75F, 4);
	private final LinkedList<Badge> badges = new LinkedList<Badge>();

	private final User user;
	private final Game game;

	/**
	 * Badges are loaded and linked only when the game has statistics, so a game without statistics
	 * yields an instance with no records or badges.
	 */
	private UserStatistics(User new_user, Game new_game, boolean checkBadges) {
		user = new_user;
		game = new_game;
		statistics.addAll(Statistic.loadForGame(game));

		if(!statistics.isEmpty()) {
			badges.addAll(Badge.loadForGame(game));
			linkBadgeCriteria();

			SQLiteDatabase database = DatabaseProvider.getDatabase();
			Cursor cursor;
			StatisticRecord record_instance;
			Statistic stat_instance;
			long statistic_id;
			// Builds a clause such as "user_id=5 AND statistic_id IN(3,7)" from every loaded
			// statistic; the capacity is only an initial size hint.
			StringBuilder ids = new StringBuilder(24 + 2 * statistics.size());
			boolean needSeparator = false;

			ids.append("user_id=").append(user.getId()).append(" AND statistic_id IN(");

			for(Statistic i : statistics) {
				if(needSeparator) {
					ids.append(",");
				}
				else {
					needSeparator = true;
				}
				ids.append(i.getStatisticId());
			}

			ids.append(")");

			cursor = database.query(StatisticRecord.tableName, null, ids.toString(), null, null, null, null);

			try {
				for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					statistic_id = cursor.getLong(cursor.getColumnIndex("statistic_id"));

					stat_instance = findStatisticById(statistic_id);

					// Rows whose statistic id is not among this game's loaded statistics are
					// skipped.
					if(null != stat_instance) {
						record_instance = new StatisticRecord(stat_instance, cursor);
						records.put(stat_instance.getStatisticId(), record_instance);
					}
				}
			}
			finally {
				if(null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}

			// Badge evaluation runs after the records are loaded, because isEarnedBy reads them
			// through this instance.
			if(!user.isGuest() && checkBadges) {
				Logger.debug("Updating earned badges");
				updateEarnedBadges(true);
			}
		}
	}

	public static UserStatistics get(User for_user, Game for_game) {
		return getOrLoad(for_user, for_game, true);
	}

	/**
	 * A cache hit increments the handle's count; each returned instance needs a matching evict
	 * call so the entry can be removed later.
	 */
	public static UserStatistics getOrLoad(User for_user, Game for_game, boolean checkBadges) {
		String keyName = makeKey(for_user.getId(), for_game.getGameId());
		CacheHandle handle;

		synchronized(instances) {
			if(instances.containsKey(keyName)) {
				handle = (CacheHandle) instances.get(keyName);
				return handle.get();
			}
		}

		// Perform the load operation outside of the lock... might return a duplicate instance but is more efficient
		// and the data being read is going to stay the same in either case.
		handle = new CacheHandle(new UserStatistics(for_user, for_game, checkBadges));

		// Re-checks under the lock: if another thread stored a handle during the load, the freshly
		// built instance is discarded and the stored one is returned.
		synchronized(instances) {
			if(!instances.containsKey(keyName)) {
				instances.put(keyName, handle);
				return handle.get();
			}
			else {
				handle = (CacheHandle) instances.get(keyName);
				return handle.get();
			}
		}
	}

	/**
	 * Selects the distinct game ids that have at least one non-null current value for the user;
	 * ids the repository cannot resolve are left out.
	 */
	static Collection loadPlayedGames(User for_user, GameRepository in_repository) {
		Collection played = new LinkedList();
		SQLiteDatabase database = DatabaseProvider.getDatabase();

		Cursor cursor = database.query(true, StatisticRecord.tableName, new String[] { "game_id" }, "user_id=? AND current_value IS NOT NULL",
				new String[] { String.valueOf(for_user.getId()) }, null, null, null, null);

		LinkedList<Long> ids = new LinkedList<Long>();

		try {
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
		}
		finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		Game g;

		for(Long i : ids) {
			g = in_repository.findGame(i.longValue());
			if(g != null) {
				played.add(g);
			}
		}

		return played;
	}

	/**
	 * Drops every handle regardless of its count, so later lookups reload from the database.
	 */
	public static void clearAll() {
		synchronized(instances) {
			instances.clear();
		}
	}

	/**
	 * Release the supplied instance, removing it from the cache once it is no longer referenced.
	 */
	public static void evict(UserStatistics stats) {
		CacheHandle handle;

		synchronized(instances) {
			if(null != stats) {
				String keyName = stats.cacheKey();

				if(instances.containsKey(keyName)) {
					handle = (CacheHandle) instances.get(keyName);

					// Removes the entry only when the count reaches zero: two gets followed by one
					// evict leave it cached, and a second evict removes it.
					if(handle.release()) {
						instances.remove(keyName);
					}
				}
			}
		}
	}

	private Statistic findStatistic(String name) {
		for(Statistic i : statistics) {
			if(i.getName().equals(name)) {
				return i;
			}
		}

		return null;
	}

	private Statistic findStatisticById(long id) {
		for(Statistic i : statistics) {
			if(i.getStatisticId() == id) {
				return i;
			}
		}

		return null;
	}

	private Statistic findFlagged() {
		for(Statistic i : statistics) {
			if(i.isDisplayInTable()) {
				return i;
			}
		}

		return null;
	}

	/**
	 * Attaches each badge task to the statistic it names, which is what getSourcesFor later relies
	 * on when a guest submits a value; tasks naming unknown statistics are ignored.
	 */
	private void linkBadgeCriteria() {
		Statistic stat_instance;
		Collection<AccomplishmentTask> sources;

		for(Badge b : badges) {
			sources = b.getTasks();

			if(null != sources && !sources.isEmpty()) {
				for(AccomplishmentTask t : sources) {
					stat_instance = findStatisticById(t.getStatisticId());

					if(null != stat_instance) {
						stat_instance.addSource(t);
					}
				}
			}
		}
	}

	private Collection findEligibleBadges(Collection exclude) {
		LinkedList eligible = new LinkedList();

		for(Badge b : badges) {
			if(b.isEarnedBy(this, exclude)) {
				eligible.add(b);
			}
		}

		return eligible;
	}

	public Game getGame() {
		return game;
	}

	public long getUserId() {
		return user.getId();
	}

	public User getUser() {
		return user;
	}

	private StatisticRecord recordFor(Statistic s) {
		return obtainRecord(s, true);
	}

	public StatisticRecord getRecord(Statistic s) {
		return obtainRecord(s, false);
	}

	/**
	 * The existence check and the insert run under one lock, so two callers cannot create separate
	 * records for the same statistic; getRecord passes false and may return null.
	 */
	private StatisticRecord obtainRecord(Statistic s, boolean createIfMissing) {
		StatisticRecord instance;

		synchronized(records) {
			if(createIfMissing && !records.containsKey(s.getStatisticId())) {
				instance = new StatisticRecord(s, getUserId());
				records.put(s.getStatisticId(), instance);
			}
			instance = (StatisticRecord) records.get(s.getStatisticId());
		}

		return instance;
	}

	public StatisticRecord getRecordById(long statistic_id) {
		return (StatisticRecord) records.get(statistic_id);
	}

	/**
	 * Merge the Statistic values from another UserStatistics into this one.
	 * 
	 * @return True if any values were merged, False otherwise
	 */
	boolean mergeFrom(UserStatistics from_guest) {
		boolean changed = false;

		if(from_guest.records.isEmpty()) {
			changed = false;
		}
		else {
			// Each guest value goes through submitStat by statistic name, so names this game does
			// not know are logged and skipped.
			for(StatisticRecord i : (Collection<StatisticRecord>) from_guest.records.values()) {
				submitStat(i.getStatisticName(), i.getCurrentValue());
			}

			changed = true;
		}

		return changed;
	}

	public boolean submitCachedStat(CachedStat stat_cache) {
		boolean changed = false;
		Statistic stat_instance = findStatistic(stat_cache.getName());

		if(null == stat_instance) {
			Logger.error("Statistic doesn't exist: " + stat_cache.getName());
		}
		else {
			Logger.debug("processCachedStat: " + stat_cache.getName() + " : " + stat_instance.getAggregateType());

			// Chooses the cached figure that matches the aggregate type: ADD uses the total, MAX
			// the maximum, MIN the minimum and REPLACE the count; any other type returns false
			// without submitting.
			switch(stat_instance.getAggregateType()) {
				case ADD :
					changed = submitStat(stat_cache.getName(), stat_cache.getTotal());
					break;
				case MAX :
					changed = submitStat(stat_cache.getName(), stat_cache.getMaxValue());
					break;
				case MIN :
					changed = submitStat(stat_cache.getName(), stat_cache.getMinValue());
					break;
				case REPLACE :
					changed = submitStat(stat_cache.getName(), stat_cache.getCount());
					break;
				default :
			}
		}

		return changed;
	}

	public boolean submitStat(String statName, long statValue) {
		Statistic statistic = findStatistic(statName);
		boolean changed;

		if(null == statistic) {
			Logger.error("Statistic doesn't exist: " + statName);
			changed = false;
		}
		else {
			StatisticRecord record;

			synchronized(records) {
				record = recordFor(statistic);

				Collection preEarn = null;

				// If we're a guest, get a copy of our earned badges so we can determine later if we've earned anything new.
				if(0 == getUserId()) {
					// For a guest, the badges linked to this statistic are captured before the
					// value is applied, so the comparison afterwards shows only what this
					// submission changed.
					preEarn = record.getStatistic().getSourcesFor(this);
				}

				record.applyValue(statValue);

				if(0 == getUserId() && null != preEarn) {
					Collection earned = record.getStatistic().getSourcesFor(this);
					// What remains after removing the earlier set is the newly earned badges; each
					// gets a stored notification before claimBadges is called.
					earned.removeAll(preEarn);

					if(!earned.isEmpty()) {
						for(Badge b : (Collection<Badge>) earned) {
							Logger.debug("Guest earned a new badge: " + b.getName());
							new BadgeNotification(getUserId(), b).save(DatabaseProvider.getDatabase());
						}

						ArcadeApplication.getInstance().claimBadges();
					}
				}
			}

			Logger.info("Statistic submit: " + statName + "=" + statValue);
			changed = true;
		}

		return changed;
	}

	public boolean submitStatById(long statisticId, long statValue) {
		Statistic statistic = findStatisticById(statisticId);
		boolean changed;

		if(null == statistic) {
			Logger.error("Statistic id " + statisticId + " doesn't exist");
			changed = false;
		}
		else {
			synchronized(records) {
				// Values from the server go through updateBestFromServer and do not use the guest
				// badge tracking in submitStat.
				changed = recordFor(statistic).updateBestFromServer(statValue);
			}
		}

		return changed;
	}

	public String describeState() {
		StringBuilder out = new StringBuilder();

		synchronized(records) {
			for(StatisticRecord i : (Collection<StatisticRecord>) records.values()) {
				out.append(" ").append(i.getStatisticName()).append("=").append(i.getCurrentValue());

				if(i.hasPendingChange()) {
					out.append(" (dirty),");
				}
				else {
					out.append(" (flushed),");
				}
			}
		}

		return out.toString();
	}

	/**
	 * A null priority collects every record that should sync; otherwise only matching records are
	 * taken, and the loop stops once the priority's batch size is reached, so with a batch size of
	 * 2 a third matching record waits for a later flush.
	 */
	private Collection collectDirtyRecords(SyncPriority priority) {
		LinkedList out = new LinkedList();

		synchronized(records) {
			int counter = 0;

			for(StatisticRecord i : (Collection<StatisticRecord>) records.values()) {
				if((null == priority || i.getPriority() == priority) && i.shouldSync()) {
					out.add(i);
					counter++;
				}

				if(null != priority && counter >= priority.getBatchSize()) {
					break;
				}
			}
		}

		Collections.sort(out, new RecordDateComparator());

		return out;
	}

	/**
	 * Submit updated statistics to the server.
	 * 
	 * @param priority
	 * @return A collection of badges that were earned as a result of these records being flushed.
	 */
	public Collection flushRecords(SyncPriority priority) throws RetryableException {
		ApiClient client;
		Collection result;

		if(0 == getUserId()) {
			// Guest user: nothing is submitted, earned badges are tracked in-app.
			result = new LinkedList();
		}
		else {
			// Only records that collectDirtyRecords chose are committed and sent; when there are
			// none, no request is made.
			Collection dirtyRecords = collectDirtyRecords(priority);

			if(0 == dirtyRecords.size()) {
				result = new LinkedList();
			}
			else {
				Logger.debug("Flushing stats, priority=" + priority);

				org.json.JSONObject sub = new org.json.JSONObject();

				try {
					for(StatisticRecord i : (Collection<StatisticRecord>) dirtyRecords) {
						// Keys are statistic ids as strings and values come from commitPending; a
						// JSON failure is logged and whatever was built so far is still posted.
						sub.put(String.valueOf(i.getStatistic().getStatisticId()), i.commitPending());
					}
				}
				catch(org.json.JSONException e) {
					Logger.error("Error building statistic JSON", e);
				}

				Map data_map = new HashMap();
				data_map.put("game_id", String.valueOf(game.getGameId()));
				data_map.put("user_id", String.valueOf(getUserId()));
				data_map.put("stats", sub.toString());

				client = ApiClient.getInstance();
				ApiResponse response = client.post("/statistic_records/mobile_submit.json", signRequest(data_map));
	
				Logger.debug("Stat submission result:" + response.getText());
	
				result = parseResponse(response);
			}
		}

		return result;
	}

	/**
	 * Write all statistic records to local storage in a single transaction.
	 */
	public void flushToDisk() {
		// If any save throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// every write made in this pass.
		if(!records.isEmpty()) {
			SQLiteDatabase db = DatabaseProvider.getDatabase();

			db.beginTransaction();

			try {
				for(StatisticRecord i : (Collection<StatisticRecord>) records.values()) {
					i.save();
				}

				db.setTransactionSuccessful();
				Logger.debug("[" + user.getUsername() + "]: Statistic records for " + game.getTitle() + " successfully flushed to disk");
			}
			finally {
				db.endTransaction();
			}
		}
	}

	public Set updateEarnedBadges(boolean doPersist) {
		Collection earnedBadgeIds = user.getEarnedBadges();
		Set earned = new HashSet();

		for(Badge b : badges) {
			// Badges the user already holds are never re-evaluated; the returned set holds only
			// ids newly found earned, and it is passed to the user even when empty.
			if(!earnedBadgeIds.contains(b.getBadgeId())) {
				if(b.isEarnedBy(this)) {
					if(!user.isGuest()) {
						Logger.debug("Setting badge as earned: " + b.getName());
					}
					earned.add(b.getBadgeId());
				}
			}
		}
		user.addEarnedBadges(earned, doPersist);

		return earned;
	}

	public void saveDirtyRecord() {
		// Looks only at the first statistic flagged for table display; when its record reports a
		// server update, that statistic id is queued on the user.
		Statistic stat_instance = findFlagged();

		if(null != stat_instance) {
			StatisticRecord record = getRecord(stat_instance);

			if(null != record) {
				if(record.consumeServerUpdate()) {
					user.addPendingId(Long.valueOf(stat_instance.getStatisticId()));
				}
			}
		}
	}

	/**
	 * Adds a signature to the supplied data Map which will allow the API to validate it.
	 */
	private Map signRequest(Map data_map) {
		// The three values must already be strings in the map; flushRecords puts them there before
		// calling.
		String user = (String) data_map.get("user_id");
		String game = (String) data_map.get("game_id");
		String stats = (String) data_map.get("stats");

		long sig = 246267631L;
		// The signature starts from a fixed constant and adds, for each character of the digest,
		// the absolute value of that character XOR a fixed mask; the sum is encoded into "s" and
		// "v" marks the scheme.
		String string_to_sign = StringUtils.digest(user + game + stats);

		for(int i = 0; i < string_to_sign.length(); i++) {
			sig += Math.abs(string_to_sign.charAt(i) ^ 195);
		}

		data_map.put("s", StringUtils.encode(String.valueOf(sig)));
		data_map.put("v", "1");

		return data_map;
	}

	private Collection parseResponse(ApiResponse response) throws RetryableException {
		org.json.JSONObject JSON;
		long statisticId;
		Set newBadges = new HashSet();

		// A failed HTTP response raises a retryable error with false, while an expired session
		// below raises it with true.
		if(!response.isSuccessful()) {
			Logger.error("UserStatisticData - error syncing data: " + response.toString());
			throw new RetryableException(false);
		}

		JSON = response.getJsonObject();
		Logger.debug("Result: " + JSON.toString());

		if(JSON.optBoolean("success", false)) {
			org.json.JSONObject statsDictionary = JSON.optJSONObject("stats");
			Iterator it = statsDictionary.keys();
			StatisticRecord record;

			// Badges eligible before the server values are applied are recorded so that only
			// badges that become eligible through this response are returned.
			Collection existing_badges = findEligibleBadges(null);
			String statKey;

			while(null != it && it.hasNext()) {
				statisticId = Long.valueOf((String) it.next());

				// Server values are applied only to statistics that already have a local record;
				// other ids in the reply are ignored.
				if(null != (record = (StatisticRecord) records.get(statisticId))) {
					statKey = String.valueOf(statisticId);

					if(statsDictionary.has(statKey)) {
						record.updateFromServer(statsDictionary.optLong(statKey));
						saveDirtyRecord();
					}
				}
			}

			Set granted = new HashSet();
			org.json.JSONArray earned_list = JSON.optJSONArray("stats.tc");

			for(int i = 0; null != earned_list && i < earned_list.length(); i++) {
				long badge_id = earned_list.optLong(i);
				if(0 != badge_id) {
					granted.add(badge_id);
				}
			}

			newBadges.addAll(findEligibleBadges(granted));
			newBadges.removeAll(existing_badges);
		}
		else {
			// Session expired
			if(!JSON.optBoolean("success", false) && "session".equalsIgnoreCase(JSON.optString("error"))) {
				Logger.error("UserStatisticData - session expired");
				throw new RetryableException(true);
			}
		}

		return newBadges;
	}

	private String cacheKey() {
		return makeKey(getUserId(), game.getGameId());
	}

	/**
	 * User 5 and game 12 give the key "5-12", matching what cacheKey builds for eviction.
	 */
	private static String makeKey(long uid, long gid) {
		return uid + "-" + gid;
	}
}
