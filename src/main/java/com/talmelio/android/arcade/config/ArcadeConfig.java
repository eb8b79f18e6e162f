package com.talmelio.android.arcade.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.adconfig.BuildVariant;
import com.talmelio.android.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application configuration: the server environment (and so the host) and the options sent by the server.
 *
 * <p>Everything is kept in this class's own preferences file {@value #PREFS_NAME}, which
 * {@code ArcadeApplication.resetAppData()} does not clear:
 * <ul>
 * <li>{@code environment}: the name of the {@link Environment}, PRODUCTION by default
 * <li>{@code local_host}: the host[:port] of the {@link Environment#LOCAL LOCAL} environment
 * <li>{@code remote_config}: the last configuration sent by the server (JSON), cleared by {@link #reset()}
 * <li>{@code manifest_override}: the manifest version set by an admin
 * <li>{@code bucket_seed}: this install's seed for the percentage options
 * </ul>
 * A run or test points the application at a local server by writing {@code environment=LOCAL} and
 * {@code local_host} before {@link #init(ArcadeApplication)}.
 */
public class ArcadeConfig {
    static final String PREFS_NAME = "arcade_config";

    private static final BooleanOption ADS_ENABLED = new BooleanOption("ads_enabled", Boolean.TRUE);
    private static final BooleanOption REQUIRES_FLASH = new BooleanOption("requires_flash", Boolean.FALSE);
    private static final BooleanOption PUR_ENABLED = new BooleanOption("pur_enabled", Boolean.FALSE);
    private static final BooleanOption LINK_PUR_ACCOUNT = new BooleanOption("link_pur_account_enabled", Boolean.FALSE);
    private static final BooleanOption NOTIFICATION_THROTTLED = new BooleanOption("notification_throttled", Boolean.TRUE);
    private static final BooleanOption REVIEW_MODE = new BooleanOption("review_mode", Boolean.FALSE);
    private static final BooleanOption TEST_MODE = new BooleanOption("test_mode", Boolean.FALSE);
    private static final BooleanOption FULL_BUNDLE = new BooleanOption("full_bundle", Boolean.FALSE);
    private static final BooleanOption ADMELD = new BooleanOption("admeld_enabled", Boolean.FALSE);
    private static final BooleanOption MOPUB = new BooleanOption("mopub_enabled", Boolean.FALSE);
    private static final BooleanOption MOBCLIX = new BooleanOption("mobclix_enabled", Boolean.FALSE);
    private static final BooleanOption GREYSTRIPE = new BooleanOption("greystripe_enabled", Boolean.FALSE);
    private static final BooleanOption ELMELIA = new BooleanOption("elmelia_enabled", Boolean.FALSE);
    private static final BooleanOption BRIGHTROLL = new BooleanOption("brightroll_enabled", Boolean.FALSE);
    private static final BooleanOption ADMOB = new BooleanOption("admob_enabled", Boolean.FALSE);
    private static final BooleanOption ADMOB_DFP = new BooleanOption("admob_dfp_enabled", Boolean.FALSE);
    private static final IntegerOption CHALLENGE_NAG_MINUTES = new IntegerOption("challenge_nag_minutes", 1440);
    private static final IntegerOption RATE_INTERVAL = new IntegerOption("rate_interval_minutes", 10);
    private static final StringOption PREROLL_CHANCE = new StringOption("preroll_chance", "0");

    private static final Option[] OPTIONS = { ADS_ENABLED, REQUIRES_FLASH, PUR_ENABLED, LINK_PUR_ACCOUNT,
        NOTIFICATION_THROTTLED, REVIEW_MODE, TEST_MODE, FULL_BUNDLE, ADMELD, MOPUB, MOBCLIX, GREYSTRIPE, ELMELIA,
        BRIGHTROLL, ADMOB, ADMOB_DFP, CHALLENGE_NAG_MINUTES, RATE_INTERVAL, PREROLL_CHANCE };

    private static volatile ArcadeConfig instance;
    private static long bucketSeed;

    private final ArcadeApplication app;
    private final SharedPreferences prefs;
    private final Environment environment;
    private volatile Map values;

    private ArcadeConfig(ArcadeApplication app) {
        this.app = app;
        this.prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains("bucket_seed")) {
            prefs.edit().putInt("bucket_seed", new Random().nextInt(100)).commit();
        }
        bucketSeed = prefs.getInt("bucket_seed", 0);
        this.environment = Environment.valueOf(prefs.getString("environment", Environment.PRODUCTION.name()));
        load();
    }

    /** Reads the settings and resolves the options; called again, it re-reads them. */
    public static void init(ArcadeApplication app) {
        instance = new ArcadeConfig(app);
        Logger.info("Environment: " + instance.environment + ", host: " + instance.getHost());
    }

    /** @return the configuration, null until {@link #init(ArcadeApplication)} */
    public static ArcadeConfig getInstance() {
        return instance;
    }

    /**
     * Applies the configuration sent by the server (option name to value) and keeps it for later starts.
     *
     * @param config the "config" object of the server's answer; null leaves the current configuration
     */
    public static void apply(JSONObject config) {
        if (config != null) {
            instance.prefs.edit().putString("remote_config", config.toString()).commit();
            instance.load();
        }
    }

    /** The tag of this build, for build specific option values ("name.build"). */
    static String getBuildName() {
        final BuildVariant build = ArcadeApplication.getInstance().getBuildManager();
        return build == null ? null : build.getTag().toString();
    }

    static long getBucketSeed() {
        return bucketSeed;
    }

    private void load() {
        final Properties p = new Properties();
        final String remote = prefs.getString("remote_config", null);
        if (remote != null) {
            try {
                final JSONObject json = new JSONObject(remote);
                for (Iterator keys = json.keys(); keys.hasNext();) {
                    final String key = (String) keys.next();
                    p.setProperty(key, json.getString(key));
                }
            } catch (JSONException e) {
                Logger.warn("Invalid stored configuration", e);
            }
        }

        final Map resolved = new HashMap();
        for (Option option : OPTIONS) {
            if (option instanceof BooleanOption) {
                resolved.put(option, ((BooleanOption) option).resolveBoolean(p));
            } else if (option instanceof IntegerOption) {
                resolved.put(option, ((IntegerOption) option).resolveInteger(p));
            } else {
                resolved.put(option, ((StringOption) option).resolveString(p));
            }
        }
        values = resolved;
    }

    /** Forgets the configuration sent by the server; the environment stays. */
    public void reset() {
        prefs.edit().remove("remote_config").commit();
        load();
    }

    /** The percentage options that put this install in a bucket, with their values. */
    public Map getAnalyticsParams() {
        final Map params = new HashMap();
        for (Option option : OPTIONS) {
            if (option.isApplied()) {
                params.put(option.getName(), String.valueOf(values.get(option)));
            }
        }
        return params;
    }

    public Environment getEnvironment() {
        return environment;
    }

    /** Stores the environment; it is used from the next start. */
    public void setEnvironment(Environment environment) {
        prefs.edit().putString("environment", environment.name()).commit();
    }

    /** @return host[:port] of the server, without scheme */
    public String getHost() {
        return environment == Environment.LOCAL ? prefs.getString("local_host", "") : "";
    }

    /** @return the host without port and without "www." */
    public String getDomain() {
        String domain = getHost();
        final int colonIndex = domain.indexOf(':');
        if (colonIndex >= 0) {
            domain = domain.substring(0, colonIndex);
        }
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    public int getManifestOverride() {
        return prefs.getInt("manifest_override", 0);
    }

    public void setManifestOverride(int version) {
        prefs.edit().putInt("manifest_override", version).commit();
    }

    public boolean isDevBuild() {
        return app.isDevBuild();
    }

    private boolean flag(BooleanOption option) {
        return ((Boolean) values.get(option)).booleanValue();
    }

    public boolean areAdsEnabled() {
        return flag(ADS_ENABLED);
    }

    public boolean requiresFlash() {
        return flag(REQUIRES_FLASH);
    }

    public boolean isPurEnabled() {
        return flag(PUR_ENABLED);
    }

    public boolean isLinkPurAccountEnabled() {
        return flag(LINK_PUR_ACCOUNT);
    }

    public boolean isNotificationThrottled() {
        return flag(NOTIFICATION_THROTTLED);
    }

    public boolean isReviewMode() {
        return flag(REVIEW_MODE);
    }

    public boolean isTestMode() {
        return flag(TEST_MODE);
    }

    public boolean isFullBundle() {
        return flag(FULL_BUNDLE);
    }

    public boolean isAdMeldEnabled() {
        return flag(ADMELD);
    }

    public boolean isMopubEnabled() {
        return flag(MOPUB);
    }

    public boolean isMobClixEnabled() {
        return flag(MOBCLIX);
    }

    public boolean isGreystripeEnabled() {
        return flag(GREYSTRIPE);
    }

    public boolean isElmeliaEnabled() {
        return flag(ELMELIA);
    }

    public boolean isBrightrollEnabled() {
        return flag(BRIGHTROLL);
    }

    public boolean isAdMobEnabled() {
        return flag(ADMOB);
    }

    public boolean isAdMobDfpEnabled() {
        return flag(ADMOB_DFP);
    }

    public int getChallengeNagMinutes() {
        return ((Integer) values.get(CHALLENGE_NAG_MINUTES)).intValue();
    }

    public int getRateIntervalMinutes() {
        return ((Integer) values.get(RATE_INTERVAL)).intValue();
    }

    public double getPrerollChance() {
        final String chance = (String) values.get(PREROLL_CHANCE);
        try {
            return Double.parseDouble(chance);
        } catch (NumberFormatException e) {
            Logger.warn("Invalid value for option " + PREROLL_CHANCE.getName() + ": " + chance);
            return 0;
        }
    }
}
