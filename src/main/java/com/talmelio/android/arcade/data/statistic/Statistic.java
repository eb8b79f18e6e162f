package com.talmelio.android.arcade.data.statistic;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talmelio.android.arcade.data.badge.AccomplishmentTask;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.util.StringUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A Statistic represents a value that can be used in multiple 
 * game tasks that can be synchronized with the server. 
 * 
 */
public class Statistic {
	
	/**
	 * Opening the database and reading column positions happens when the class loads, so the
	 * database must be available before any Statistic is touched.
	 */
	private static final DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(DatabaseProvider.getDatabase(), "statistics");
	/**
	 * InsertHelper column indexes are 1-based bind positions. Subtracting 1 gives the 0-based
	 * cursor index. This holds only while the cursor returns every column in table order, as the
	 * null projection in loadForGame does.
	 */
	private static final int gameIdColumn = insertHelper.getColumnIndex("game_id") - 1;
	private static final int statisticIdColumn = insertHelper.getColumnIndex("statistic_id") - 1;
	private static final int nameColumn = insertHelper.getColumnIndex("name") - 1;
	private static final int statTypeColumn = insertHelper.getColumnIndex("stat_type") - 1;
	private static final int displayInTableColumn = insertHelper.getColumnIndex("display_in_table") - 1;
	private static final int displayNameColumn = insertHelper.getColumnIndex("display_name") - 1;
	
	/**
	 * Each thread gets its own compiled insert. Binding and executing one shared statement from
	 * several threads would mix their bound values.
	 */
	private static final ThreadLocal statementCache = new StatementCache();

	/**
	 * A collection of all {@link AccomplishmentTask} objects that use this
	 * {@link Statistic}, which is used to determine the sync priority.
	 */
	private volatile Set sources;
	/**
	 * Holds the Badge of each registered task. Since it is a set, several tasks from one badge
	 * count once.
	 */
	private volatile Set sourceKeys;

	/**  The game this statistic belongs to */
	private final Game game;
	
	/** The unique ID of this statistic */
	private final long statisticId;
	
	/** The human name of the statistic */
	private final String name;
	
	/** How values of this statistic are aggregated */
	private final AggregateType aggregateType;
	
	/** Flag indicating whether the statistic should be displayed in the stats table */
	private final Boolean displayInTable;
	
	/** The name of the Statistic to be displayed to the user.  Defaults to "name" if not set. */
	private final String displayName;
	
	
	/**
	 * Constructor initializes values by the cursor.
	 * 
	 * @param cursor
	 */
	public Statistic(Game gameRef, Cursor cursor) {
		game = gameRef;
		statisticId = cursor.getInt(statisticIdColumn);
		name = cursor.getString(nameColumn);
		aggregateType = AggregateType.fromString(cursor.getString(statTypeColumn));
		int displayInTableValue = cursor.getInt(displayInTableColumn);
		// Any nonzero stored value means true.
		displayInTable = displayInTableValue != 0;
		displayName = cursor.getString(displayNameColumn);
	}
	
	/**
	 * Fields absent from the object keep their defaults: id 0, display_in_table false, and null
	 * names. A null stat_type becomes MAX.
	 */
	public Statistic(Game gameRef, JsonParser json) throws IOException {
		Long id = 0l;
		String name = null, type = null, dispName = null;
		Boolean dispInTable = false;
		
		// Anything other than START_OBJECT is rejected with an IOException before any field is
		// read.
		if (json.getCurrentToken() != JsonToken.START_OBJECT)
			throw new IOException("Statistic JsonToken must start on START_OBJECT");

		// Field names not matched below fall to the last branch, so extra server fields do not
		// fail parsing.
		while (json.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = json.getCurrentName();
			json.nextValue();

			if ("id".equals(fieldname)) {
				id = json.getLongValue();
			} else if ("name".equals(fieldname)) {
				name = json.getText();
			} else if ("stat_type".equals(fieldname)) {
				type = json.getText();
			} else if ("display_in_table".equals(fieldname)) {
				dispInTable = json.getBooleanValue();
			} else if ("display_name".equals(fieldname)) {
				dispName = json.getText();
			} else
				json.skipChildren();
		}
		game = gameRef;
		statisticId = id;
		this.name = name;
		aggregateType = AggregateType.fromString(type);
		displayInTable = dispInTable;
		displayName = dispName;
	}
	
	/**
	 * Bind positions 1 to 6 must follow the column order given in StatementCache.createStatement.
	 * executeInsert returns -1 on failure, which gives false here.
	 */
	public boolean save(SQLiteDatabase db) {
		SQLiteStatement stmt = (SQLiteStatement) statementCache.get();
		stmt.bindLong(1, game.getGameId());
		stmt.bindLong(2, statisticId);
		if (name != null) {
			stmt.bindString(3, name);
		} else {
			stmt.bindNull(3);
		}
		stmt.bindString(4, aggregateType.name());
		stmt.bindLong(5, displayInTable ? 1 : 0);
		if (displayName != null) {
			stmt.bindString(6, displayName);
		} else {
			stmt.bindNull(6);
		}
		long newRow = stmt.executeInsert();
		
		return newRow >= 0;
	}

	
	/**
	 * Both sets are created on the first registration. Until then hasSources is false and
	 * getSources returns null.
	 */
	public void addSource(AccomplishmentTask task) {
		if (sources == null) {
			sources = new HashSet(4);
			sourceKeys = new HashSet(4);
		}
		sources.add(task);
		sourceKeys.add(task.getBadge());
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Both a null and an empty display name fall back to name.
	 */
	public String getDisplayName() {
		if (StringUtils.isNotEmpty(displayName)) {
			return displayName;
		}
		return getName();
	}
	
	/**
	 * This is 0 for every type except MIN, which uses Long.MAX_VALUE.
	 */
	public long getDefaultValue() {
		return getAggregateType().getDefaultValue();
	}

	public AggregateType getAggregateType() {
		return aggregateType;
	}

	public long getStatisticId() {
		return statisticId;
	}

	public boolean isDisplayInTable() {
		return displayInTable;
	}
	
	
	///////////////////////////////////////////////////////////
	// Transient state for priority resolution
	///////////////////////////////////////////////////////////
	
	/**
	 * Returns true if this statistic is used in any registered {@link AccomplishmentTask}.
	 */
	public boolean hasSources() {
		return sourceKeys != null && !sourceKeys.isEmpty();
	}
	
	/**
	 * Returns a set containing all of the {@link Badge}s that use this {@link Statistic}
	 * and are earned by the given user.
	 * 
	 * The set is empty if no sources have been registered or none of them are earned.
	 */
	public Set getSourcesFor(UserStatistics statistics) {
		// The result is never null and keeps the iteration order of sourceKeys.
		LinkedHashSet sourcesFor = new LinkedHashSet();
		if (hasSources()) {
			Iterator iter = sourceKeys.iterator();
			while (iter.hasNext()) {
				Badge source = (Badge) iter.next();
				if (source.isEarnedBy(statistics)) {
					sourcesFor.add(source);
				}
			}
		}
		return sourcesFor;
	}
	
	/**
	 * @return the sources
	 */
	public Set getSources() {
		// This is null until addSource has been called at least once.
		return sources;
	}

	public Game getGame() {
		return game;
	}

	@SuppressWarnings("unchecked")
	public static Collection loadForGame(Game game) {
		SQLiteDatabase db = DatabaseProvider.getDatabase();
		Cursor cursor = db.query("statistics", null, "game_id=?", new String[] { String.valueOf(game.getGameId()) }, null, null, null);
		LinkedList list = new LinkedList();
		try {
			// On an empty result the cursor already reports isAfterLast, so the loop is skipped
			// and an empty list is returned.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				list.add(new Statistic(game, cursor));
				cursor.moveToNext();
			}

		} finally {
			// The cursor is closed even when a row fails to build a Statistic.
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		

		return list;
	}
	
	
}
