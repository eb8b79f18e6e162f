package com.talmelio.android.arcade.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.kongarcade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The raw SQL scripts, run by MainDatabaseOpenHelper on a new database and on a version 1 one. */
@RunWith(RobolectricTestRunner.class)
public class MainDatabaseOpenHelperTest {
    /** Each table with the columns that the code's queries and writes name. */
    private static final Map<String, String> SCHEMA = new LinkedHashMap<String, String>();
    static {
        // The columns are compared as sets, so their order does not matter, but a missing or extra
        // column fails the test. The LinkedHashMap checks the tables in the order they are listed.
        SCHEMA.put("games", "game_id author title category rating icon_url bgcolor width height featured_image latest_version"
                + " published_at news description instructions key_mappings files flags digest");
        SCHEMA.put("manifests", "manifest_id version as2_api_url as3_api_url");
        SCHEMA.put("badges", "game_id badge_id name description level image_url accomplishment_tasks created_at users_count");
        SCHEMA.put("statistics", "game_id statistic_id name stat_type display_in_table display_name");
        SCHEMA.put("statistic_records", "statistic_id game_id user_id best_value current_value");
        SCHEMA.put("user_game_data", "user_game_data_id game_id user_id gameplays rating flagged_comments favorite_id");
        SCHEMA.put("badge_notifications", "user_id game_id badge_id");
        SCHEMA.put("users", "user_id username level points avatar_url age gender admin curator moderator developer"
                + " facebook_connection_id unread_shouts_count unread_whispers_count powerup_rewards_user earned_badge_ids");
        SCHEMA.put("challenge_requests", "user_id game_id bitly_url");
        SCHEMA.put("challenges", "statistic_id challenger_name challenger_id recipient_id game_id");
        SCHEMA.put("android_game_infos", "game_id package eapi_key");
    }

    private ArcadeApplication app;

    @Before
    public void setUp() {
        app = (ArcadeApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aNewDatabaseHasTheWholeSchemaAndTheManifestRow() {
        // No database file exists yet, so getDatabase creates one at the current version, as on a
        // new install.
        SQLiteDatabase db = DatabaseProvider.getDatabase();
        assertEquals(25, db.getVersion());
        assertSchema(db);
        // A new database holds one manifest row, with id 1, null API URLs and version 0.
        assertEquals(0, app.getDatabaseManifestVersion());
        Cursor manifest = db.rawQuery("SELECT manifest_id, as2_api_url, as3_api_url FROM manifests", null);
        assertTrue(manifest.moveToFirst());
        assertEquals(1, manifest.getCount());
        assertEquals(1, manifest.getInt(0));
        assertTrue(manifest.isNull(1) && manifest.isNull(2));
        manifest.close();
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedWithItsData() {
        // This must be the file DatabaseProvider opens, so that the later getDatabase upgrades
        // this file instead of creating a new one.
        File file = app.getDatabasePath("talmelio_arcade.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 statistic_records table has a single value column, set to 42 here.
        DatabaseProvider.executeScript(old, R.raw.database_version_1);
        old.execSQL("INSERT INTO games (game_id, author, title) VALUES (?, ?, ?)", new Object[] { 3, "dev", "Old Game" });
        old.execSQL("INSERT INTO statistic_records (statistic_id, game_id, user_id, value) VALUES (?, ?, ?, ?)",
                new Object[] { 7, 3, 99, 42 });
        // Setting version 1 makes the helper treat the file as an old database and upgrade it on
        // the next open.
        old.setVersion(1);
        old.close();
        // commit writes the preference synchronously, so it is in place before the upgrade reads
        // it.
        app.getPreferences().edit().putString("user_data", "{\"id\":99,\"username\":\"olduser\",\"level\":4}").commit();

        SQLiteDatabase db = DatabaseProvider.getDatabase();
        assertEquals(25, db.getVersion());
        assertSchema(db);
        // The upgrade leaves no downloadable_games table behind.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='downloadable_games'", null);
        assertEquals(0, tables.getCount());
        tables.close();

        // The new flags column reads 0 for the row written before the upgrade.
        Cursor game = db.rawQuery("SELECT title, flags FROM games WHERE game_id=?", new String[] { "3" });
        assertTrue(game.moveToFirst());
        assertEquals("Old Game", game.getString(0));
        assertEquals(0, game.getInt(1));
        game.close();
        // The single old value is copied into both new columns: 42 goes in, and best_value and
        // current_value are both 42.
        Cursor record = db.rawQuery("SELECT best_value, current_value FROM statistic_records WHERE user_id=?", new String[] { "99" });
        assertTrue(record.moveToFirst());
        assertEquals(42, record.getLong(0));
        assertEquals(42, record.getLong(1));
        record.close();

        // Step 11 moved the stored user into the users table.
        assertEquals(99, app.getPreferences().getLong("current_user_id", 0));
        // After the move, the preferences no longer hold user_data, and User.load finds the user
        // in the users table by id 99.
        assertFalse(app.getPreferences().contains("user_data"));
        assertEquals("olduser", User.load(db, 99).getUsername());
    }

    private static void assertSchema(SQLiteDatabase db) {
        for (Map.Entry<String, String> table : SCHEMA.entrySet()) {
            assertEquals(table.getKey(), new HashSet<String>(Arrays.asList(table.getValue().split(" "))), columns(db, table.getKey()));
        }
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(1));
        }
        cursor.close();
        return names;
    }
}
