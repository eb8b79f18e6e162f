/*
 * Holds the process-wide state of the arcade app and decides whether activities may start.
 * onCreate sets up logging, crash reporting, the file and string helpers, caches and build
 * detection. initialize is called later with a reload flag. Under a monitor it runs one-time
 * setup, then loads the game repository from a games manifest file and builds a user session
 * manager over it. needsReload combines the initialized and ready flags with the repository state,
 * and ensureInitialized, reloadIfInvalid and startActivityGated use it to send activities through
 * a loader or an update dialog. The rest wraps preferences, analytics events, deep links, menus
 * and system intents.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talmelio.android.arcade.ads.DisplayAdLandscape;
import com.talmelio.android.arcade.ads.DisplayAdPortrait;
import com.talmelio.android.arcade.ads.DisplayAdSensorLandscape;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.data.FontCache;
import com.talmelio.android.arcade.data.WebViewCacheManager;
import com.talmelio.android.arcade.data.adconfig.BuildVariant;
import com.talmelio.android.arcade.data.badge.BadgeNotification;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.images.ImageLoader;
import com.talmelio.android.arcade.data.manifest.ManifestLoader;
import com.talmelio.android.arcade.data.manifest.ManifestProgressListener;
import com.talmelio.android.arcade.data.manifest.ManifestUpdateTask;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserInfoTask;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.database.MainDatabaseOpenHelper;
import com.talmelio.android.arcade.dialog.MarketProDialog;
import com.talmelio.android.arcade.dialog.PromptDialog;
import com.talmelio.android.arcade.dialog.UpdateAppDialog;
import com.talmelio.android.arcade.dialog.UpdateGamesDialog;
import com.talmelio.android.arcade.errors.ArcadeRuntimeException;
import com.talmelio.android.arcade.exceptions.InitializationException;
import com.talmelio.android.arcade.notifications.ClaimBadgesAlert;
import com.talmelio.android.arcade.notifications.NotificationType;
import com.talmelio.android.arcade.receiver.InstallReceiver;
import com.talmelio.android.arcade.receiver.SetAlarmReceiver;
import com.talmelio.android.arcade.widgets.ConnectionStatusView;
import com.talmelio.android.arcade.widgets.TalmelioAdView;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.network.NetworkMonitor;
import com.talmelio.android.tasks.TaskRunner;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;

/**
 * Application entry point. Initializes the application and holds the shared
 * application state.
 */
@ReportsCrashes(formKey = "")
public class ArcadeApplication extends Application {
    /**
     * All activities that are still accessible when {@link #needsReload()} is
     * true
     */
    private static final List<?> unrestrictedActivities = Arrays.asList(DisplayGame.class, DisplayGameLandscape.class,
            DisplayGamePortrait.class, DisplayGameSensorPortrait.class, DisplayGameSensorLandscape.class,
            Kongdroid.class, Browse.class, UpdateGameDatabase.class, LoginActivity.class, HighScores.class,
            DisplayAdPortrait.class, DisplayAdLandscape.class, DisplayAdSensorLandscape.class);

    /**
     * Assigned in onCreate and returned by getInstance, so it is null until the platform has
     * created the application.
     */
    private static ArcadeApplication instance;

    /**
     * Guards replacing gameManager and userManager, loading the manifest and replacing the games
     * file. initialize holds the monitor of this while it calls reloadGameManager, so the two
     * monitors are always taken in that order.
     */
    private final Object lock = new Object();

    /** status message of the latest android app version. */
    private String latestVersionName = null;

    /** true if an update should be required to access the app. */
    private boolean updateRequired = false;

    /** true if an update should be forced. */
    private boolean updateForced = false;

    /** true if the install pro banner should be shown. */
    private boolean showUpdateBanner = true;

    /** version code of the latest android app version. */
    private int latestVersionCode = 0;

    /** download URL for the latest version. */
    private String latestDownloadUrl = null;

    /** database hosting manifest data. */
    private volatile SQLiteDatabase database;

    /** Detects the build type. */
    private BuildVariant buildManager;

    /**
     * Created on first use by getDataManager, which initialize calls.
     */
    private WebViewCacheManager dataManager;

    /** repository hosting all allowed games. */
    private volatile GameRepository gameManager;

    /** manages user data. */
    private volatile UserSessionManager userManager;

    /** image data caches. */
    private ImageLoader dataStore;

    /** font loader/cache. */
    private FontCache fontCache;

    /**
     * Built in onCreate and answers isNetworkOnline.
     */
    private NetworkMonitor networkMonitor;

    /** Offers to update a stale game manager. */
    private UpdateGamesDialog gameManagerDialog;

    /** analytics tracker for referrals. */
    private Referrer tracker;

    /** last known user location. */
    private Location lastLocation;

    /** Previous launch time. */
    private Date lastLaunch = new Date(0);

    /** Number of launches. */
    private int launchCount = 0;

    private final AtomicBoolean created = new AtomicBoolean(false);

    /**
     * Reset in onCreate and set true only at the end of initialize. If initialize throws, it stays
     * false, so isInitialized and needsReload keep reporting an unready app.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Only reloadGameManager sets this, once it has installed a repository; isGameManagerReady
     * also requires initialized.
     */
    private final AtomicBoolean gameManagerReady = new AtomicBoolean(false);

    /**
     * Created while the application object is constructed on the main thread, so runnables given
     * to postToMainThread run on the main looper.
     */
    private Handler mainHandler = new Handler();

    /**
     * Taken from the open helper when getDatabase first opens the database, or forced true by the
     * manifest override check in loadGameManager. Each load hands it to ManifestLoader and then
     * clears it.
     */
    private boolean databaseDirty = false;

    /**
     * Replaced by setCallback; volatile so a thread other than the writer reads the latest
     * listener.
     */
    volatile ManifestProgressListener callback;

    /**
     * A single listener: setListener replaces any previous one, and the notify methods do nothing
     * while it is null.
     */
    private AuthCallback listener;

    /**
     * Restarts the activity through the loader when the application state has
     * to be reloaded.
     * 
     * @param activity
     * @return true if the application is ready, false if a restart was started
     */
    public static boolean ensureInitialized(final Activity activity) {
        // Throws ClassCastException if the activity's application is not an ArcadeApplication.
        final ArcadeApplication app = ArcadeApplication.class.cast(activity.getApplication());
        boolean valid = true;

        // Every activity that passes through here makes the hardware volume keys adjust the music
        // stream.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // needsReload is true until initialize has finished, a repository and user manager exist,
        // and the repository is not marked ready.
        if (app.needsReload()) {
            Logger.info("Application has not been initialized, restarting");

            // cloneFilter copies action, data, type, component and categories but not extras, so
            // the extras are copied next. The original flags are reused without
            // FLAG_ACTIVITY_NEW_TASK.
            final Intent launch = activity.getIntent().cloneFilter();
            launch.putExtras(activity.getIntent());
            launch.addFlags(activity.getIntent().getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code -2 makes startActivityGated skip the update dialog and route through
            // UpdateGameDatabase, which also finishes this activity.
            ArcadeApplication.launchActivityWithCode(activity, launch, -2);
            valid = false;
        } else {
            FlurryAgent.a();
        }

        return valid;
    }

    /**
     * The bold text, a space and the normal text are joined, and the bold span covers exactly the
     * bold text. For a 5-character bold part the span runs from 0 to 5, so the space and the rest
     * stay unstyled.
     */
    public static SpannableString createLevelInfoMessage(final User user) {
        final String bold = StringUtils.getString(R.string.level_info_message_bold, new Object[] {});
        final SpannableString message = new SpannableString(bold + " "
                + StringUtils.getString(R.string.level_info_message_norm, new Object[] {}));
        message.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), 0);
        return message;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final int pid = Process.myPid();
        Logger.debug("Application onCreate: dev=" + this.isDevBuild() + ", pid=" + pid);
        // Debug logging is on only when the version name contains "dev".
        Logger.setDebugEnabled(this.isDevBuild());
        Logger.notice("DEVELOPMENT BUILD");

        Logger.info("Creating main process");
        // Crash reporting is set up before the rest of onCreate, so failures in the following
        // steps can be reported.
        ACRA.init(this);
        // Published before the helpers below run, so getInstance already returns this object
        // during that work.
        instance = this;
        // Both flags start false for each new process, so every activity sees needsReload as true
        // until initialize completes.
        this.created.set(false);
        this.initialized.set(false);

        // StringUtils and FileUtils are initialized first because getPreferences reads shared
        // preferences through FileUtils, and FileUtils also reports the free space below.
        StringUtils.init(this);
        FileUtils.init(this);
        NotificationType.migratePreferences();
        // Runs on every process start, scheduling or cancelling the alarm to match the current
        // notification settings.
        this.scheduleBackgroundService();

        WebViewCacheManager.initialize(this);
        AppInfo.init(this);
        // The free space is divided by 1024 and stored as a string; for example 2048 becomes "2".
        ErrorReporter.getInstance().putCustomData("FreeInternalSpace", FileUtils.getInternalAvailableSpace() / 1024 + "");
        ErrorReporter.getInstance().putCustomData("DeviceId", AppInfo.getDeviceId());

        fontCache = new FontCache(this);
        networkMonitor = new NetworkMonitor(this);
        dataStore = new ImageLoader();

        // Builds the referral tracker and detects the build variant before the prompt rules are
        // set up.
        this.initGameDataServices();

        PromptDialog.initRules(this);
    }

    /**
     * Runs one-time setup, then optionally reloads the game repository; errors opening the
     * database surface as InitializationException.
     */
    public void initialize(final boolean reload) throws InitializationException {
        final long start = System.currentTimeMillis();

        final ArcadeApplication arc = this;

        // synchronized to only attempt this once, in the event this is invoked
        // multiple times.
        synchronized (this) {
            Logger.trace("Initializing ArcadeApplication");
            if (!arc.isInitialized()) {
                arc.notifyUpdate();
                // ArcadeConfig must be initialized before the next calls: checkDomainChange reads
                // its domain, and trackReferral sends events that merge its analytics parameters.
                ArcadeConfig.init(arc);
                ApiClient.init(arc);
                arc.checkDomainChange();
                arc.trackReferral();
                arc.getDataManager();

                try {
                    // A database that cannot be opened becomes a checked InitializationException.
                    // initialized stays false, so a later call retries the whole block.
                    DatabaseProvider.getDatabase();
                } catch (final ArcadeRuntimeException fatal) {
                    Logger.error("Fatal: Could not open database, throwing InitializationException");
                    throw new InitializationException(fatal);
                }

                // Runs when the stored previous version is 10501 or lower, which includes the
                // default 0 when nothing was stored. savePreviousVersion then records the current
                // code, so this cleanup does not repeat after the upgrade.
                if (arc.getPreviousVersion() <= 10501) {
                    BadgeNotification.deleteOldUserNotifications(DatabaseProvider.getDatabase());
                }
                arc.savePreviousVersion();
            }

            // A reload runs even when initialization already happened earlier, so callers can
            // refresh a stale repository.
            if (reload) {
                arc.reloadGameManager();
            }

            this.initialized.set(true);
        }

        // Logs the elapsed time in milliseconds since the method started.
        Logger.trace("Startup time: " + (System.currentTimeMillis() - start) + "");
    }

    public static ArcadeApplication getInstance() {
        return instance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public boolean isDevBuild() {
        // A case-sensitive substring test on the version name resource.
        return this.getVersionName().contains("dev");
    }

    /**
     * Creates the referral tracker and detects the build variant.
     */
    public void initGameDataServices() {
        // Builds the tracker from the stored install referrer, passing the previous tracker, which
        // is null on the first call.
        this.tracker = new Referrer(this.getReferrer(), this.tracker);

        this.buildManager = BuildVariant.detect(this);
        Logger.info("Build now is: " + this.buildManager.getTag());

        // Lets the detected variant run its own setup against this application.
        this.buildManager.onInit(this);
    }

    public BuildVariant getBuildManager() {
        return this.buildManager;
    }

    /**
     *
     * Stores the latest version information.
     * 
     * @param versionName
     * @param required
     * @param forced
     * @param downloadUrl
     * @param versionCode
     */
    public void setLatestVersion(final String versionName, final boolean required, final boolean forced,
            final String downloadUrl, final int versionCode) {
        // All five values are overwritten together; isUpdateAvailable reports true only when a
        // name is set and the update is required.
        latestVersionName = versionName;
        updateRequired = required;
        updateForced = forced;
        latestDownloadUrl = downloadUrl;
        latestVersionCode = versionCode;
        Logger.info("latest app version: " + this.latestVersionCode);
    }

    /**
     * Lazily created data manager.
     * 
     * @return reference to the current {@link WebViewCacheManager} instance
     */
    private WebViewCacheManager getDataManager() {
        // Not synchronized; the one call in this class comes from initialize while it holds the
        // monitor of this.
        if (dataManager == null) {
            dataManager = new WebViewCacheManager(this);
        }
        return dataManager;
    }

    public void trackEvent(final String category, final String action) {
        // Every shorter overload delegates to the five-argument form. The value -1 only appears in
        // the debug log line.
        this.trackEvent(category, action, null, -1, null);
    }

    public void trackEvent(final String category, final String action, final Map params) {
        this.trackEvent(category, action, null, -1, params);
    }

    public void trackEvent(final String category, final String action, final String label) {
        this.trackEvent(category, action, label, -1, null);
    }

    public void trackEvent(final String category, final String action, final String label, final Map params) {
        this.trackEvent(category, action, label, -1, params);
    }

    public void trackEvent(final String category, final String action, final String label, final int value,
            final Map params) {
        Logger.debug("Analytics.trackEvent: " + category + " | " + action + " | " + label + " | " + value);

        // Merge order sets precedence. The truncated label goes in first, caller parameters can
        // overwrite it, and configuration parameters overwrite both on equal keys. For example,
        // params containing "label" replace the given label.
        final Map mergedParams = new HashMap();
        if (label != null && label.length() > 0) {
            AnalyticsParams.putTruncated(mergedParams, "label", label);
        }
        if (params != null) {
            mergedParams.putAll(params);
        }

        final ArcadeConfig config = ArcadeConfig.getInstance();
        if (config != null) {
            // Before ArcadeConfig.init, getInstance can return null, and then only the label and
            // caller parameters are sent.
            mergedParams.putAll(config.getAnalyticsParams());
        }

        // The event name joins category and action with an underscore, for example
        // "Application_Install".
        FlurryAgent.logEvent(category + "_" + action, mergedParams);
    }

    public void setCallback(final ManifestProgressListener lis) {
        this.callback = lis;
    }

    /**
     * Created with the object and passed to every ManifestLoader that loadGameManager builds.
     */
    private final ManifestProgressListener manifestCallback = new ProgressForwarder(this);

    /**
     * Returns the version code from the resources.
     * 
     * @return a version representation of the current application.
     */
    public int getVersionCode() {
        // Read from resources, not the package info, so the resources decide the value
        // savePreviousVersion stores.
        return this.getResources().getInteger(R.integer.app_version_code);
    }

    public String getVersionName() {
        return this.getResources().getString(R.string.app_version_name);
    }

    public int getPreviousVersion() {
        // Returns 0 when no version has been saved, as on a first install.
        return this.getPreferences().getInt("previous_version", 0);
    }

    public String getUserAgent() {
        // The leading space lets this be appended directly to an existing user agent.
        return " GameHubMobileApp/" + this.getVersionName();
    }

    /**
     * Save the current version when switching to a new version.
     */
    public void savePreviousVersion() {
        // Only positive codes are saved; commit writes synchronously, so the value is stored
        // before initialize continues.
        if (this.getVersionCode() > 0) {
            this.getPreferences().edit().putInt("previous_version", this.getVersionCode()).commit();

            Logger.info("Previous version updated to " + this.getVersionCode());
        }
    }

    public SharedPreferences getPreferences() {
        return FileUtils.getSharedPreferences();
    }

    public SQLiteDatabase getDatabase() {
        // The database is opened once on first call. The dirty flag is captured only at that
        // moment and is not refreshed on later calls.
        if (database == null) {
            final MainDatabaseOpenHelper openHelper = new MainDatabaseOpenHelper(this);
            database = openHelper.getWritableDatabase();
            databaseDirty = openHelper.isDirty();
        }
        return database;
    }

    private void trackReferral() {
        // The default true means a missing "reported" key counts as already reported, so only an
        // explicit false triggers tracking. Removing the key makes later launches read the
        // default, so the install is tracked once.
        final SharedPreferences prefs = InstallReceiver.getTrackingPreferences(this);
        if (!prefs.getBoolean("reported", true)) {
            final String referral = this.getReferrer();

            prefs.edit().remove("reported").commit();

            if (StringUtils.isNotEmpty(referral)) {
                Logger.info("Tracking referral: " + referral);

                // Sends an Install event carrying parameters built from the stored referrer.
                this.trackEvent("Application", "Install", AnalyticsParams.referrerParams(referral));
            }
        } else {
            Logger.info("Referral information already reported");
        }
    }

    public String getReferrer() {
        return InstallReceiver.getTrackingPreferences(this).getString("referrer", null);
    }

    public Referrer getTracker() {
        return this.tracker;
    }

    public void syncRemoteState() {
        // Both sync methods hand their task to TaskRunner and return without waiting for it.
        TaskRunner.execute(new ManifestUpdateTask(this));
    }

    public void syncUserData(final boolean force) {
        TaskRunner.execute(new UserInfoTask(this, force));
    }

    public int getBundledManifestVersion() {
        // A full bundle reports 108; otherwise 0. With 0, loadGameManager's newer-than-database
        // test cannot pass for a non-negative database version, so the stub asset is copied only
        // when the file is missing.
        return ArcadeConfig.getInstance().isFullBundle() ? 108 : 0;
    }

    public int getDatabaseManifestVersion() {
        // Reads the database field directly, so getDatabase must already have opened it. It reads
        // the version of the manifests row whose manifest_id is "1".
        Cursor cursor = database.query("manifests", new String[] { "version" }, "manifest_id=?", new String[] { "1" },
                null, null, null);
        try {
            // If the row is missing, moveToFirst returns false and getInt throws; the finally
            // block still closes the cursor. The isClosed check avoids closing it twice on
            // success.
            cursor.moveToFirst();
            int result = cursor.getInt(0);
            cursor.close();
            return result;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public String getAppVersionString() {
        return StringUtils.getString(this, R.string.app_version, new Object[] {});
    }

    /**
     * Reloads the game manager if it is missing or stale.
     */
    private void reloadGameManager() {
        // The fast return happens only when a repository and user manager exist and the repository
        // is not marked ready. markReady, called by replaceGamesFile, is what makes a reload go
        // ahead.
        GameRepository manager = null;
        synchronized (this.lock) {
            if (gameManager != null && userManager != null && !gameManager.isReady()) {
                Logger.info("GameManager does not need to be reloaded!");
                return;
            }

            // A null result from the loader is replaced by a new GameRepository(true), so
            // gameManager is never null after this point.
            manager = this.loadGameManager();
            if (manager == null) {
                manager = new GameRepository(true);
            }

            gameManager = manager;
            // A new session manager is built over each new repository, replacing the previous one.
            userManager = new UserSessionManager(this, gameManager);

            gameManager.clearCaches();
            // Marks the app usable; needsReload now turns false as long as the new repository is
            // not marked ready.
            this.gameManagerReady.set(true);
        }

        // delete the old gzipped json manifest if it exists.
        if (FileUtils.exists(FileUtils.getInternalPath("all_games.json.gz"))) {
            FileUtils.delete(FileUtils.getInternalPath("all_games.json.gz"));
        }

        SQLiteDatabase.releaseMemory();
    }

    /**
     * Makes sure the smile manifest file exists and is current, then parses it into a new
     * repository. Runs under lock, so it cannot overlap replaceGamesFile.
     */
    public GameRepository loadGameManager() {
        synchronized (this.lock) {
            // offline mode bundle manifest support
            final int bundledVersion = this.getBundledManifestVersion();
            final int dbVersion = this.getDatabaseManifestVersion();
            // Version of the last manifest downloaded from the server, or 0 if none has been
            // downloaded.
            final int serverVersion = this.getPreferences().getInt("downloaded_smile_manifest_version", 0);
            Logger.info("Bundled manifest version: " + bundledVersion + ", current manifest version:" + dbVersion
                    + ", downloaded version: " + serverVersion);

            final String dest = FileUtils.getInternalPath("all_games.smile.gz");

            // Worked case: bundled 108, database 100, downloaded 0 gives 100 < 108 and 0 <= 108,
            // so the bundled asset is copied. With downloaded 110 the second test fails, and the
            // copy happens only if the file is missing.
            if (!FileUtils.exists(dest)
            // sufficient condition to replace smile file if dest doesn't
            // exist...
                    // OR bundled manifest is newer than db version, AND
                    // bundled manifest is newer than latest download
                    || (dbVersion < bundledVersion && serverVersion <= bundledVersion)) {
                Logger.info("Bundled games list is newer than existing one, replacing it and reloading.");
                final String src = ArcadeConfig.getInstance().isFullBundle() ? "all_games.smile"
                        : "all_games_stub.smile";
                // The asset depends on the bundle type: the full list for full bundles, otherwise
                // a stub list.
                FileUtils.copyAsset(src, dest);
            }

            // the configured manifest version was downloaded but is not in the
            // database yet: mark the database as dirty.
            if (ArcadeConfig.getInstance().getManifestOverride() == serverVersion && serverVersion != dbVersion
                    && serverVersion > 0) {
                Logger.warn("Admin override: marking database dirty to update game manager");

                this.databaseDirty = true;
            }

            // The loader gets the file path, this application, the dirty flag and the progress
            // forwarder.
            final ManifestLoader loader = new ManifestLoader(dest, this, this.databaseDirty, this.manifestCallback);
            final GameRepository gameManager = loader.loadManifest();

            // Cleared after every load, so a dirty state from the open helper or the override
            // affects only one load.
            this.databaseDirty = false;

            return gameManager;
        }
    }

    /**
     * Replaces the smile (gz) games file.
     * 
     * @param source
     *            the file to copy to the destination.
     */
    public void replaceGamesFile(final String source) {
        // Holding the lock keeps the copy from running while loadGameManager reads the same file.
        synchronized (this.lock) {
            FileUtils.copyFile(source, FileUtils.getInternalPath("all_games.smile.gz"));
            if (gameManager != null) {
                // Marking the repository makes needsReload true, so the next gated activity start
                // goes through the dialog or loader path.
                gameManager.markReady();
            }
        }
    }

    public boolean isInitialized() {
        return this.initialized.get();
    }

    public boolean isGameManagerReady() {
        return this.isInitialized() && this.gameManagerReady.get();
    }

    public boolean needsReload() {
        // For example, after initialize with a loaded repository this is false. Once
        // replaceGamesFile marks the repository ready, it becomes true again until
        // reloadGameManager installs a new one.
        return !(this.isInitialized() && this.isGameManagerReady() && userManager != null && gameManager != null && !gameManager.isReady());
    }

    public GameRepository getGameManager() {
        synchronized (this.lock) {
            // Read under lock so callers never see a repository while a reload is replacing it;
            // userManager is not locked but is volatile.
            return gameManager;
        }
    }

    public UserSessionManager getUserManager() {
        return userManager;
    }

    public ImageLoader getDataStore() {
        return dataStore;
    }

    public User getCurrentUser() {
        final UserSessionManager manager = this.getUserManager();
        // Returns User.GUEST until reloadGameManager has created a session manager.
        return manager != null ? manager.getUser() : User.GUEST;
    }

    /**
     * Returns cached user location, if any, otherwise searches for it through
     * LocationProviders.
     * 
     * @return the cached user location, if any.
     */
    public Location getLastLocation() {
        // A non-null cached location is returned without asking the system again. If the lookup
        // returned null, the next call searches again.
        Location result = null;
        if (lastLocation != null) {
            result = lastLocation;
        } else {
            final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                final Criteria criteria = new Criteria();
                // Only enabled providers that meet coarse accuracy are considered; if none
                // qualifies, the result is null and nothing is cached.
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                final String bestProvider = locationManager.getBestProvider(criteria, true);
                if (bestProvider != null) {
                    lastLocation = locationManager.getLastKnownLocation(bestProvider);
                    Logger.debug("setting last known location: " + lastLocation);
                    result = lastLocation;
                }
            }
        }
        return result;
    }

    /**
     * Retrieves the Typeface with 'name' from the font cache.
     * 
     * @param name
     *            the name of the Typeface to retrieve
     * 
     * @return Returns the Typeface from the font cache
     */
    public Typeface getTypeface(final String name) {
        return fontCache.getTypeface(name);
    }

    public boolean isNetworkOnline() {
        return networkMonitor.isOnline();
    }

    public void recordLaunch() {
        // Record the last launch time.
        final Date now = new Date();

        final SharedPreferences prefs = this.getPreferences();
        // On the first launch the stored value is missing, so the default makes lastLaunch equal
        // to now. The current time is then written for the next launch.
        lastLaunch = new Date(prefs.getLong("last_launch", now.getTime()));
        prefs.edit().putLong("last_launch", now.getTime()).commit();

        Logger.info("Previous Launch: " + lastLaunch);
    }

    public Date getFirstLaunchDate() {
        final SharedPreferences prefs = this.getPreferences();
        // Returns the epoch when incrementLaunchCount has never run.
        final long time = prefs.getLong("first_launch", 0);
        return new Date(time);
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void incrementLaunchCount() {
        // Increment the launch count.
        final SharedPreferences prefs = this.getPreferences();
        // The count is re-read from preferences, so the field stays 0 until this runs in the
        // current process.
        launchCount = prefs.getInt("launch_count", 0);
        ++launchCount;

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launch_count", launchCount);
        Logger.info("Launch count: " + launchCount);

        // Launch 1 records the first-launch date, and launches 2 and 5 each send a one-time
        // analytics event; other counts only store the number.
        if (launchCount == 1) {
            final Date firstLaunch = new Date();
            editor.putLong("first_launch", firstLaunch.getTime());
            Logger.info("Setting first launch date: " + firstLaunch);
        } else if (launchCount == 2) {
            Logger.info("Tracking event for 2nd launch");
            this.trackEvent("Application", "SecondLaunch");
        } else if (launchCount == 5) {
            Logger.info("Tracking event for 5th launch");
            this.trackEvent("Application", "FifthLaunch");
        }

        // One commit writes both the count and, on launch 1, the first-launch date.
        editor.commit();
    }

    public void checkDomainChange() {
        final String currentDomain = ArcadeConfig.getInstance().getDomain();
        final String previousDomain = this.getPreferences().getString("previous_domain", null);

        Logger.info("Current domain: " + currentDomain + ", previous domain: " + previousDomain);

        // A null previous domain, as on a first run, never triggers a reset; only a stored,
        // different domain does.
        if (previousDomain != null && !previousDomain.equals(currentDomain)) {
            Logger.info("Previous domain " + previousDomain + " does not equal " + currentDomain + ", doing hard reset");

            this.resetAppData();
        }

        // Written after any reset, so the current domain survives resetAppData clearing all
        // preferences.
        this.getPreferences().edit().putString("previous_domain", currentDomain).commit();
    }

    public void resetAppData() {
        // Deletes each cached games file and directory only if it exists, then clears cookies,
        // preferences, the database file and the remote configuration.
        if (FileUtils.exists(FileUtils.getGamesDirectory())) {
            Logger.info("Deleting games directory");
            FileUtils.delete(FileUtils.getGamesDirectory());
        }

        final String applicationGamesFile = FileUtils.getInternalPath("all_games.json");
        if (FileUtils.exists(applicationGamesFile)) {
            Logger.info("Deleting non-gzipped games manifest");
            FileUtils.delete(applicationGamesFile);
        }

        final String applicationGamesGz = FileUtils.getInternalPath("all_games.json.gz");
        if (FileUtils.exists(applicationGamesGz)) {
            Logger.info("Deleting gzipped games manifest");
            FileUtils.delete(applicationGamesGz);
        }

        final String externalGamesFile = FileUtils.getExternalPath("games.json");
        if (FileUtils.exists(externalGamesFile)) {
            Logger.info("Deleting non-gzipped local game manager");
            FileUtils.delete(externalGamesFile);
        }

        final String externalAllGames = FileUtils.getExternalPath("all_games.json");
        if (FileUtils.exists(externalAllGames)) {
            Logger.info("Deleting non-gzipped external game manager");
            FileUtils.delete(externalAllGames);
        }

        final String imagesDir = FileUtils.getIconsDirectory();
        if (FileUtils.exists(imagesDir)) {
            Logger.info("Deleting icons");
            FileUtils.delete(imagesDir);
        }

        final String userDir = FileUtils.getUserDataDirectory();
        if (FileUtils.exists(userDir)) {
            Logger.info("Deleting user data");
            FileUtils.delete(userDir);
        }

        // This deletes any local cookies
        Logger.info("Resetting cookies");
        // Clears every WebView cookie held by this app.
        CookieManager.getInstance().removeAllCookie();

        // Clear the preferences
        this.getPreferences().edit().clear().commit();

        // Delete the database
        Logger.info("Deleting database");
        // Deletes the database file by name through the Context API.
        this.deleteDatabase("talmelio_arcade.db");

        Logger.info("Resetting remote configuration");
        ArcadeConfig.getInstance().reset();

        // Deleting the smile file makes the next loadGameManager copy a bundled asset again,
        // because a missing file always triggers the copy.
        final String appSmileGz = FileUtils.getInternalPath("all_games.smile.gz");
        if (FileUtils.exists(appSmileGz)) {
            Logger.info("Deleting gzipped smile games manifest");
            FileUtils.delete(appSmileGz);
        }
    }

    public boolean isShowingUpdateBanner() {
        return showUpdateBanner;
    }

    public boolean isUpdateAvailable() {
        // Requires both a known latest version name and the required flag set by setLatestVersion.
        return latestVersionName != null && updateRequired;
    }

    /**
     * Open the Android settings page for this app.
     */
    public void openAppSettings() {
        try {
            // Tries the standard app details settings screen first. NEW_TASK is needed because the
            // start comes from the application context, not an activity.
            final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            // Fall back to the InstalledAppDetails activity.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // Fallback names the settings activity explicitly and passes the package under the
                // "pkg" extra; if that also fails, the error is only logged.
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("pkg", getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (final ActivityNotFoundException e2) {
            	Logger.info("Can't start InstalledAppDetails activity", e2);
            }
        }
    }

    /**
     * Creates an Intent that opens the arcade updates page.
     * 
     * @return intent to open the arcade updates page.
     */
    public Intent createRateIntent() {
        Intent intent = null;

        // The path carries the build tag name, version name, version code and device query string.
        // For example, version 2.1 with code 21 gives "...&version=2.1&code=21&..." followed by
        // the device parameters.
        intent = new Intent(this, Browse.class);
        intent.putExtra(
                "path",
                "/pages/arcade-updates-mobile?tag=" + this.getBuildManager().getTag().name() + "&version="
                        + this.getVersionName() + "&code=" + this.getVersionCode() + "&" + AppInfo.getDeviceQueryString());
        intent.putExtra("external", true);

        // don't keep showing the install pro banner if the user tried to
        // install pro.
        showUpdateBanner = false;

        return intent;
    }

    public Intent createInstallFlashIntent() {
        Intent intent = null;

        intent = new Intent(this, Browse.class);
        // Opens the flash install page in Browse, marked as external like the rate page.
        intent.putExtra("path", "/pages/arcade-install-flash");
        intent.putExtra("external", true);

        return intent;
    }

    /**
     * Displays the Android uninstaller page for the given package.
     */
    public void uninstallPackage(final String packageName) {
        Logger.warn("Showing uninstall activity");
        try {
            // This will start the uninstaller activity for the given package
            final Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // Fall back to the package installer's UninstallerActivity.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // Fallback names the package installer's activity directly; if neither can be
                // started, the failure is only logged.
                intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity");
                intent.putExtra("pkg", packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            } catch (final ActivityNotFoundException f) {
            	Logger.info("Can't start InstalledAppDetails activity", f);
            }
        }
    }

    /**
     * Sets the claim badges flag and displays the {@link ClaimBadgesAlert}.
     */
    public void claimBadges() {
        // The force flag is written only once, but the alert is shown on every call.
        if (!getPreferences().getBoolean("claim_badges_force", false)) {
            Logger.info("Setting CLAIM_BADGES_FORCE=true");
            getPreferences().edit().putBoolean("claim_badges_force", true).commit();
        }
        new ClaimBadgesAlert(getInstance()).show();
    }

    /**
     * Determines whether this user is new and being onboarded.
     * @return flag representing whether a new (guest) user is being onboarded.
     */
    public boolean isNewUserOnboarding() {
        // For example, a guest whose count is 4 is onboarding and one at 5 is not. The count comes
        // from the field, which is 0 until incrementLaunchCount runs.
        return getCurrentUser().isGuest() && getLaunchCount() < 5;
    }

    public void setFriendsViewed(final boolean viewed) {
        this.getPreferences().edit().putBoolean("friends_viewed", viewed).commit();
    }

    public void postToMainThread(final Runnable runnable) {
        // Queues the runnable on the main looper; it runs after the current main-thread work
        // finishes.
        mainHandler.post(runnable);
    }

    public boolean areNotificationsEnabled() {
        boolean result = false;
        // Stops at the first enabled type; an empty display order gives false.
        for (final NotificationType type : NotificationType.DISPLAY_ORDER) {
            if (type.isEnabled()) {
                result = true;
                break;
            }
        }

        return result;
    }

    public void scheduleBackgroundService() {
        // Keeps the alarm in step with the settings: enabled notifications schedule it, otherwise
        // it is cancelled.
        if (areNotificationsEnabled()) {
            Logger.debug("Background service enabled due to notification settings");
            SetAlarmReceiver.scheduleAlarm(this);
        } else {
            Logger.debug("Background service disabled due to notification settings");
            SetAlarmReceiver.cancelAlarm(this);
        }
    }

    public String getInstallUuid() {
        String result;
        // Generated lazily and stored, so later calls return the same value until preferences are
        // cleared.
        result = getPreferences().getString("install_uuid", null);
        if (result == null) {
            result = UUID.randomUUID().toString();
            setInstallUuid(result);
        }
        return result;
    }

    public void setInstallUuid(final String id) {
        getPreferences().edit().putString("install_uuid", id).commit();

        Logger.info("Install UUID updated to " + id);
    }

    public static void onActivityStop(final Activity activity) {
        // Ends the analytics session and clears the ad, but only when the view with id ad is a
        // TalmelioAdView.
        FlurryAgent.onEndSession(activity);

        View ad = activity.findViewById(R.id.ad);
        if (ad instanceof TalmelioAdView) {
            ((TalmelioAdView) ad).clearAd();
        }
    }

    public static void onActivityStart(final Activity activity) {
        Logger.info("onStartHelper: " + activity.getClass().getSimpleName());
        // Starts the analytics session and loads the ad in the activity's ad view, if the layout
        // has a TalmelioAdView with that id.
        FlurryAgent.onStartSession(activity, "");

        View ad = activity.findViewById(R.id.ad);
        if (ad instanceof TalmelioAdView) {
            ((TalmelioAdView) ad).loadAd();
        }
    }

    public static void reloadIfInvalid(Activity from, boolean reload) {
        // Nothing happens unless the caller asks for a reload, the state needs one and the
        // activity is not already finishing. The relaunch goes through the gated start with code
        // -1.
        if (reload) {
            ArcadeApplication app = (ArcadeApplication) from.getApplication();
            if (app.needsReload() && !from.isFinishing()) {
                Logger.info("GameManager is invalid, reloading");
                ArcadeApplication.launchActivity(from, from.getIntent());
            }
        }
    }

    public static void showConnectionStatus(final Activity source) {
        // Runs the connectivity check first, then refreshes the status view only if the layout
        // contains one.
        ConnectivityUtils.checkConnection(source);

        final ConnectionStatusView networkStatus = (ConnectionStatusView) source.findViewById(R.id.connection_status);
        if (networkStatus != null) {
            networkStatus.refresh();
        }
    }

    public static void launchActivityWithCode(final Activity source, final Intent intent, final int code)
    {
        // Throws ClassCastException if the source's application is not an ArcadeApplication.
        ArcadeApplication app = ArcadeApplication.class.cast(source.getApplication());
        app.startActivityGated(source, intent, code);
    }

    public static void launchActivity(final Activity source, final Intent intent)
    {
        // A negative request code makes startActivityForResult behave like a plain start, with no
        // result delivered.
        ArcadeApplication.launchActivityWithCode(source, intent, -1);
    }

    /**
     * Starts the activity, or the loader first when the application state
     * has to be reloaded.
     *
     * @param source
     *            the activity performing the start operation.
     * @param intent
     *            attempted Intent for the activity.
     * @param requestCode
     *            the code that identifies this activity.
     */
    private void startActivityGated(final Activity source, final Intent intent, final int requestCode) {
        // A null intent or source is ignored and nothing starts.
        if (!(intent == null || source == null)) {
            final ComponentName component = intent.getComponent();
            Class<?> clazz = null;
            if (component != null) {
                try {
                    // Implicit intents, which have no component, and unknown class names leave
                    // clazz null, and those intents always start directly.
                    clazz = Class.forName(component.getClassName());
                } catch (final ClassNotFoundException notFound) {
                    clazz = null;
                }
            }

            // Starts directly when the target cannot be resolved, is in the unrestricted list, or
            // no reload is needed.
            if (clazz == null || unrestrictedActivities.contains(clazz) || !needsReload()) {
                Logger.debug("Starting activity normally");

                source.startActivityForResult(intent, requestCode);
            } else if (this.isGameManagerReady() && requestCode != -2) {
                // the game manager is loaded but stale: offer to update it.
                if (gameManagerDialog == null || !gameManagerDialog.isShowing()) {
                    Logger.debug("Game manager is invalid, showing dialog");

                    // The dialog keeps the original intent and request code so it can start the
                    // target later.
                    gameManagerDialog = new UpdateGamesDialog(source, intent, requestCode);
                    gameManagerDialog.show();
                } else {
                    // While a dialog from an earlier start is still showing, further starts go
                    // straight through instead of stacking dialogs.
                    Logger.debug("Starting activity normally");
                    source.startActivityForResult(intent, requestCode);
                }
            } else {
                Logger.debug("Game manager update required, showing loader");

                // Code -2 picks UpdateGameDatabase; every other code picks Kongdroid as the
                // loader.
                Class<?> loaderClazz = requestCode == -2 ? UpdateGameDatabase.class : Kongdroid.class;

                final Intent loaderIntent = new Intent(source, loaderClazz);
                // The loader receives the original intent and request code as extras.
                loaderIntent.putExtra("com.talmelio.android.kongarcade.originalIntent", intent);
                loaderIntent.putExtra("com.talmelio.android.kongarcade.requestCode", requestCode);

                // the loader starts the original Intent once it is done.
                source.finish();
                source.startActivity(loaderIntent);
            }
        }
    }

    public void openProfile(final Activity source) {
        // Guests go to login with a message, using the my-profile code; handleActivityResult
        // reopens the profile after a successful sign-in.
        if (this.getCurrentUser().isGuest()) {
            final Intent intent = new Intent(source, LoginActivity.class);
            intent.putExtra("notification", StringUtils.getString(R.string.myprofile_login_required_message));

            ArcadeApplication.launchActivityWithCode(source, intent, R.id.requestCode_myprofile_sign_in);
        } else {
            final Intent intent = new Intent(this, Profile.class);
            // Signed-in users open their own profile, named by the current username.
            intent.putExtra("com.talmelio.android.kongarcade.username", this.getCurrentUser().getUsername());

            ArcadeApplication.launchActivity(source, intent);
        }
    }

    public void setListener(final AuthCallback lis) {
        this.listener = lis;
    }

    public void notifyRefresh() {
        // Both notifyRefresh and notifyUpdate call onConnected on the listener, if one is set.
        if (this.listener != null) {
            this.listener.onConnected();
        }
    }

    public void notifyUpdate() {
        if (this.listener != null) {
            this.listener.onConnected();
        }
    }

    public void notifyListener(final User user) {
        if (this.listener != null) {
            // Passes the user to onResult, if a listener is set.
            this.listener.onResult(user);
        }
    }

    /**
     * Determines which Intent, if any, we should initialize when a user clicks
     * on the contents of a link.
     *
     * @param source
     *            the Context initializing the Intent we're trying to resolve
     * @param data
     *            the target Uri we're attempting to resolve
     *
     * @return Returns an Intent to be started by
     *         {@link ArcadeApplication#startActivityGated(Activity, Intent, int)}
     *         in order to view the resolved resource, or null.
     */
    public Intent resolveDeepLink(final Context source, final Uri data, boolean findMatchingGame) {
        // Returns null for null data or when no game matches; otherwise the intent opens Browse or
        // GameInfo.
        Intent result = null;

        if (data != null) {
            final String host = data.getHost();

            if ("".equals(host)) {
                // shortened link: Browse follows the redirect.
                Logger.debug("Resolving bitly url: " + data.toString());

                result = new Intent(this, Browse.class);
                result.putExtra("path", data.toString());
                result.putExtra("redirect", true);
            } else {
                // Looks the game up in the current repository; the flag is passed through to
                // findGameByUri.
                final Game game = this.getGameManager().findGameByUri(data, findMatchingGame);

                if (game != null) {

                    result = new Intent(source, GameInfo.class);
                    result.putExtra("com.talmelio.android.kongarcade.gameId", game.getGameId());

                    final String challenger = data.getQueryParameter("challenger");
                    // A challenge applies only when the link has a challenger parameter and its
                    // host equals the configured domain, ignoring case.
                    if (challenger != null
                            && data.getHost() != null
                            && data.getHost()
                                    .replace("", "")
                                    .equalsIgnoreCase(ArcadeConfig.getInstance().getDomain())) {
                        long challengeId = 0;
                        try {
                            // For example, "challenger=42" yields 42. Non-numeric text logs a
                            // warning and leaves 0, and zero or negative values add nothing.
                            challengeId = Long.parseLong(challenger);
                        } catch (final Exception e) {
                            Logger.warn("unable to parse: " + challenger);
                        }

                        if (challengeId > 0) {
                            // A positive id is added as an extra and also set as the tracker's
                            // primary user id.
                            result.putExtra("com.talmelio.android.kongarcade.challengeId", challengeId);

                            // record the challenger for the referral tracker.
                            this.getTracker().setPrimaryUserId(challenger);
                        }
                    }

                    // CLEAR_TOP reuses an existing GameInfo in the task and drops the activities
                    // above it.
                    result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }

        return result;
    }

    /* OptionsMenu management. */

    /**
     * Inflates the default menu xml.
     *
     * @param inflater
     *            the inflater for the current activity.
     * @param menu
     *            the menu object.
     *
     * @return true (for now).
     */
    public boolean createOptionsMenu(final MenuInflater inflater, final Menu menu) {
        // Always returns true, so the default menu is always shown.
        inflater.inflate(R.menu.default_menu, menu);

        return true;
    }

    /**
     * Updates menu group visibility based on the current user's authentication
     * status.
     *
     * @param menu
     *            reference to the current menu
     *
     * @return true (for now).
     */
    public boolean updateMenu(final Menu menu) {
        final boolean isAuthenticated = !this.getCurrentUser().isGuest();

        // show the authenticated group only to signed in users, the other
        // group only to guests.
        menu.setGroupVisible(R.id.authenticated, isAuthenticated);
        menu.setGroupVisible(R.id.not_authenticated, !isAuthenticated);

        return true;
    }

    /**
     * Handles an {@link MenuItem} based on its item id.
     *
     * @param item
     *            the item selected by the user.
     * @param source
     *            reference to the current activity.
     * @param callback
     *            arbitrary callback to invoke on completion.
     *
     * @return true if the item selection was handled by the common menu
     *         handler, false otherwise.
     */
    public boolean handleMenuItem(final MenuItem item, final Activity source, final Callback callback) {
        // Returns false for unknown item ids, leaving those items to the calling activity.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.sign_in_button:
                // Sign-in from the menu uses the default sign-in request code; only the my-profile
                // code reopens the profile afterwards.
                ArcadeApplication.launchActivityWithCode(source, new Intent(this, LoginActivity.class), R.id.requestCode_default_sign_in);
                break;
            case R.id.settings_button:
                source.showDialog(24);
                break;
            case R.id.home_button:
                final Intent home = new Intent(this, Home.class);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ArcadeApplication.launchActivity(source, home);
                break;
            case R.id.sign_out_button:
                // Signs out first, then runs the connectivity check for the source activity.
                this.signOut(callback);
                ConnectivityUtils.checkConnection(source);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Signs out the current user.
     *
     * @param callback
     *            arbitrary callback to invoke on completion.
     */
    public void signOut(final Callback callback) {
        // Logs out through the session manager, tracks the event, shows a toast, then runs the
        // callback if one is given.
        this.userManager.logout();

        this.trackEvent("Account", "SignOut");

        Toast.makeText(this, R.string.sign_out_successful, Toast.LENGTH_SHORT).show();

        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Dispatches events passed to the activity from related components.
     *
     * @param requestCode
     *            the origin request code.
     * @param resultCode
     *            the result code received from the Android OS.
     * @param data
     *            the resulting data object returned from the related activity.
     * @param source
     *            the current Activity that invoked or is implementing this
     *            method (the source activity).
     *
     * @return true if the result was dispatched successfully, false otherwise.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data,
            final Activity source) {
        // Returns true only for results handled here; the caller handles the rest.
        boolean result = true;
        switch (requestCode) {
            case R.id.requestCode_facebook_authorize:
                // Facebook authorization results are passed to the session manager's Facebook
                // manager.
                this.userManager.getFacebookManager().authorizeCallback(requestCode, resultCode, data);
                break;
            case R.id.requestCode_myprofile_sign_in:
                // After a my-profile sign-in, the profile opens only if the user is no longer a
                // guest; a cancelled or failed login returns false.
                if (!this.getCurrentUser().isGuest()) {
                    this.openProfile(source);
                    break;
                }
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /* DIALOG static helpers */

    /**
     * Creates the {@link UpdateAppDialog}.
     * 
     * @param source
     *            the Activity requesting the Dialog instance.
     * 
     * @return a new {@link Dialog} object.
     */
    public static Dialog createInfoDialog(final Activity source) {
        // Each call builds a new dialog bound to the requesting activity.
        return new UpdateAppDialog(source);
    }

    /**
     * Creates the {@link MarketProDialog}.
     *
     * @param source
     *            the Activity requesting the Dialog instance.
     *
     * @return a new {@link Dialog} object.
     */
    public static Dialog createAlertDialog(final Activity source) {
        // Each call builds a new MarketProDialog bound to the requesting activity.
        return new MarketProDialog(source);
    }
}
