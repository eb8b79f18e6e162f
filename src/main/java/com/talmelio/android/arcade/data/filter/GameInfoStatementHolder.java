/*
 * Gives each thread its own compiled insert statement for android_game_infos, covering game_id,
 * package and eapi_key, created on that thread's first get() and reused afterward.
 */
package com.talmelio.android.arcade.data.filter;

import android.database.sqlite.SQLiteStatement;

import com.talmelio.android.arcade.database.DatabaseProvider;

/**
 * Per-thread compiled insert statement for the android_game_infos table.
 */
final class GameInfoStatementHolder extends ThreadLocal {
    @Override
    protected Object initialValue() {
        return createStatement();
    }

    protected SQLiteStatement createStatement() {
        return DatabaseProvider.compileInsertStatement("android_game_infos",
                "game_id", "package", "eapi_key");
    }
}
