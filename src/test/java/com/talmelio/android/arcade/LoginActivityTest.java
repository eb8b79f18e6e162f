/*
 * Tests signing in and signing up through LoginActivity against the LocalSite server, with
 * accounts created on the server through SiteUser before the app uses them. submitForm opens the
 * sign-in dialog, fills username and password, submits it and waits for the background login to
 * finish. signedInHome chains launch, the first screen's sign-in menu item, submitForm and the
 * home menu item, so other tests can start from a signed-in Home.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    static void submitForm(LoginActivity login, String username, String password) {
        login.findViewById(R.id.sign_in_button).performClick();
        // The form is taken as the latest dialog, so the click must have opened it before this
        // line runs.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.username_edit)).setText(username);
        ((EditText) form.findViewById(R.id.password_edit)).setText(password);
        form.findViewById(R.id.login_button).performClick();
        // The login runs in the background; without draining it, the caller would still see the
        // previous user.
        LocalSite.idle();
    }

    /** Starts the program, signs in as the user from the menu's sign-in screen and goes Home from the menu. */
    public static Home signedInHome(LocalSite site, SiteUser user) {
        Activity first = site.launch();
        shadowOf(first).clickMenuItem(R.id.sign_in_button);
        // follow starts the LoginActivity that the menu click requested.
        submitForm(site.<LoginActivity>follow(), user.name, user.password);
        assertEquals(user.name, site.app.getCurrentUser().getUsername());
        // Home is opened from the first screen's menu, not from the login screen.
        shadowOf(first).clickMenuItem(R.id.home_button);
        return site.follow();
    }

    /** The sign-up button opens the site's sign-up page; the account made there signs in. */
    @Test
    public void signsUpOnTheSitesPage() throws Exception {
        Activity first = site.launch();
        shadowOf(first).clickMenuItem(R.id.sign_in_button);
        LoginActivity login = site.follow();
        login.findViewById(R.id.sign_up_button).performClick();
        Browse browse = site.follow();
        String page = shadowOf((WebView) browse.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the prefix is checked, leaving the device id value open.
        assertTrue(page, page.startsWith("http://" + site.server.getHost() + "/accounts/new?mobile_device_id="));

        // what the page's form sends
        SiteUser eve = SiteUser.signUp(site, "eve");
        // The login screen from before the page was opened is reused to sign in the account made
        // on the server.
        submitForm(login, eve.name, eve.password);
        assertEquals("eve", site.app.getCurrentUser().getUsername());
    }

    /** Sign in from the menu: a wrong password is refused with the error dialog, the right one signs in; sign out. */
    @Test
    public void signInRefusesAWrongPasswordThenSignsInAndOut() throws Exception {
        SiteUser.signUp(site, "ann");
        Activity first = site.launch();
        shadowOf(first).clickMenuItem(R.id.sign_in_button);
        LoginActivity login = site.follow();

        submitForm(login, "ann", "wrong");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // A wrong password shows the error message, leaves the guest in place and keeps the login
        // screen open for another try.
        assertEquals(login.getString(R.string.login_error_message), shadowOf(error).getMessage().toString());
        assertTrue(site.app.getCurrentUser().isGuest());
        assertFalse(login.isFinishing());

        submitForm(login, "ann", "ann-pw");
        assertEquals("ann", site.app.getCurrentUser().getUsername());
        // A successful sign-in finishes the login screen.
        assertTrue(login.isFinishing());

        // Sign-out is reached from the first screen's menu and must return the app to a guest
        // user.
        shadowOf(first).clickMenuItem(R.id.sign_out_button);
        assertTrue(site.app.getCurrentUser().isGuest());
    }
}
