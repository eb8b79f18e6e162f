/*
 * Lazily compiles one insert statement for the badges table for each thread, on that thread's
 * first get. The column order here fixes the bind positions Badge.save uses, from game_id at 1 to
 * users_count at 9.
 */
package com.talmelio.android.arcade.data.badge;

import android.database.sqlite.SQLiteStatement;

import com.talmelio.android.arcade.database.DatabaseProvider;

final class BadgeInsertStatement extends ThreadLocal {
    
    @Override
    protected Object initialValue() {
        return createInsertStatement();
    }

    protected SQLiteStatement createInsertStatement() {
        return DatabaseProvider.compileInsertStatement("badges", new String [] {
            "game_id", "badge_id", "name", "description", "level",
            "image_url", "accomplishment_tasks", "created_at", "users_count"
        });
    }
}
