package com.talmelio.android.arcade.data.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.receiver.InstallReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build variant: read from the manifest's TALMELIO_BUILD_TAG, it sets the ad units and flags. */
@RunWith(RobolectricTestRunner.class)
public class BuildVariantTest {

    /** Puts the tag into the app's manifest meta-data, as a build of that variant carries it. */
    public static void setManifestTag(android.content.Context app, String tag) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("TALMELIO_BUILD_TAG", tag);
    }

    /**
     * The flag sets are shared by the variants and a refused licence removes a flag from them; tests share
     * the classes, so a test that refuses a licence puts the flag back.
     */
    public static void restoreDefaultFlags() {
        BuildVariant.defaultFlags.add(BuildFlag.NO_THIRD_PARTY_ADS);
    }

    @Before
    public void setUp() {
        ArcadeConfig.init((ArcadeApplication) RuntimeEnvironment.getApplication());
    }

    private static BuildVariant redetect() {
        ArcadeApplication app = (ArcadeApplication) RuntimeEnvironment.getApplication();
        app.initGameDataServices();
        return app.getBuildManager();
    }

    /** Without a tag the build is MARKET: third-party ads, the standard ad units, no licence check. */
    @Test
    public void untaggedBuildIsMarket() {
        BuildVariant build = ((ArcadeApplication) RuntimeEnvironment.getApplication()).getBuildManager();
        assertEquals(BuildTag.MARKET, build.getTag());
        assertFalse(build.hasFlag(BuildFlag.NO_THIRD_PARTY_ADS));
        assertFalse(build.hasFlag(BuildFlag.AUTO_FULLSCREEN));
        assertTrue(build.isEnabled());
        assertEquals("YOUR_GREYSTRIPE_PREROLL_ID", build.getAdConfig().getAdUnit(AdSlot.GREYSTRIPE_PREROLL));
    }

    /**
     * A partner build has its own (empty) ad units and stamps its tag, which a later plain market build takes
     * over; store builds turn third-party ads off and are never stamped.
     */
    @Test
    public void tagChoosesFlagsAndAdUnits() {
        setManifestTag(RuntimeEnvironment.getApplication(), "dell");
        BuildVariant dell = redetect();
        assertTrue(dell instanceof DellConfig);
        assertFalse(dell.hasFlag(BuildFlag.NO_THIRD_PARTY_ADS));
        assertEquals("", dell.getAdConfig().getAdUnit(AdSlot.GREYSTRIPE_PREROLL));
        // an unset slot falls back to the DFP default
        assertEquals("/0000000/ca-pub-0000000000000000/MobilePreroll",
                dell.getAdConfig().getAdUnit(AdSlot.ADMOB_DFP_PREROLL));

        setManifestTag(RuntimeEnvironment.getApplication(), "market");
        assertEquals(BuildTag.DELL, redetect().getTag());

        setManifestTag(RuntimeEnvironment.getApplication(), "nook");
        BuildVariant nook = redetect();
        assertEquals(BuildTag.NOOK, nook.getTag());
        assertTrue(nook.hasFlag(BuildFlag.NO_THIRD_PARTY_ADS));
        assertTrue(nook.hasFlag(BuildFlag.AUTO_FULLSCREEN));
        assertTrue(nook.hasFlag(BuildFlag.CACHED_FILTER));
    }

    /** A MARKET build installed through a Motorola referral becomes the Motorola build (without the DFP units). */
    @Test
    public void motorolaReferralOverridesMarket() {
        ArcadeApplication app = (ArcadeApplication) RuntimeEnvironment.getApplication();
        new InstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=x&talmelio_tag=motorola"));
        BuildVariant build = redetect();
        assertEquals(BuildTag.MOTOROLA, build.getTag());
        assertEquals("/0000000/ca-pub-0000000000000000/MobilePreroll",
                build.getAdConfig().getAdUnit(AdSlot.ADMOB_DFP_PREROLL));
    }
}
