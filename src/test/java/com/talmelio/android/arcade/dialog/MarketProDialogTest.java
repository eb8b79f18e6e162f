/*
 * Runs the app as a MARKET_PRO build: a custom Application puts that tag into the manifest before
 * the real onCreate runs. The test then starts the LocalSite, reaches Home and checks the licence
 * dialog, whose positive button must start a view intent for the app's store page. tearDown stops
 * the site and puts back the flag that the refused licence removed from the shared default flags,
 * so later tests see the usual variants.
 */
package com.talmelio.android.arcade.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.Home;
import com.talmelio.android.arcade.LocalSite;
import com.talmelio.android.arcade.data.adconfig.BuildFlag;
import com.talmelio.android.arcade.data.adconfig.BuildTag;
import com.talmelio.android.arcade.data.adconfig.BuildVariant;
import com.talmelio.android.arcade.data.adconfig.BuildVariantTest;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A MARKET_PRO build: the licence check refuses, ads come on and the licence dialog asks to buy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MarketProDialogTest.MarketProBuild.class)
public class MarketProDialogTest {

    /** The application of a build whose manifest carries the MARKET_PRO tag. */
    public static class MarketProBuild extends ArcadeApplication {
        /**
         * The tag is written before super.onCreate, so the application's start-up already sees
         * MARKET_PRO.
         */
        @Override
        public void onCreate() {
            BuildVariantTest.setManifestTag(this, "market_pro");
            super.onCreate();
        }
    }

    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
        // the prompt rules are static: they keep the application of the first test run in this JVM
        MarketProDialog.nagRule.app = site.app;
    }

    @After
    public void tearDown() {
        site.stop();
        // The flag is restored after the site stops, because the refused licence removed it from
        // the default set that all tests share.
        BuildVariantTest.restoreDefaultFlags();
    }

    @Test
    public void refusedLicenceTurnsAdsOnAndOffersToBuy() {
        BuildVariant build = site.app.getBuildManager();
        assertEquals(BuildTag.MARKET_PRO, build.getTag());
        // The licence check refuses here, so the build is disabled and NO_THIRD_PARTY_ADS is off,
        // which turns third-party ads on.
        assertFalse(build.isEnabled());
        assertFalse(build.hasFlag(BuildFlag.NO_THIRD_PARTY_ADS));

        // The first activity may not be Home. In that case the test clicks the header, and
        // site.follow returns the Home it opens.
        Activity first = site.launch();
        Home home = first instanceof Home ? (Home) first : null;
        if (home == null) {
            first.findViewById(R.id.talmelio_arcade_header).performClick();
            home = site.follow();
        }
        // The dialog shown last must be the MarketProDialog, still on screen, with the "not now"
        // label on its negative button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MarketProDialog);
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.market_pro_not_now_button),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // LocalSite.idle lets the click's work run before the test reads the started activity.
        LocalSite.idle();
        Intent market = shadowOf(site.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The intent's data is the store details address built from the app's package name.
        assertEquals("http://market.android.com/details?id=" + site.app.getPackageName(), market.getDataString());
    }
}

