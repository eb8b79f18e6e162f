package com.talmelio.android.arcade.ads;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.adconfig.BuildVariantTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which ad networks a screen's preroll provider tries, and in what order. */
@RunWith(RobolectricTestRunner.class)
public class PrerollAdProviderTest {
    private ArcadeApplication app;
    private Activity screen;

    @Before
    public void setUp() {
        app = (ArcadeApplication) RuntimeEnvironment.getApplication();
        ArcadeConfig.init(app);
        FreshAds.reset();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Applies the options as the server's manifest answer hands them over. */
    private static void serverConfig(String json) throws Exception {
        ArcadeConfig.apply(new JSONObject(json));
    }

    private PrerollAdProvider load() {
        PrerollAdProvider provider = new PrerollAdProvider(screen, AdOrientation.PORTRAIT);
        provider.loadNextAd();
        shadowOf(Looper.getMainLooper()).idle();
        return provider;
    }

    /** A network that has no ad hands over to the next one (BrightRoll's placeholder player id is no number). */
    @Test
    public void networkWithoutAnAdFallsBackToTheNext() throws Exception {
        serverConfig("{\"brightroll_enabled\":\"true\",\"greystripe_enabled\":\"true\"}");
        // each provider tries the networks in a random order: BrightRoll comes first in about half of them
        for (int i = 0; i < 8; i++) {
            PrerollAdProvider provider = load();
            assertTrue(provider.getAd() instanceof GreystripePrerollAd);
            assertTrue(provider.isAdReady());
        }
    }

    /** A network is tried only when the server turns it on and the build has an ad unit for it. */
    @Test
    public void networkNeedsTheServerSwitchAndAnAdUnit() throws Exception {
        assertNull("all networks are off by default", load().getAd());

        serverConfig("{\"greystripe_enabled\":\"true\",\"review_mode\":\"true\"}");
        assertNull("review mode blanks the preroll units", load().getAd());

        serverConfig("{\"greystripe_enabled\":\"true\"}");
        BuildVariantTest.setManifestTag(app, "dell");
        app.initGameDataServices();
        PrerollAdProvider provider = load();
        assertNull("a partner build without units", provider.getAd());
        assertTrue(provider.isAbandoned());
    }
}
