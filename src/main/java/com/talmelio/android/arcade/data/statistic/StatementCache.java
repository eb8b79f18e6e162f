/*
 * Hands each thread its own compiled insert statement for the statistics table, built on that
 * thread's first get().
 */
package com.talmelio.android.arcade.data.statistic;

import android.database.sqlite.SQLiteStatement;

import com.talmelio.android.arcade.database.DatabaseProvider;

final class StatementCache extends ThreadLocal {

	@Override
	protected Object initialValue() {
		return createStatement();
	}
	
	protected SQLiteStatement createStatement() {
		// Statistic.save binds parameters 1 to 6 in this column order.
		return DatabaseProvider.compileInsertStatement("statistics", "game_id", "statistic_id", 
				"name", "stat_type", "display_in_table", "display_name");
	}

}
