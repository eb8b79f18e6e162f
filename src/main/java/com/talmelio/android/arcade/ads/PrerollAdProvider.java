package com.talmelio.android.arcade.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.DisplayGame;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.adconfig.AdConfig;
import com.talmelio.android.arcade.data.adconfig.AdSlot;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Container for the single active {@link PrerollAd} of one orientation. It is
 * instantiated with the eligible ad network classes, which are tried one after
 * another in random order.
 */
public class PrerollAdProvider implements PrerollListener {
    /**
     * Listing order has no effect on try order, because the eligible list is shuffled. Only
     * classes listed here can ever be tried.
     */
    private static final Class[] adClasses = new Class[]{
            MobClixPrerollAd.class,
            GreystripePrerollAd.class,
            AdMobPrerollAd.class,
            BrightrollPrerollAd.class,
            ElmeliaPrerollAd.class,
            AdMobDfpPrerollAd.class
    };

    private final List candidates = new LinkedList();
    /**
     * The activity is held weakly, so every use must handle a null context.
     */
    private final WeakReference contextRef;
    private final AdOrientation orientation;

    private PrerollAd currentAd;

    /**
     * This index only increases, so each candidate is tried at most once per provider. Another
     * round needs a new provider.
     */
    private int attemptIndex = 0;
    /**
     * The handler is bound to the constructing thread's looper, so retries run on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable timeoutTask;

    public PrerollAdProvider(Context context, AdOrientation orientation) {
        this.contextRef = new WeakReference(context);

        candidates.addAll(buildEligibleList(context));
        this.orientation = orientation;
    }

    /**
     * Creates and fetches the next candidate ad. This only happens if the context is still
     * alive, the current ad is missing or expired, candidates remain and the provider has
     * not been abandoned.
     */
    public void loadNextAd() {
        Context context = (Context) contextRef.get();
        // Loading proceeds only if the activity is alive, a candidate remains, there is no live ad
        // and the provider is still usable.
        if (context != null && !isExhausted() && isAdExpired() && !isAbandoned()) {
            // Detaching the old ad first keeps its late callbacks and its pending retry from
            // starting a second load.
            detachAd();

            Class adClass = (Class) candidates.get(attemptIndex);
            // The index advances before construction, so a class whose constructor throws is
            // skipped next time. After such an exception no retry is posted.
            attemptIndex++;

            try {
                Logger.debug("PrerollAd: creating ad (" + adClass.getSimpleName() + ") attempt " + attemptIndex + " of " + candidates.size());
                Constructor constructor = adClass.getConstructor(Context.class);
                currentAd = (PrerollAd) constructor.newInstance(context);
                // The listener is set before fetch so that an immediate onNoAd, as ElmeliaPrerollAd
                // sends when it has no ad unit, is received.
                currentAd.setListener(this);

                currentAd.fetch(context);

                // try the next ad shortly after this one would expire, in case no callback arrives
                timeoutTask = new ProviderRetryTask(this);
                // The delay is 10000 + 100 = 10100 ms. By then a still-unready ad is at least
                // 10000 ms old, so expired() is true and the next candidate loads.
                handler.postDelayed(timeoutTask, PrerollAd.EXPIRATION_TIME + 100);
            } catch (Exception e) {
                Logger.error("PrerollAd: Exception creating ad class: " + e.toString(), e);
            }
        }
    }

    /**
     * Removes this provider as the listener of the current ad and cancels the pending retry.
     */
    public void detachAd() {
        if (currentAd != null) {
            // Once this is cleared, this ad's onNoAd no longer reaches this provider.
            currentAd.setListener(null);
        }
        if (timeoutTask != null) {
            // ensure that we don't instantiate a subsequent ad for a possible stale callback
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Clears out the ad (by implication, removing the reference from this {@link PrerollAdProvider}).
     */
    public void clearAd() {
        detachAd();
        // With no ad, isAdExpired becomes true, which allows the next loadNextAd to proceed.
        currentAd = null;
    }

    public PrerollAd getAd() {
        return currentAd;
    }

    public boolean isAdReady() {
        return currentAd != null && currentAd.isReady();
    }

    /**
     * Whether no further ad should be loaded right now.
     *
     * @return {@code true} if there is an ad that has not yet expired, or there are no
     * additional ad candidates in the queue
     */
    private boolean isExhausted() {
        // && binds tighter than ||: (a live, unexpired ad) or (no candidates left). Example: with
        // 3 candidates and attemptIndex 3, the provider is exhausted.
        return currentAd != null && !currentAd.expired() || attemptIndex >= candidates.size();
    }

    /**
     * Determines whether its associated ad can continue to be attempted.
     * <p>
     * If an orientation mismatch has occurred, the provider has been abandoned; it is also
     * abandoned when the current ad has expired and no candidates remain.
     */
    public boolean isAbandoned() {
        // A ready ad never counts as expired, so a provider holding a ready last candidate is not
        // abandoned.
        return isOrientationMismatch() || isAdExpired() && attemptIndex >= candidates.size();
    }

    /**
     * Verifies whether the attached activity underlying this provider still applies.
     *
     * @return {@code true} if activity is no longer orientation-compatible or has otherwise
     * gone
     */
    public boolean isOrientationMismatch() {
        Context context = (Context) contextRef.get();
        // A released activity also counts as a mismatch.
        return context == null || !orientation.equals(PrerollAdManager.getOrientation(context));
    }

    /**
     * Wrapper for {@link PrerollAd#expired} that takes <code>null</code>-safety into account.
     *
     * @return true if there is no ad or it has expired
     */
    public boolean isAdExpired() {
        return currentAd == null || currentAd.expired();
    }


    public Context getActivityContext() {
        return (Context) contextRef.get();
    }

    public AdOrientation getAdOrientation() {
        return orientation;
    }

    /**
     * Whether the given ad class is enabled and configured for the given context.
     *
     * @param adClass  an ad class which extends {@link PrerollAd}
     * @param context  the activity context for use with the configuration
     * @return true if the ad class may be used
     */
    private boolean isClassEligible(Class adClass, Context context) {
        boolean eligible = true;

        // Game and ad screens get an empty candidate list.
        if (context == null || context instanceof DisplayGame || context instanceof DisplayAd) {
            eligible = false;
        } else if (!isGingerbreadOrLater(adClass) && isRotatedLandscape(context)) {
            eligible = false;
        } else {
            ArcadeApplication appContext = (ArcadeApplication) context.getApplicationContext();
            ArcadeConfig config = ArcadeConfig.getInstance();
            AdConfig adConfig = appContext.getBuildManager().getAdConfig();

            if (adClass == MobClixPrerollAd.class) {
                eligible = config.isMobClixEnabled() && StringUtils.isNotEmpty(adConfig.getAdUnit(AdSlot.MOBCLIX));
            } else if (adClass == GreystripePrerollAd.class) {
                eligible = config.isGreystripeEnabled() && StringUtils.isNotEmpty(adConfig.getAdUnit(AdSlot.GREYSTRIPE_PREROLL));
            } else if (adClass == ElmeliaPrerollAd.class) {
                eligible = config.isElmeliaEnabled() && StringUtils.isNotEmpty(adConfig.getAdUnit(AdSlot.ELMELIA_PREROLL));
            } else if (adClass == BrightrollPrerollAd.class) {
                eligible = config.isBrightrollEnabled() && StringUtils.isNotEmpty(adConfig.getAdUnit(AdSlot.BRIGHTROLL_PREROLL));
            } else if (adClass == AdMobPrerollAd.class) {
                // AdMob resolves its id through its own lookup instead of getAdUnit.
                eligible = config.isAdMobEnabled() && StringUtils.isNotEmpty(AdMobPrerollAd.getAdMobPrerollId(adConfig));
            } else if (adClass == AdMobDfpPrerollAd.class) {
                eligible = config.isAdMobDfpEnabled() && StringUtils.isNotEmpty(adConfig.getAdUnit(AdSlot.ADMOB_DFP_PREROLL));
            } else {
                eligible = false;
            }
        }

        return eligible;
    }

    /**
     * Whether the device runs API level 9 (Gingerbread) or later; the class is not inspected.
     *
     * @param adClass the ad class being checked
     * @return true on API level 9 or later
     */
    private static boolean isGingerbreadOrLater(Class adClass) {
        return ConnectivityUtils.hasApiLevel(Build.VERSION_CODES.GINGERBREAD);
    }

    /**
     * Tests whether the given context is in landscape with the display rotated
     * by 180 or 270 degrees.
     *
     * @param context the context whose display is tested
     * @return {@code true} if landscape and reverse
     */
    private static boolean isRotatedLandscape(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int configOrientation = context.getResources().getConfiguration().orientation;

        // Below API level 9, the older getOrientation call supplies the rotation value.
        int rotation = ConnectivityUtils.hasApiLevel(Build.VERSION_CODES.GINGERBREAD)
                ? display.getRotation()
                : display.getOrientation();

        // Example: a landscape configuration at rotation 270 gives true, and at rotation 90 gives
        // false.
        return configOrientation == Configuration.ORIENTATION_LANDSCAPE
                && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270);
    }

    /**
     * Probe the eligibility for each ad class given the current activity.
     *
     * @return the collection of eligible ad classes
     */
    private List buildEligibleList(Context activityContext) {
        List result = new LinkedList();

        for (Class adClass : adClasses) {
            if (isClassEligible(adClass, activityContext)) {
                result.add(adClass);
            }
        }

        // try candidates in random order
        Collections.shuffle(result);

        // Each provider gets its own random order, so two providers may try networks differently.
        return result;
    }


    @Override
    public void onNoAd() {
        // When no candidates remain, loadNextAd does nothing. The cleared ad then leaves this
        // provider abandoned.
        Logger.debug("PrerollAd[" + orientation.name() + "]: onNoAd");

        // drop the old ad since it has nothing to show
        clearAd();

        // load the next ad
        loadNextAd();
    }
}
