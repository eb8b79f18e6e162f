/*
 * Drives the settings dialog end to end under Robolectric against a local site that is started
 * before each test and stopped after it, with ann signed in on the Home screen. One test links
 * Facebook from a stored access token, posts a badge through the badge browser's menu and confirm
 * dialog, then unlinks. After linking and after unlinking it checks both the site's
 * facebook_connection_id and the current user's flag. The other test turns one notification type
 * off from the notifications list and checks that the manage-space button starts the system app
 * details screen. openSettings clicks the home screen's settings button and takes the newest
 * dialog, so each call opens it afresh.
 */
package com.talmelio.android.arcade.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talmelio.android.arcade.BadgeBrowser;
import com.talmelio.android.arcade.Home;
import com.talmelio.android.arcade.LocalSite;
import com.talmelio.android.arcade.LoginActivityTest;
import com.talmelio.android.arcade.SiteUser;
import com.talmelio.android.arcade.notifications.NotificationType;
import com.talmelio.android.kongarcade.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings dialog: link Facebook, share badges there and unlink it; notification and app settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    /**
     * Each test gets a fresh local site, with ann signed up on it and a Home screen already signed
     * in as her.
     */
    private LocalSite site;
    private SiteUser ann;
    private Home home;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
        ann = SiteUser.signUp(site, "ann");
        home = LoginActivityTest.signedInHome(site, ann);
    }

    /**
     * Runs after every test, pass or fail, so each test's site is stopped.
     */
    @After
    public void tearDown() {
        site.stop();
    }

    private SettingsDialog openSettings() {
        home.findViewById(R.id.settings_button).performClick();
        // The latest dialog is the one the click just opened; the cast holds only if the settings
        // button shows a SettingsDialog.
        return (SettingsDialog) ShadowDialog.getLatestDialog();
    }

    private long facebookUser() throws Exception {
        // Reads the link state from the site rather than from the app; 0 stands for no connection,
        // which is what the unlink step expects.
        return new JSONObject(ann.call("GET", "/me.json", null)).getLong("facebook_connection_id");
    }

    @Test
    public void linksSharesOnAndUnlinksFacebook() throws Exception {
        // The link step gets its access token through these preferences, written with commit so
        // the token is stored before the click.
        site.app.getSharedPreferences("facebook_signin", 0).edit().putString("access_token", "ann-token").commit();
        openSettings().findViewById(R.id.facebook_link_button).performClick();
        // Lets the link request and its callbacks finish before the site is asked.
        LocalSite.idle();
        assertTrue(facebookUser() != 0);
        assertTrue(site.app.getCurrentUser().hasFacebookConnection());

        home.findViewById(R.id.badges_button).performClick();
        // follow() opens the activity that the badges button started.
        BadgeBrowser badges = site.follow();
        // Clears earlier toasts so the null check below sees only what the post produced.
        ShadowToast.reset();
        shadowOf(badges).clickMenuItem(R.id.facebook_post_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalSite.idle();
        // The share passes only when it raises no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        openSettings().findViewById(R.id.facebook_unlink_button).performClick();
        LocalSite.idle();
        assertEquals(0, facebookUser());
        assertFalse(site.app.getCurrentUser().hasFacebookConnection());
    }

    @Test
    public void changesNotificationAndAppSettings() {
        openSettings().findViewById(R.id.notifications_button).performClick();
        AlertDialog notifications = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the list out, as the screen shows it
        // DISPLAY_ORDER[1] is the type at list position 1; it starts on, so clicking that position
        // must turn it off.
        assertTrue(NotificationType.DISPLAY_ORDER[1].isEnabled());
        // Position 1 with id 1; the result is read from the type's stored setting, so no row view
        // is passed.
        notifications.getListView().performItemClick(null, 1, 1);
        assertFalse(NotificationType.DISPLAY_ORDER[1].isEnabled());

        // A new settings dialog is opened for this step, and its manage-space button must hand off
        // to the system's per-app details screen.
        openSettings().findViewById(R.id.manage_space_button).performClick();
        Intent settings = shadowOf(site.app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    }
}
