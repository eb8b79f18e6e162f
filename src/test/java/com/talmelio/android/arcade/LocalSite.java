package com.talmelio.android.arcade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talmelio.android.arcade.data.filter.GameListItem;
import com.talmelio.android.arcade.dialog.PromptDialog;
import com.talmelio.android.arcade.dialog.PromptRule;
import com.talmelio.android.kongarcade.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import arcadeserver.ArcadeServer;

/**
 * Shared test support: the replacement server in-process, the app pointed at it, and the program started as its
 * launcher starts it, from Kongdroid to its first screen.
 */
public final class LocalSite {
    public final ArcadeServer server;
    public final ArcadeApplication app;

    private LocalSite(ArcadeServer server) {
        this.server = server;
        this.app = (ArcadeApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("arcade_config", Context.MODE_PRIVATE).edit().putString("environment", "LOCAL")
                .putString("local_host", server.getHost()).commit();
        freshPrompts();
        FreshProcess.reset(app);
    }

    /** Each test is a new process: the prompt rules (static, given the Application once) get this test's one. */
    private void freshPrompts() {
        try {
            Field rules = PromptDialog.class.getDeclaredField("rules");
            Field ruleApp = PromptRule.class.getDeclaredField("app");
            Field lastShown = PromptDialog.class.getDeclaredField("lastLaunchCountShown");
            rules.setAccessible(true);
            ruleApp.setAccessible(true);
            lastShown.setAccessible(true);
            for (Object rule : (List<?>) rules.get(null)) {
                ruleApp.set(rule, null);
            }
            lastShown.setInt(null, -1);
            PromptDialog.initRules(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the server on a free loopback port and points the app's LOCAL environment at it. */
    public static LocalSite start() throws IOException {
        return new LocalSite(ArcadeServer.start(0));
    }

    public void stop() {
        server.stop();
    }

    /** Starts Kongdroid from the launcher and returns the first screen (ManageGames or Home) once it has started. */
    public Activity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Starts Kongdroid with the given intent (its component is set here) and follows the program through its
     * loaders (Kongdroid, UpdateGameDatabase, a screen that restarts itself through them) to the screen it shows.
     */
    public Activity launch(Intent intent) {
        DatabaseStatics.rebind(); // opens this test's database: not before the test has set it up
        Activity screen = Robolectric.buildActivity(Kongdroid.class, intent.setClass(app, Kongdroid.class)).setup()
                .get();
        while (screen instanceof Kongdroid || screen instanceof UpdateGameDatabase || screen.isFinishing()) {
            waitFor(screen::isFinishing);
            screen = follow();
        }
        return screen;
    }

    /**
     * Once the app's work is done, starts the oldest activity start still pending as the system would (no start or resume
     * for one that finishes in onCreate), runs its work and its first second and returns it.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow() {
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, next).create();
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            idle();
            // a second of the screen's time, for its delayed start work (e.g. ManageGames fills its list after 500 ms)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the app's background work (AsyncTasks, TaskRunner) has finished. */
    public static void idle() {
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 30000; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) || busy(taskRunnerPool())
                    || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                fail("background work did not finish");
            }
            sleep();
        }
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); sleep()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
        }
    }

    /** Titles of the games a screen shows: its game title views, also in the rows of its lists and galleries. */
    public static List<String> shownGames(Activity screen) {
        List<String> titles = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && (view.getId() == R.id.game_title || view.getId() == R.id.current_game_title)) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof GameListItem) {
                    titles.add(((GameListItem) item).getTitle().toString());
                } else {
                    collect(list.getAdapter().getView(i, null, (ViewGroup) list), titles);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    private static boolean busy(ThreadPoolExecutor pool) {
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    private static ThreadPoolExecutor taskRunnerPool() {
        try {
            java.lang.reflect.Field pool = com.talmelio.android.tasks.TaskRunner.class.getDeclaredField("pool");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
