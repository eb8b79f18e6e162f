package com.talmelio.android.arcade;

import android.database.DatabaseUtils;

import com.talmelio.android.arcade.database.DatabaseProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Test support: Game2, GameInfo2, Badge and Statistic bind static insert helpers and per-thread insert statements to
 * the database that is open when the class loads; a device has one database per process, but Robolectric opens a new
 * one for every test while statics stay. This binds them to the current test's database, as a fresh process would.
 */
public final class DatabaseStatics {
    private static final String[][] BOUND = {
        { "com.talmelio.android.arcade.data.filter.Game2", "games", "insertHelper", "insertStatement" },
        { "com.talmelio.android.arcade.data.filter.GameInfo2", "android_game_infos", "insertHelper", "statementCache" },
        { "com.talmelio.android.arcade.data.badge.Badge", "badges", "insertHelper", "insertStatement" },
        { "com.talmelio.android.arcade.data.statistic.Statistic", "statistics", "insertHelper", "statementCache" },
    };

    private DatabaseStatics() {
    }

    public static void rebind() {
        try {
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            for (String[] bound : BOUND) {
                Class<?> type = Class.forName(bound[0]);
                Field helper = type.getDeclaredField(bound[2]);
                unsafe.putObject(unsafe.staticFieldBase(helper), unsafe.staticFieldOffset(helper),
                        new DatabaseUtils.InsertHelper(DatabaseProvider.getDatabase(), bound[1]));
                Field local = type.getDeclaredField(bound[3]);
                local.setAccessible(true);
                Constructor<?> fresh = local.get(null).getClass().getDeclaredConstructor();
                fresh.setAccessible(true);
                unsafe.putObject(unsafe.staticFieldBase(local), unsafe.staticFieldOffset(local), fresh.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
