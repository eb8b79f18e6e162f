/*
 * Owns the app's SQLite database: creates it, upgrades it step by step to LATEST_VERSION, and
 * keeps a dirty flag that is persisted in the application's preferences. The platform calls
 * onCreate or onUpgrade before onOpen. onCreate runs the version 1 script and then reuses
 * onUpgrade, and any change to the flag made in those callbacks is written out when onOpen runs.
 * onOpen also rebuilds the views each time and tries to change the journal file's permissions.
 * Only writable access is offered; asking for a readable database throws.
 */
package com.talmelio.android.arcade.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.statistic.StatisticRecord;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.errors.ArcadeRuntimeException;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.io.File;
import java.util.LinkedList;

/**
 * Class for managing the data for Talmelio Arcade.
 * 
 */
public class MainDatabaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes the platform call onUpgrade with the stored version, so a matching
	 * upgradeToVersionN step and guard in onUpgrade are needed for the new number.
	 */
	private static final int LATEST_VERSION = 25;
	private static final String DATABASE_NAME = "talmelio_arcade.db";

	/**
	 * Preference key for the dirty flag. A missing key reads as true, so a first run or cleared
	 * preferences start dirty.
	 */
	private static final String DATABASE_DIRTY_PREF = "database_dirty";
	
	private final ArcadeApplication application;
	
	/**
	 * Volatile, so a write is visible to other threads that read it. Only the constructor can load
	 * false, from the preference; onCreate, onUpgrade and the old-version check in onOpen only
	 * ever set it true.
	 */
	private volatile boolean dirty = false;

	public MainDatabaseOpenHelper(final Context context) {
		super(context, DATABASE_NAME, null, LATEST_VERSION);
		// Casts the context, so the helper must be built with the ArcadeApplication instance
		// itself; any other context throws ClassCastException.
		this.application = (ArcadeApplication) context;
		final SharedPreferences prefs = application.getPreferences();
		this.dirty = prefs.getBoolean(DATABASE_DIRTY_PREF, true);
		Logger.debug("MainDatabaseOpenHelper: " + DATABASE_NAME + ", latest_version=" + LATEST_VERSION + ", dirty="
		        + dirty);
	}

	/**
	 * Writes false to the stored preference only. The dirty field of an existing helper keeps its
	 * value, and onOpen overwrites the preference with that field each time the database opens.
	 */
	public static void clearDirtyFlag(final ArcadeApplication application) {
		Logger.verbose("Clearing database dirty flag");
		final SharedPreferences prefs = application.getPreferences();
		prefs.edit().putBoolean(DATABASE_DIRTY_PREF, false).commit();
	}
	
	/*
	 * This function is intentionally made to throw an ArcadeRuntimeException if a readable database is ever requested.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Every read path must go through getWritableDatabase; this override fails
		// unconditionally.
		throw new ArcadeRuntimeException("Attempted to open database in read-only mode!");
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		try {
			// Opening here triggers onCreate or onUpgrade as needed and then onOpen, all while
			// holding this synchronized lock.
			final SQLiteDatabase db = super.getWritableDatabase();
			if (db == null) {
				throw new ArcadeRuntimeException("Returned database was null!");
			}
			return db;
		} catch (final SQLException e) {
			Logger.warn("Couldn't open database!", e);
			// SQLException is logged and rethrown unchecked, so for open failures and null results
			// callers see only ArcadeRuntimeException from this method.
			throw new ArcadeRuntimeException(e);
		}
	}

	@Override
	public synchronized void onOpen(final SQLiteDatabase db) {
		super.onOpen(db);
		Logger.verbose("Database opened, version=" + db.getVersion());
		// Views are dropped and recreated on every open, so a change to the view definitions takes
		// effect without a version bump.
		DatabaseProvider.dropViews(db);
		DatabaseProvider.createViews(db);
		
		Logger.verbose("Database opened, previousVersion=" + application.getPreviousVersion());
		// At or below the previous-version threshold that the log message calls 1.5.9, every open
		// forces the data dirty.
		if (application.getPreviousVersion() <= 10509) {
			Logger.debug("Refreshing database due to previous version <= 1.5.9");
			this.dirty = true;
		}
		
		Logger.verbose("Setting database dirty flag to " + dirty);
		final SharedPreferences prefs = application.getPreferences();
		// commit writes synchronously, so the flag is on disk before onOpen returns.
		prefs.edit().putBoolean(DATABASE_DIRTY_PREF, dirty).commit();

		// Try setting the journal file's permissions to 660
		try {
			final File dbFile = application.getDatabasePath(DATABASE_NAME);
			if (dbFile != null) {
				final File journalFile = new File(dbFile.getAbsolutePath() + "-journal");
				if (journalFile.exists()) {
					// Runs an external chmod and waits for it. Any failure, including a missing
					// chmod or an interrupt, is caught below and only logged, so the open never
					// fails here.
					final Process process = Runtime.getRuntime().exec("chmod 660 " + journalFile.getAbsolutePath());
					process.waitFor();
					Logger.debug("Journal permissions set!");
				}
			}
		} catch (Exception e) {
			Logger.debug("Exception while trying to set permissions on DB journal file", e);
		}
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		Logger.debug("Creating database (" + DATABASE_NAME + ")");
		DatabaseProvider.executeScript(db, R.raw.database_version_1);
		// Starting from 1 runs every upgrade step, so a fresh install ends on the same schema as
		// an upgraded one.
		onUpgrade(db, 1, LATEST_VERSION);
		this.dirty = true;
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Logger.debug("Upgrading database from version " + oldVersion + " to "
				+ newVersion);

		// A downgrade from version 22 or later resets the database.
		if (newVersion < oldVersion && oldVersion >= 22) {
			Logger
					.warn("New database version < oldVersion (" + newVersion + "<"
							+ oldVersion + ") -- performing DB reset");
			rebuildDatabase(db);
			oldVersion = 1;
		}

		// Always drop legacy objects
		DatabaseProvider.dropLegacyObjects(db);

		// Each guard is independent and the steps run in ascending order, so an old version of 18
		// runs steps 19 through 25. The steps never look at newVersion and always finish at 25.
		if (oldVersion < 2)
			upgradeToVersion2(db);
		if (oldVersion < 3)
			upgradeToVersion3(db);
		if (oldVersion < 4)
			upgradeToVersion4(db);
		if (oldVersion < 5)
			upgradeToVersion5(db);
		if (oldVersion < 6)
			upgradeToVersion6(db);
		if (oldVersion < 7)
			upgradeToVersion7(db);
		if (oldVersion < 8)
			upgradeToVersion8(db);
		if (oldVersion < 9)
			upgradeToVersion9(db);
		if (oldVersion < 10)
			upgradeToVersion10(db);
		if (oldVersion < 11)
			upgradeToVersion11(db);
		if (oldVersion < 12)
			upgradeToVersion12(db);
		if (oldVersion < 13)
			upgradeToVersion13(db);
		if (oldVersion < 14)
			upgradeToVersion14(db);
		if (oldVersion < 15)
			upgradeToVersion15(db);
		if (oldVersion < 16)
			upgradeToVersion16(db);
		if (oldVersion < 17)
			upgradeToVersion17(db);
		if (oldVersion < 18)
			upgradeToVersion18(db);
		if (oldVersion < 19)
			upgradeToVersion19(db);
		if (oldVersion < 20)
			upgradeToVersion20(db);
		if (oldVersion < 21)
			upgradeToVersion21(db);
		if (oldVersion < 22)
			upgradeToVersion22(db);
		if (oldVersion < 23)
			upgradeToVersion23(db);
		if (oldVersion < 24)
			upgradeToVersion24(db);
		if (oldVersion < 25)
			upgradeToVersion25(db);
		
		// Any upgrade, including the one onCreate runs, marks the data dirty; onOpen later
		// persists the flag.
		this.dirty = true;

		// Always create indexes
		DatabaseProvider.createIndexes(db);
	}
	
	public boolean isDirty() {
		return this.dirty;
	}
	
	/**
	 * Checks whether the given table has the given column.
	 * 
	 * @param db
	 */
	private boolean hasColumn(final SQLiteDatabase db, String tableName, String columnName) {
		// table_info returns one row per column, with the column name at index 1. An unknown table
		// yields no rows, so the answer is false. The table name is concatenated into the SQL as
		// given.
		final Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

		try {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				final String name = cursor.getString(1);
				// Case-insensitive, matching SQLite's own rules for column names.
				if (name.equalsIgnoreCase(columnName)) {
					Logger.debug("Found column " + columnName + " in table " + tableName);
					return true;
				}
				cursor.moveToNext();
			}

			return false;
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
	}

	/**
	 * Deletes all the database the tables and recreates the database.
	 * 
	 * @param db
	 */
	private void rebuildDatabase(final SQLiteDatabase db) {
		Logger.warn("Old database detected, rebuilding");

		final LinkedList<String> tables = new LinkedList<String>();

		// Get a list of all tables that exist
		final Cursor cursor = db.rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table';", null);
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				final String tableName = cursor.getString(0);
				// Skips empty names and tables whose names start with android, such as
				// android_metadata, which the framework maintains.
				if (!StringUtils.isEmpty(tableName)
						&& !tableName.startsWith("android")) {
					tables.add(tableName);
				}
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}

		// Delete all tables
		for (String tableName : tables) {
			Logger.verbose("Dropping table: " + tableName);
			db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
		}

		// Clear shared preferences
		Logger.warn("Clearing shared preferences");
		final SharedPreferences prefs = FileUtils.getSharedPreferences();
		// Clears every key in the preferences returned by FileUtils, not only keys related to the
		// database.
		prefs.edit().clear().commit();

		// Rebuild the database
		Logger.verbose("Rebuilding database");
		// Leaves the schema at version 1; onUpgrade then sets oldVersion to 1 so the steps that
		// follow bring it up to date.
		DatabaseProvider.executeScript(db, R.raw.database_version_1);
	}

	/**
	 * Runs the version 2 script and deletes the icons directory.
	 * 
	 * @param db
	 */
	private void upgradeToVersion2(final SQLiteDatabase db) {
		// Like the other column checks, this skips the script on a database that already has the
		// column it adds.
		if (hasColumn(db, "games", "featured_image")) {
			Logger.warn("Skipping migration to database version 2");
		} else {
			DatabaseProvider.executeScript(db, R.raw.database_version_2);
			// The icons directory is removed only when the script runs.
			FileUtils.deleteRecursively(FileUtils.getFile("icons"));
		}
	}

	/**
	 * Adds badges table.
	 * 
	 * @param db
	 */
	private void upgradeToVersion3(final SQLiteDatabase db) {
		// Steps 3, 7, 9, 11, 17, 21 and 25 have no column check and run their script whenever
		// their guard in onUpgrade passes.
		DatabaseProvider.executeScript(db,
				R.raw.database_version_3_create_badges);
	}

	/**
	 * Add badge descriptions.
	 * 
	 * @param db
	 */
	private void upgradeToVersion4(final SQLiteDatabase db) {
		if (hasColumn(db, "badges", "description")) {
			Logger.warn("Skipping upgrade to database version 4");
		} else {
			DatabaseProvider.executeScript(db,
					R.raw.database_version_4_add_description_to_badges);
		}
	}

	/**
	 * Add flagged comments related info.
	 * 
	 * @param db
	 */
	private void upgradeToVersion5(final SQLiteDatabase db) {
		if (hasColumn(db, "user_game_data", "flagged_comments")) {
			Logger.warn("Skipping upgrade to database version 5");
		} else {
			DatabaseProvider
					.executeScript(
							db,
							R.raw.database_version_5_add_flaggedcomments_to_usergamedata);
		}
	}

	/**
	 * Add game requirements to games.
	 * 
	 * @param db
	 */
	private void upgradeToVersion6(final SQLiteDatabase db) {
		if (hasColumn(db, "games", "requirements")) {
			Logger.warn("Skipping upgrade to database version 6");
		} else {
			DatabaseProvider.executeScript(db,
					R.raw.database_version_6_add_requirements_to_games);
		}
	}

	/**
	 * Add badge notifications.
	 * 
	 * @param db
	 */
	private void upgradeToVersion7(final SQLiteDatabase db) {
		DatabaseProvider.executeScript(db,
				R.raw.database_version_7_add_badge_notifications);
	}

	/**
	 * Add favorite id to user game data.
	 * 
	 * @param db
	 */
	private void upgradeToVersion8(final SQLiteDatabase db) {
		if (hasColumn(db, "user_game_data", "favorite_id")) {
			Logger.warn("Skipping upgrade to database version 8");
		} else {
			DatabaseProvider.executeScript(db,
					R.raw.database_version_8_add_favoriteid_to_usergamedata);
		}
	}

	/**
	 * Clean up downloadable info.
	 * 
	 * @param db
	 */
	private void upgradeToVersion9(final SQLiteDatabase db) {
		DatabaseProvider.executeScript(db,
				R.raw.database_version_9_cleanup_downloadable_games);
	}

	/**
	 * Add created_at and users count to badges.
	 * 
	 * @param db
	 */
	private void upgradeToVersion10(final SQLiteDatabase db) {
		if (hasColumn(db, "badges", "created_at")) {
			Logger.warn("Skipping upgrade to database version 10");
		} else {
			DatabaseProvider
					.executeScript(
							db,
							R.raw.database_version_10_add_createdat_and_userscount_to_badges);
		}
	}

	/**
	 * Adds user data to database, when possible cleans up previously saved prefs.
	 * 
	 * @param db
	 */
	private void upgradeToVersion11(final SQLiteDatabase db) {
		DatabaseProvider.executeScript(db,
				R.raw.database_version_11_create_users);

		final SharedPreferences prefs = application.getPreferences();
		// Moves the JSON user stored in preferences, if there is one, into the new users table.
		final String userData = prefs.getString("user_data", null);
		if (userData != null) {
			// The key is removed whether or not the user is a guest. Only a non-guest is saved and
			// recorded as current_user_id, and both edits land in the single commit below.
			final SharedPreferences.Editor prefDeleter = prefs.edit().remove(
					"user_data");
			User user = User.fromJsonString(userData);
			if (!user.isGuest()) {
				// If we have a user_data and we can transfer it, remove
				// it from the prefs and save the user.
				Logger.debug("Migrating user from SharedPrefs to DB: "
						+ user.getUsername());
				// Saves through the db being upgraded, so the row is written inside this upgrade.
				user.save(db);

				prefDeleter.putLong("current_user_id", user.getId());
			}
			prefDeleter.commit();
		}
	}

	/**
	 * Adds key mappings to the database.
	 * 
	 * @param db
	 */
	private void upgradeToVersion12(final SQLiteDatabase db) {
		if (hasColumn(db, "games", "key_mappings")) {
			Logger.warn("Skipping upgrade to database version 12");
		} else {
			DatabaseProvider
					.executeScript(db, R.raw.database_version_12_add_key_mappings_to_games);
		}
	}

	private void upgradeToVersion13(final SQLiteDatabase db) {
		if (hasColumn(db, "users", "admin")) {
			Logger.warn("Skipping upgrade to database version 13");
		} else {
			DatabaseProvider
					.executeScript(db, R.raw.database_version_13_add_admin_to_users);
		}
	}

	private void upgradeToVersion14(final SQLiteDatabase db) {
		if (hasColumn(db, "users", "curator")) {
			Logger.warn("Skipping upgrade to database version 14");
		} else {
			DatabaseProvider
					.executeScript(
							db,
							R.raw.database_version_14_add_curator_moderator_and_developer_to_users);
		}
	}

	private void upgradeToVersion15(final SQLiteDatabase db) {
		if (hasColumn(db, "users", "facebook_connection_id")) {
			Logger.warn("Skipping upgrade to database version 15");
		} else {
			DatabaseProvider
					.executeScript(
							db,
							R.raw.database_version_15_add_facebook_info_to_users);
		}
	}

	private void upgradeToVersion16(final SQLiteDatabase db) {
		if (hasColumn(db, "games", "bitly_url")) {
			Logger.warn("Skipping upgrade to database version 16");
		} else {
			DatabaseProvider.executeScript(db,
					R.raw.database_version_16_add_bitly_url_to_game);
		}
	}

	/**
	 * Add challenge requests.
	 * 
	 * @param db
	 */
	private void upgradeToVersion17(final SQLiteDatabase db) {
		DatabaseProvider.executeScript(db, R.raw.database_version_17_add_challenge_requests);
	}

	private void upgradeToVersion18(final SQLiteDatabase db) {
		if (hasColumn(db, "statistics", "display_name")) {
			Logger.warn("Skipping upgrade to database version 18");
		} else {
			DatabaseProvider.executeScript(db,
					R.raw.database_version_18_add_display_name_to_statistics);
		}
	}

	private void upgradeToVersion19(final SQLiteDatabase db) {
		if (hasColumn(db, "users", "unread_whispers_count")) {
			Logger.warn("Skipping upgrade to version 19");
		} else {
			DatabaseProvider.executeScript(
							db,
							R.raw.database_version_19_add_unread_shouts_and_whispers_count_to_user);
		}
	}

	private void upgradeToVersion20(final SQLiteDatabase db) {
		if (hasColumn(db, "users", "powerup_rewards_user")) {
			Logger.warn("Skipping upgrade to version 20");
		} else {
			DatabaseProvider.executeScript(db, R.raw.database_version_20_add_pur_to_user);
		}
	}

	private void upgradeToVersion21(final SQLiteDatabase db) {
		DatabaseProvider.executeScript(db, R.raw.database_version_21_create_incoming_challenge_requests);
	}
	
	private void upgradeToVersion22(final SQLiteDatabase db) {
		if (hasColumn(db, "games", "flags")) {
			Logger.warn("Skipping upgrade to version 22");
		} else {
			DatabaseProvider.executeScript(db, R.raw.database_version_22_clean_up_unused_fields);
		}
	}
	
	private void upgradeToVersion23(final SQLiteDatabase db) {
		if (hasColumn(db, StatisticRecord.tableName, "best_value")) {
			Logger.warn("Skipping upgrade to version 23");
		} else {
			DatabaseProvider.executeScript(db, R.raw.database_version_23_update_statistic_records);
		}
	}
	
	private void upgradeToVersion24(final SQLiteDatabase db) {
		if (hasColumn(db, "games", "digest")) {
			Logger.warn("Skipping upgrade to version 24");
		} else {
			DatabaseProvider.executeScript(db, R.raw.database_version_24_add_digest_to_games);
		}
	}

	private void upgradeToVersion25(final SQLiteDatabase db) {
		// The newest step. Its number must match LATEST_VERSION for onUpgrade to reach it.
		DatabaseProvider.executeScript(db, R.raw.database_version_25_create_android_game_infos);
	}
}
