package com.talmelio.android.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.tasks.PausableExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the platform this runs on can do (by API level and memory), and network-bound executors that
 * wait while there is no network.
 */
public class ConnectivityUtils {

    private static final List<PausableExecutor> executors = new CopyOnWriteArrayList<PausableExecutor>();

    private static BroadcastReceiver networkReceiver;

    public static boolean hasApiLevel(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * Whether the WebView is the Chromium one (Android 4.4 and later): its cache is a directory of files, and the
     * older CacheManager and WebViewDatabase are gone.
     */
    public static boolean isConnected() {
        return hasApiLevel(Build.VERSION_CODES.KITKAT);
    }

    /** Whether the WebView shows plugin content full screen by itself, in a custom view (Android 4.0 and later). */
    public static boolean hasNativeFullScreen() {
        return hasApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /** Whether back leaves the full-screen custom view for the windowed game (Android 4.0 and later). */
    public static boolean isWindowedBackEnabled() {
        return hasApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /** Whether the WebChromeClient has the custom-view callbacks that the game view uses. */
    public static boolean isChromeClientSupported() {
        return hasApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /** Whether bitmaps are kept in memory while it allows (soft references): only with a large heap. */
    public static boolean shouldCacheImages() {
        return Runtime.getRuntime().maxMemory() >= 32L * 1024 * 1024;
    }

    /** From Android 3.0 bitmap pixels live on the Java heap, so bitmaps need not be recycled by hand. */
    public static boolean shouldRetainBitmaps() {
        return hasApiLevel(Build.VERSION_CODES.HONEYCOMB);
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** Lets the activity rebuild its options menu, whose items depend on the connection and the signed-in user. */
    public static void checkConnection(Activity activity) {
        activity.invalidateOptionsMenu();
    }

    /** The executor is paused while there is no network and resumed when it comes back. */
    public static synchronized void registerExecutor(PausableExecutor executor) {
        executors.add(executor);
        ArcadeApplication app = ArcadeApplication.getInstance();
        if (networkReceiver == null && app != null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                    boolean online = info != null && info.isConnected();
                    for (PausableExecutor e : executors) {
                        if (online) {
                            e.resume();
                        } else {
                            e.pause();
                        }
                    }
                }
            };
            app.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
