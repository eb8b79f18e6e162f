package com.talmelio.android.arcade.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.talmelio.android.arcade.ArcadeActivity;
import com.talmelio.android.arcade.DisplayGame;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.util.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maintains advertising state and logic
 */
public class PrerollAdManager {

    /**
     * Map of orientation to the single active provider for that orientation.
     */
    private final Map providers = new HashMap();

    /**
     * Spawns an ad load for the activity's orientation if necessary (i.e. if there is no current ad or valid attempts).
     * Finishing activities, games and ad activities never trigger a load.
     */
    public void prefetchPreroll(ArcadeActivity activity) {
        // loadNextAd does nothing while the current ad is still valid, so this can be called
        // repeatedly.
        if (!activity.isFinishing()
                && !(activity instanceof DisplayGame) && !(activity instanceof DisplayAd)) {
            PrerollAdProvider provider = getOrCreateProvider(activity);
            provider.loadNextAd();
        }
    }

    public void removeProvider(ArcadeActivity activity) {
        // Providers are matched by identity, so only the one created for this exact activity
        // instance is removed.
        for (PrerollAdProvider provider : (Collection<PrerollAdProvider>) providers.values()) {
            if (provider.getActivityContext() == activity) {
                provider.detachAd();
                providers.values().remove(provider);
                // Leaving the loop right after removing through values() avoids continuing an
                // iteration over a modified map.
                break;
            }
        }
    }

    /**
     * Attempts to display an ad if it is probabilistically appropriate.
     *
     * @return true if an ad is being displayed
     */
    public boolean tryShowPreroll(ArcadeActivity activity) {
        boolean shown = false;

        // When offline nothing is shown, and providers are left untouched.
        if (activity.getArcadeApplication().isNetworkOnline()) {
            // A fresh draw is made on each call. With chance 0.3, a draw of 0.25 shows an ad and
            // 0.31 does not. Because random lies in [0,1), a chance of 0 never shows and 1 always
            // shows.
            double random = Math.random();
            double chance = ArcadeConfig.getInstance().getPrerollChance();
            Logger.debug("PrerollAd: " + random + ", chance=" + chance);

            PrerollAdProvider provider = findReadyProvider(activity);
            if (provider != null) {
                PrerollAd ad = provider.getAd();
                // A failed draw leaves the ready ad with its provider for a later call.
                if (ad != null && ad.isReady() && (random < chance)) {
                    AdOrientation adOrientation = provider.getAdOrientation();
                    AdOrientation activityOrientation = getOrientation(activity);

                    Logger.debug("PrerollAd: activityOrientation=" + activityOrientation + ", adOrientation: " + adOrientation);

                    // if we have a matching or compatible ad, go ahead and show that.
                    // otherwise, launch a stub activity of the ad's orientation.
                    if (ad.isOrientationAgnostic() || activityOrientation.equals(adOrientation)) {
                        // This path removes the provider from the map whether or not the display
                        // succeeds.
                        shown = displayProvidedAd(activity, provider);
                    } else {
                        // On this path the ad is not detached and its provider stays in the map.
                        shown = startStubActivity(activity, provider, adOrientation);
                    }
                }
            }
        }

        return shown;
    }

    /**
     * Returns an existing provider that matches the orientation if it is still usable, otherwise
     * creates and registers a new one.
     */
    private PrerollAdProvider getOrCreateProvider(Activity activity) {
        AdOrientation orientation = getOrientation(activity);
        PrerollAdProvider provider = (PrerollAdProvider) providers.get(orientation);

        // A provider is replaced when its activity is gone, its orientation no longer matches, or
        // its candidates are used up with no live ad.
        if (provider == null || provider.getActivityContext() == null || provider.isAbandoned()) {
            Logger.debug("PrerollAd: Creating PrerollAdProvider [" + orientation.name() + "]");
            provider = new PrerollAdProvider(activity, orientation);
            providers.put(orientation, provider);
        }

        return provider;
    }

    /**
     * Returns the provider holding the best match {@link com.talmelio.android.arcade.ads.PrerollAd}
     * object, favoring (in descending priority): the ready provider for the current orientation, then
     * any ready ad that is orientation-agnostic or matches the parent orientation.
     *
     * @return the provider with the best match for ad preference, or null if no ready match exists
     */
    private PrerollAdProvider findReadyProvider(Activity activity) {
        // first, look for the ad that would be made for the given activity's orientation
        AdOrientation orientation = getOrientation(activity);
        PrerollAdProvider provider = (PrerollAdProvider) providers.get(orientation);

        if (provider == null || !provider.isAdReady()) {
            // This is null when the extra is missing, blank or not an exact enum name.
            AdOrientation parentOrientation = AdOrientation.parse(activity.getIntent().getStringExtra("com.talmelio.android.kongarcade.parentOrientation"));

            // no ready ad for this orientation. Look for other ready ads
            Iterator iterator = providers.values().iterator();
            // accept an orientation-agnostic ad or one that matches the parent orientation
            while (iterator.hasNext()) {
                // HashMap order decides which ad wins when more than one qualifies. The current
                // orientation's provider is visited again but is skipped because it is not ready.
                provider = (PrerollAdProvider) iterator.next();
                PrerollAd ad = provider.getAd();
                if (ad != null && ad.isReady()) {
                    if (ad.isOrientationAgnostic()) {
                        Logger.debug("PrerollAd: Returning orientation-agnostic ad");
                        return provider;
                    } else if (parentOrientation != null && provider.getAdOrientation().equals(parentOrientation)) {
                        Logger.debug("PrerollAd: Returning ad to match parent orientation (" + parentOrientation.name() + ")");
                        return provider;
                    }
                }
            }

            // This returns null even if a provider for this orientation exists but is not ready.
            provider = null;
        }

        return provider;
    }

    /**
     * Show an ad for the given activity.
     *
     * @return whether an ad was displayed
     */
    public boolean showPreroll(Activity activity) {
        return displayProvidedAd(activity, null);
    }

    /**
     * Displays the ad of the given provider and removes that provider; if no provider
     * is given, looks for a ready one first.
     *
     * @param provider does not need to match activity orientation
     * @return whether an ad was displayed
     */
    protected boolean displayProvidedAd(Activity activity, PrerollAdProvider provider) {
        boolean shown = false;

        if (provider == null) {
            provider = findReadyProvider(activity);
            if (provider == null) {
                return shown;
            }
        }

        PrerollAd ad = provider.getAd();
        if (ad != null) {
            // clear ad from provider, not necessarily the
            // matching orientation (in case of orientation mismatch)
            provider.detachAd();
            // Detaching first stops the pending retry and any further callbacks from this ad.
            // After removal, the next prefetch builds a new provider.
            providers.values().remove(provider);

            if (ad.displayIfAvailable(activity)) {
                Logger.debug("PrerollAd: Preroll displayed");
                shown = true;
            } else {
                Logger.debug("PrerollAd: Preroll was not displayed");
            }
        }

        return shown;
    }

    /**
     * Starts a {@link DisplayAd} activity of the given orientation for display of the
     * given ad; used when the ready ad is not orientation-agnostic and does not match
     * the current orientation.
     *
     * @return {@code false} if there is no ad or no orientation
     */
    private boolean startStubActivity(Activity activity, PrerollAdProvider provider, AdOrientation orientation) {
        boolean launched = false;

        PrerollAd ad = provider.getAd();

        if (ad != null && orientation != null) {
            // Any orientation other than PORTRAIT starts the landscape stub.
            Class stubActivityClass = orientation == AdOrientation.PORTRAIT
                    ? DisplayAdPortrait.class : DisplayAdLandscape.class;
            Logger.debug("PrerollAd: starting stub activity: " + stubActivityClass.getSimpleName());

            // stub activities get no extras; their class determines the orientation
            Intent intent = new Intent(activity, stubActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            launched = true;
        }

        return launched;
    }

    /**
     * Returns the {@link AdOrientation} for the supplied context; stub ad activities
     * report their fixed orientation, others the current configuration's.
     */
    public static AdOrientation getOrientation(Context context) {
        AdOrientation orientation;

        // Stub activities report their class's orientation regardless of the current
        // configuration.
        if (context instanceof DisplayAdLandscape) {
            orientation = AdOrientation.LANDSCAPE;
        } else if (context instanceof DisplayAdPortrait) {
            orientation = AdOrientation.PORTRAIT;
        } else {
            // Every configuration value other than landscape, including undefined, maps to
            // PORTRAIT.
            int configOrientation = context.getResources().getConfiguration().orientation;
            orientation = configOrientation == Configuration.ORIENTATION_LANDSCAPE
                    ? AdOrientation.LANDSCAPE : AdOrientation.PORTRAIT;
        }

        return orientation;
    }
}
