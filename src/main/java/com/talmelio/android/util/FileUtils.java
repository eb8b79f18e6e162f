package com.talmelio.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.talmelio.android.net.ApiResponse;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's files, assets, resources and preferences, after {@link #init(Context)}. Paths are Strings;
 * games, icons and user data live under the internal files directory.
 */
public class FileUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The internal files directory. */
    public static String getFilesPath() {
        return context.getFilesDir().getPath();
    }

    public static File getFile(String name) {
        return new File(context.getFilesDir(), name);
    }

    public static String getInternalPath(String name) {
        return getFile(name).getPath();
    }

    /** A path on external storage (the app's external files directory when there is one). */
    public static String getExternalPath(String name) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : Environment.getExternalStorageDirectory(), name).getPath();
    }

    /** A path in the app's data directory, beside files/, databases/ and cache/. */
    public static String getDataPath(String name) {
        return new File(context.getApplicationInfo().dataDir, name).getPath();
    }

    public static String getGamesDirectory() {
        return getInternalPath("games");
    }

    /** Where images kept per user name (avatars) are stored: the files directory, as User.getIconPath() expects. */
    public static String getLocalGamesDirectory() {
        return getFilesPath();
    }

    public static String getIconsDirectory() {
        return getInternalPath("icons");
    }

    public static String getUserDataDirectory() {
        return getInternalPath("users");
    }

    /** The app's cache on external storage (may be null); like the cache directory, the system may flush it. */
    public static File getDataDirectory() {
        return context.getExternalCacheDir();
    }

    public static File getCacheDirectory() {
        return context.getCacheDir();
    }

    /** The folder of the downloaded badge images (Badge.getUrl() names a file in it). */
    public static String getBadgesDirectory() {
        return getInternalPath("badges");
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a directory with all it holds. */
    public static void delete(String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Makes the parent directories of a file. */
    public static void prepareFile(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static boolean moveFile(String from, String to) {
        File dest = new File(to);
        dest.delete();
        if (new File(from).renameTo(dest)) {
            return true;
        }
        boolean copied = copyFile(from, to);
        if (copied) {
            delete(from);
        }
        return copied;
    }

    public static boolean copyFile(String from, String to) {
        try {
            return copyToFile(new FileInputStream(from), to, true);
        } catch (IOException e) {
            Logger.warn("unable to copy " + from, e);
            return false;
        }
    }

    public static boolean copyAsset(String asset, String to) {
        InputStream in = openAsset(asset);
        return in != null && copyToFile(in, to, true);
    }

    /** Writes the stream to the file (replacing it, making its directories); false and no file on failure. */
    public static boolean copyToFile(InputStream in, String path, boolean closeInput) {
        prepareFile(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return true;
        } catch (IOException e) {
            Logger.warn("unable to write " + path, e);
            closeQuietly(out);
            new File(path).delete();
            return false;
        } finally {
            if (closeInput) {
                closeQuietly(in);
            }
        }
    }

    /** The asset's stream, or null when there is no such asset. */
    public static InputStream openAsset(String asset) {
        try {
            return context.getAssets().open(asset);
        } catch (IOException e) {
            Logger.debug("no asset " + asset);
            return null;
        }
    }

    public static long getAssetLength(String asset) {
        InputStream in = openAsset(asset);
        long length = 0;
        try {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1;) {
                length += n;
            }
        } catch (IOException e) {
            Logger.warn("unable to read asset " + asset, e);
        } finally {
            closeQuietly(in);
        }
        return length;
    }

    public static InputStream buffered(InputStream in) {
        return new BufferedInputStream(in, 8192);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static long getInternalAvailableSpace() {
        return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
    }

    /** Free bytes on external storage, 0 when it is not mounted. */
    public static long getExternalAvailableSpace() {
        return isExternalStorageAvailable()
                ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() : 0;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Fetches the URL (HTTP GET) into the file; the response tells whether it succeeded. */
    public static ApiResponse downloadFile(String url, String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.warn("download of " + url + " failed: HTTP " + status);
                return new ApiResponse(ApiResult.ERROR_HTTP, null, status);
            }
            boolean written = copyToFile(connection.getInputStream(), path, true);
            return new ApiResponse(written ? ApiResult.SUCCESS : ApiResult.FAILURE, null, status);
        } catch (IOException e) {
            Logger.warn("download of " + url + " failed", e);
            return new ApiResponse(ApiResult.FAILURE);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
