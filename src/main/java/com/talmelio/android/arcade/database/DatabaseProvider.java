package com.talmelio.android.arcade.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.errors.ArcadeRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Access to the application's one database connection and the schema scripts.
 */
public final class DatabaseProvider {

	private DatabaseProvider() {
	}

	/**
	 * The application's connection, opened (and created or upgraded) on first use. The lock keeps
	 * two threads from opening it at once.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		return ArcadeApplication.getInstance().getDatabase();
	}

	/**
	 * Runs each ';'-separated statement of a raw SQL resource.
	 */
	public static void executeScript(SQLiteDatabase db, int rawResId) {
		final String script;
		try {
			final InputStream in = ArcadeApplication.getInstance().getResources().openRawResource(rawResId);
			try {
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				script = out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ArcadeRuntimeException(e);
		}
		for (String statement : script.split(";")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
	}

	public static int countRows(String table) {
		return (int) DatabaseUtils.queryNumEntries(getDatabase(), table);
	}

	/**
	 * An insert into the given columns, bound in their order, that replaces a row with the same key.
	 */
	public static SQLiteStatement compileInsertStatement(String table, String... columns) {
		final String[] marks = new String[columns.length];
		Arrays.fill(marks, "?");
		return getDatabase().compileStatement("INSERT OR REPLACE INTO " + table + " (" + TextUtils.join(",", columns)
				+ ") VALUES (" + TextUtils.join(",", marks) + ")");
	}

	/**
	 * The schema has no views.
	 */
	public static void dropViews(SQLiteDatabase db) {
	}

	public static void createViews(SQLiteDatabase db) {
	}

	/**
	 * No object of an older schema is left over that its upgrade script does not remove.
	 */
	public static void dropLegacyObjects(SQLiteDatabase db) {
	}

	public static void createIndexes(SQLiteDatabase db) {
		db.execSQL("CREATE INDEX IF NOT EXISTS badges_game_id ON badges (game_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS statistics_game_id ON statistics (game_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS challenges_recipient_id ON challenges (recipient_id)");
	}
}
