/*
 * Gives each thread its own compiled insert statement for the games table, since ThreadLocal calls
 * initialValue on a thread's first get and keeps that result for the thread.
 */
package com.talmelio.android.arcade.data.filter;

import android.database.sqlite.SQLiteStatement;

import com.talmelio.android.arcade.database.DatabaseProvider;

/**
 * Thread-local statement over the games table columns, compiled once per thread.
 */
final class GameQueryStatement extends ThreadLocal {
    @Override
    protected Object initialValue() {
        return buildStatement();
    }
    /**
     * Passes the table name and 19 columns, game_id through digest, to
     * DatabaseProvider.compileInsertStatement.
     */
    protected SQLiteStatement buildStatement() {
        return DatabaseProvider.compileInsertStatement("games",
                "game_id", "author", "title", "category", "rating",
                "icon_url", "bgcolor",
                "width", "height", "featured_image",
                "latest_version",
                "published_at", "news", "description",
                "instructions", "key_mappings", "files",
                "flags", "digest");
    }
}
