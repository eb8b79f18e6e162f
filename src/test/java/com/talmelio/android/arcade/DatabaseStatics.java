package com.talmelio.android.arcade;

import com.talmelio.android.arcade.database.DatabaseProvider;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: DetailedGame, AndroidGameInfo, Badge and Statistic keep their insert statements per thread (static ThreadLocals),
 * compiled on the database that is open when a thread first inserts; a device has one database per process, but
 * Robolectric opens a new one for every test while statics and pooled threads stay. This opens the current test's
 * database and drops those statements in every thread, so that each is compiled again on it, as in a fresh process.
 * (The ThreadLocals themselves stay: compiled code may hold a static final field's value as a constant.)
 */
public final class DatabaseStatics {
    private static final String[][] BOUND = {
        { "com.talmelio.android.arcade.data.filter.DetailedGame", "insertStatement" },
        { "com.talmelio.android.arcade.data.filter.AndroidGameInfo", "statementCache" },
        { "com.talmelio.android.arcade.data.badge.Badge", "insertStatement" },
        { "com.talmelio.android.arcade.data.statistic.Statistic", "statementCache" },
    };

    private DatabaseStatics() {
    }

    public static void rebind() {
        DatabaseProvider.getDatabase();
        try {
            List<Object> locals = new ArrayList<Object>();
            for (String[] bound : BOUND) {
                Field local = Class.forName(bound[0]).getDeclaredField(bound[1]);
                local.setAccessible(true);
                locals.add(local.get(null));
            }
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            long threadLocals = unsafe.objectFieldOffset(Thread.class.getDeclaredField("threadLocals"));
            long table = unsafe.objectFieldOffset(
                    Class.forName("java.lang.ThreadLocal$ThreadLocalMap").getDeclaredField("table"));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Object map = unsafe.getObject(thread, threadLocals);
                for (Object entry : map == null ? new Object[0] : (Object[]) unsafe.getObject(map, table)) {
                    // A cleared entry is stale: the thread's next get() makes a new statement.
                    if (entry != null && locals.contains(((Reference<?>) entry).get())) {
                        ((Reference<?>) entry).clear();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
