/*
 * Sets up the platform WebView storage. The static initialize deletes webview.db and reopens the
 * WebView databases through CookieSyncManager, resetting WebViewDatabase's static fields by
 * reflection when they fail to open. It may also park a preloaded WebView in preloadedWebView.
 * When ConnectivityUtils.isConnected() is false, the constructor posts WebViewDestroyer, reaches
 * the cache database, redirects and resizes CacheManager through its private static fields,
 * deletes stale cache directories and installs the bundled Flash files. refreshCacheSizes
 * separately records the sizes of the chromium cache files.
 */
package com.talmelio.android.arcade.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CacheManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.ReflectionUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicReference;

public class WebViewCacheManager {

    /**
     * Shared with WebViewDestroyer: initialize stores a preloaded WebView here, and the destroyer
     * takes it out and leaves null.
     */
    final static AtomicReference preloadedWebView = new AtomicReference(null);
    private final File cacheDir;
    private final boolean externalStorage;
    private final SQLiteDatabase cacheDatabase;
    private final ArcadeApplication application;
    /**
     * Byte sizes of the "f_" cache files from the last refreshCacheSizes call, or null when the
     * directory was missing or empty or the measurement was skipped.
     */
    private static int[] cacheSizes = null;
    
    /**
     * Repairs the WebView databases and preloads a WebView instance.
     */
    public static void initialize(final Context context) {
        
        //Repair WebViewDatabase
        repairWebViewDatabase(context);
        
        // The database repair runs before any WebView is created, and a RuntimeException from a
        // second repair failure propagates out of initialize. A WebView is preloaded only under
        // the same isConnected() false condition in which the constructor posts WebViewDestroyer
        // to release it.
        if (!ConnectivityUtils.isConnected()) {
            // preload webview.
            try {
                preloadedWebView.set(new WebView(context));
            } catch (Exception e) {
                Logger.warn("Exception creating initial WebView", e);
            }
        }
    }
    
    public static void refreshCacheSizes() {
        // When isConnected() returns false, the sizes are cleared instead of measured.
        if (!ConnectivityUtils.isConnected()) {
            cacheSizes = null;
            return;
        }

        File cacheDir = new File(FileUtils.getDataPath(WEB_VIEW_CHROMIUM_PATH));
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] files = cacheDir.listFiles(new CacheFileFilter());
            if (files == null || files.length == 0) {
                cacheSizes = null;
            } else {
                // There is one entry per accepted file, in listFiles order, and each long length
                // is cast to int.
                int[] sizes = new int[files.length];
                for (int i = 0; i < files.length; i++) {
                    sizes[i] = (int) files[i].length();
                }
                cacheSizes = sizes;
            }
        } else {
            Logger.error("Chromium cache directory does not exist");
            cacheSizes = null;
        }
    }
    
    public static int[] getCacheSizes() {
        return cacheSizes;
    }

    public WebViewCacheManager(Context context) {
        // externalStorage is true only when FileUtils reports external storage as available and
        // getExternalCacheDir() is non-null; otherwise the app's internal cache dir is used.
        this.application = (ArcadeApplication)context.getApplicationContext();
        File externalCacheDir = application.getExternalCacheDir();
        // The internal webviewCache directory is created whichever storage is chosen.
        File internalCacheDir = new File(application.getCacheDir(), WEB_VIEW_CACHE_PATH);
        internalCacheDir.mkdirs();
        if (FileUtils.isExternalStorageAvailable() && externalCacheDir != null) {
            externalStorage = true;
            cacheDir = externalCacheDir;
        } else {
            externalStorage = false;
            cacheDir = application.getCacheDir();
        
        }
        
        // cacheDatabase is final, so it is assigned in both branches. When isConnected() is true,
        // nothing else runs and no files are installed.
        if (ConnectivityUtils.isConnected()) {
            cacheDatabase = null;
        } else {
           
            // When caching on external storage, wait for the CacheManager's base directory.
            if (externalStorage) {
                // Polls up to 500 times at 10 ms, about five seconds, for CacheManager to report
                // its base dir. An interrupt only cuts one sleep short, and the loop continues.
                for (int idleCount = 0;
                        idleCount < 500 && CacheManager.getCacheFileBaseDir() == null;
                        idleCount++) {
                    try {
                       Thread.sleep(10);
                    } catch (InterruptedException e) { }
                }
            }
            
            // Destroy the preloaded WebView on the main thread.
            application.postToMainThread(new WebViewDestroyer(this));
            // A timeout is only logged, and setup continues with whatever base dir CacheManager
            // has.
            if (CacheManager.getCacheFileBaseDir() == null) {
                Logger.warn("Timed out waiting for getCacheFileBaseDir()");
            }
            // initCacheManager ends by calling installApiFiles, which needs this handle, so it
            // must be fetched first.
            cacheDatabase = getCacheDatabase();
            // The base dir is redirected here, and again inside initCacheManager after
            // CacheManager's init is re-invoked.
            configureCacheBaseDir();
            initCacheManager();
        }
    }
    
    /**
     * Configure cache base dir by setting the reference, and then re-creating the
     * directory by reflection.
     */
    public void configureCacheBaseDir() {
        // This acts only on external storage; internal installs keep CacheManager's own base dir.
        // The base dir becomes the external cache's webviewCache, the same directory getCachePath
        // writes to. The private createCacheDirectory is then invoked on it. Reflection failures
        // are only logged.
        if (externalStorage)
        try {
            /* Initialize CacheManager with the external file directory */
            File externalCacheDir = application.getExternalCacheDir();
            if (externalCacheDir != null) {
                setCacheManagerField("mBaseDir",
                    new File(externalCacheDir, WebViewCacheManager.WEB_VIEW_CACHE_PATH));
                Method createCacheDirectory = CacheManager.class.getDeclaredMethod("createCacheDirectory");
                createCacheDirectory.setAccessible(true);
                createCacheDirectory.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            Logger.warn("Couldn't initialize CacheManager", e);
        } catch (IllegalAccessException e) {
            Logger.warn("Couldn't initialize CacheManager", e);
        } catch (InvocationTargetException e) {
            Logger.warn("Couldn't initialize CacheManager", e);
        }    
    }
    
    private void initCacheManager() {

        // The size limits are written before the private static init is re-invoked;
        // getCacheThreshold clamps the threshold to free space.
        setCacheManagerField("CACHE_THRESHOLD", getCacheThreshold());
        setCacheManagerField("CACHE_TRIM_AMOUNT", CACHE_TRIM_AMOUNT);
        setCacheManagerField("CACHE_MAX_SIZE", CACHE_MAX_SIZE);

        // Re-initialize the CacheManager.
        try {
            Method initMethod = CacheManager.class.getDeclaredMethod("init", Context.class);
            initMethod.setAccessible(true);
            initMethod.invoke(null, application);
            // Reapplies the external base dir after init, so that directory is the one in effect
            // afterwards.
            configureCacheBaseDir();
        } catch (NoSuchMethodException e) {
            Logger.warn("Couldn't initialize CacheManager", e);
        } catch (IllegalAccessException e) {
            Logger.warn("Couldn't initialize CacheManager", e);
        } catch (InvocationTargetException e) {
            Logger.warn("Couldn't initialize CacheManager", e);
        } catch (IllegalArgumentException e) {
            Logger.warn("Illegal argument", e);
        }

        // Cleanup runs before installation, so deleting old cache directories cannot remove the
        // freshly copied API files.
        cleanOldCaches();
        installApiFiles();
    }

    private long getAvailableSpace() {
    	// Free space is measured on whichever storage holds the cache.
    	return externalStorage ? FileUtils.getExternalAvailableSpace() : FileUtils.getInternalAvailableSpace();
    }
    
    private long getCacheThreshold() {
    	// Takes half the free space, clamped between 10 MiB and 100 MiB. With 50 MiB free the
    	// threshold is 25 MiB; with 8 MiB free, 4 MiB is raised to 10 MiB; with 1 GiB free, 512
    	// MiB is capped at 100 MiB.
    	return Math.max(CACHE_THRESHOLD_MIN, 
    			Math.min(CACHE_THRESHOLD, 
    			getAvailableSpace()/CACHE_THRESHOLD_DIVISOR));    	
    }
    
    private void setCacheManagerField(String fieldName, Object value) {
        try {
            // The targets are static fields, hence set(null, value), and longs arrive boxed as
            // Long. Any reflection failure, including a type mismatch raising
            // IllegalArgumentException, is logged and leaves the field unchanged.
            Field fieldRef = CacheManager.class.getDeclaredField(fieldName);
            fieldRef.setAccessible(true);
            fieldRef.set(null, value);
        } catch (NoSuchFieldException e) {
            Logger.warn("Error trying to set CacheManager field", e);
        } catch (IllegalAccessException e) {
            Logger.warn("Error trying to set CacheManager field", e);
        } catch (IllegalArgumentException e) {
            Logger.warn("Illegal argument", e);
        }
    }

    private SQLiteDatabase getCacheDatabase() {
        SQLiteDatabase returnValue = null;
        try {
            // Reads WebViewDatabase's private static cache database. The result is null if the
            // field is absent or inaccessible, and a null result turns installApiFiles and
            // installFile into no-ops.
            Field fieldRef = WebViewDatabase.class.getDeclaredField(
                    "mCacheDatabase");
            fieldRef.setAccessible(true);
            returnValue = (SQLiteDatabase) fieldRef.get(null);
        } catch (NoSuchFieldException e) {
            Logger.warn("Error trying to get WebViewDatabase field", e);
        } catch (IllegalAccessException e) {
            Logger.warn("Error trying to get WebViewDatabase field", e);
        }
        return returnValue;
    }

    private void cleanOldCaches() {
        // The webviewCache directory on whichever storage is not in use is deleted.
        if (!externalStorage) {
            Logger.info("Installed on internal storage");
            // Delete old external cache contents
            cleanExternalCache();
        } else {
            Logger.info("Installed on external storage");

            // Delete old internal cache directory.
            File internalDir = application.getCacheDir();
            if(internalDir != null) {
                Logger.info("Cleaning internal cache dir");
                File internalCacheDir = new File(internalDir, WEB_VIEW_CACHE_PATH);
                FileUtils.deleteRecursively(internalCacheDir);
            }
        }

        // Clean up the cache after an upgrade from an older version.
        if (application.getPreviousVersion() <= 10103) {
            Logger.info("Cleaning cache directory from previous version");
            cleanExternalCache();
        }
    }

    private void cleanExternalCache() {
        File externalDir = application.getExternalCacheDir();
        if(externalDir != null) {
            Logger.info("Cleaning external cache dir");
            File oldExternalCacheDir = new File(externalDir, WEB_VIEW_CACHE_PATH);
            FileUtils.deleteRecursively(oldExternalCacheDir);
        }
    }    
    
    private File getCacheDir(){
        return cacheDir;
    }    
    
    private String getCachePath(String fileName){
        // For example, API.swf resolves to cacheDir/webviewCache/API.swf.
        return new File(getCacheDir(), WEB_VIEW_CACHE_PATH + "/" + fileName).getAbsolutePath();
    }
    
    private void installApiFiles() {
        if (cacheDatabase != null) {
            // One try covers all five files, so an SQLException escaping any install skips the
            // files after it.
            try {
                installFile("API.swf");
                installFile("API_AS3.swf");
                installFile("kourier.swf");
                installFile("GameShell.swf");
                installFile("primer.swf");
            } catch (SQLException e1) {
                Logger.warn("Exception while installing API files", e1);
            }            
        }
    }

    private void installFile(String fileName) {
        // Repeats the callers' guards, so this is also a no-op when isConnected() is true or no
        // cache database was found.
        if (!ConnectivityUtils.isConnected() && cacheDatabase != null) {
            String assetLocation = "public/flash/" + fileName;
            // The cache row is keyed by the URL from getFlashUrl.
            String url = WebViewCacheManager.getFlashUrl(fileName);

            InputStream inputStream = FileUtils.openAsset(assetLocation);
            // An asset that cannot be opened or copied falls through to the cleanup branch.
            if (inputStream != null &&
                FileUtils.copyToFile(inputStream, getCachePath(fileName), true)) {

                ContentValues values = new ContentValues();
                values.put("url", url);
                // Only the bare file name is stored, while the copy sits under
                // cacheDir/webviewCache.
                values.put("filepath", fileName);
                values.put("lastmodify", "Tue, 25 Jan 2011");
                // Files are held in the cache for 10 years.
                values.put("expires", 1611859346000l);
                values.put("expiresstring", "Fri, 28 Jan 2021");
                values.put("mimetype", "application/x-shockwave-flash");
                values.put("httpstatus", HttpURLConnection.HTTP_OK);
                values.put("contentlength", FileUtils.getAssetLength( assetLocation ));
                // replace deletes any existing row that conflicts on a unique key and writes the
                // new one, so installing again does not fail on an existing entry.
                long cacheId = cacheDatabase.replace("cache", null, values);
                Logger.info("Installed API file: " + fileName + ", id:" + cacheId);
            } else {
                Logger.warn("Failed to install API file: " + fileName);
                // The possibly partial copy and any row for the URL are both removed, so no cache
                // row is left pointing at a missing file.
                FileUtils.delete(getCachePath(fileName));
                try {
                    cacheDatabase.delete("cache", "url=?", new String[] {
                        url
                    });
                } catch (SQLException e) {
                    Logger.info("SQL exception", e);
                }
            }
        }
    }
    
    private static void repairWebViewDatabase(Context cx) {
        File wvDb = cx.getDatabasePath("webview.db");
        File wvCacheDb = cx.getDatabasePath("webviewCache.db");
               
        //remove an existing WebView Database
        if (wvDb != null) {
            // webview.db is deleted on every call, before CookieSyncManager reopens the databases.
            FileUtils.delete(wvDb.getAbsolutePath());
        }
        
        try {
            //Create an instance, and catch errors.
            CookieSyncManager.createInstance(cx);
            
            // A WebViewDatabase static field that exists but is null is turned into a
            // RuntimeException, so a silent open failure takes the same retry path as a thrown
            // one.
            if (!ConnectivityUtils.isConnected()) {
                // Fail if the WebViewDatabase didn't open its databases.
                if (ReflectionUtils.hasField(WebViewDatabase.class, "mDatabase") &&
                    ReflectionUtils.getFieldValue(WebViewDatabase.class, "mDatabase") == null) {
                    throw new RuntimeException("Failed to open WebViewDatabase, mDatabase is null");
                }
                if (ReflectionUtils.hasField(WebViewDatabase.class, "mCacheDatabase") &&
                    ReflectionUtils.getFieldValue(WebViewDatabase.class, "mCacheDatabase") == null) {
                    throw new RuntimeException("Failed to open WebViewDatabase, mCacheDatabase is null");
                }
            }
            
        } catch (RuntimeException e) {
            Logger.info("Error opening CookieSyncManager database, retrying", e);
            if (!ConnectivityUtils.isConnected()) {
                // Each open database is closed, its static field set to null and its file deleted.
                // mInstance is then cleared, so the next createInstance builds WebViewDatabase
                // from scratch.
                SQLiteDatabase mDatabase = (SQLiteDatabase) ReflectionUtils.getFieldValue(WebViewDatabase.class,
                    "mDatabase");
                if (mDatabase != null) {
                    mDatabase.close();
                    //Reset the static field
                    ReflectionUtils.setFieldValue(WebViewDatabase.class, "mDatabase", null);
                }
                if (wvDb != null) {
                    wvDb.delete();
                }
                
                SQLiteDatabase mCacheDatabase = (SQLiteDatabase) ReflectionUtils.getFieldValue(WebViewDatabase.class,
                    "mCacheDatabase");
                if (mCacheDatabase != null) {
                    mCacheDatabase.close();
                    //Reset the static field
                    ReflectionUtils.setFieldValue(WebViewDatabase.class, "mCacheDatabase",
                        null);
                }
                if (wvCacheDb != null) {
                    wvCacheDb.delete();
                }
                
                //Clear WebViewDatabase.mInstance so that it gets re-created on a new call
                ReflectionUtils.setFieldValue(WebViewDatabase.class, "mInstance", null);
                
                // commit() writes the removal synchronously, before the second attempt starts.
                SharedPreferences prefs = FileUtils.getSharedPreferences();
                SharedPreferences.Editor edit = prefs.edit();
                edit.remove( "current_user_id" );
                edit.commit();
            }
            // A second failure is rethrown. Both the log entry and the new exception carry the
            // first failure, e, not e2.
            try {
            //Creating instance again, any exceptions rethrown
            CookieSyncManager.createInstance(cx);
            } catch (RuntimeException e2) {
                Logger.warn("Error during CookieSyncManager for the 2nd time", e);
                throw new RuntimeException("Unable to initialize CookieSyncManager", e);
            }
        }
    }

    /**
     * Directory name used under both cache roots and by getCachePath.
     */
    final static String WEB_VIEW_CACHE_PATH = "webviewCache";
    /**
     * refreshCacheSizes resolves this name through FileUtils.getDataPath.
     */
    final static String WEB_VIEW_CHROMIUM_PATH = "webviewCacheChromium";

    // Upper bound of the cache threshold set on the CacheManager.
    final static long CACHE_THRESHOLD = 100 * 1024 * 1024;
    /**
     * Lower bound for getCacheThreshold, 10485760 bytes.
     */
    final static long CACHE_THRESHOLD_MIN = 10 * 1024 * 1024;
    /**
     * The threshold starts as free space divided by this, that is, half of it.
     */
    final static long CACHE_THRESHOLD_DIVISOR = 2;

    // Cache trim amount in bytes set on the CacheManager.
    final static long CACHE_TRIM_AMOUNT = 4 * 1024 * 1024;

    // Maximum cache size in bytes set on the CacheManager.
    final static long CACHE_MAX_SIZE = (10 * 1024 * 1024) - 1;

    public static String getFlashUrl(String fileName) {
        StringBuilder sb = new StringBuilder("http://");
        sb.append(ArcadeConfig.getInstance().getHost()).append("/flash/").append(fileName);
        return sb.toString();
    }
}
