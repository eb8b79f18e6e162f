package com.talmelio.android.arcade;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Test support: Robolectric makes a new Application for every test but keeps statics, while on a device each start is
 * a fresh process. This gives the current test what a fresh process has: no manifest update running (an earlier
 * test's may still be waiting on its stopped server, and ManifestUpdateTask skips while one runs), an empty user
 * download throttle (User.lastDownloadTime / lastDownloadedUserId) and a clear once-per-process sync alarm flag, with
 * the alarm set as the Application's onCreate sets it. (DatabaseStatics rebinds the database-bound statics at launch.)
 */
final class FreshProcess {
    private FreshProcess() {
    }

    static void reset(ArcadeApplication app) {
        try {
            Class<?> user = Class.forName("com.talmelio.android.arcade.data.user.User");
            Field lastTime = user.getDeclaredField("lastDownloadTime");
            Field lastId = user.getDeclaredField("lastDownloadedUserId");
            Field alarm = Class.forName("com.talmelio.android.arcade.receiver.SetAlarmReceiver")
                    .getDeclaredField("alarmScheduled");
            Field manifestTask = Class.forName("com.talmelio.android.arcade.data.manifest.ManifestUpdateTask")
                    .getDeclaredField("running");
            manifestTask.setAccessible(true);
            ((AtomicBoolean) manifestTask.get(null)).set(false);
            lastTime.setAccessible(true);
            lastId.setAccessible(true);
            alarm.setAccessible(true);
            ((AtomicLong) lastTime.get(null)).set(0);
            lastId.setLong(null, -1);
            ((AtomicBoolean) alarm.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.scheduleBackgroundService();
    }
}
