/*
 * Covers the Browse screen: it is reached from the sign-in screen's sign-up button, and it handles
 * a web page's HTTP authentication request through a dialog. An Answer handler stands in for the
 * WebView's and records what the dialog passes to proceed or cancel. askForSignIn raises the
 * request by calling the screen's WebViewClient directly.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.talmelio.android.arcade.browser.TalmelioWebView;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A site page (the sign-up page, from the sign-in screen) opens in Browse, which asks for HTTP sign-in when the page does. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * A fresh site per test, started in setUp and stopped in tearDown.
     */
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** Records the answer to the page's sign-in request. */
    static class Answer extends HttpAuthHandler {
        /**
         * These fields stay null until proceed is called; the test reads them back to see what the
         * dialog passed on.
         */
        String username, password;
        boolean cancelled;

        @Override
        public boolean useHttpAuthUsernamePassword() {
            // Reports that stored credentials should not be used, so the request is left to the
            // client's own prompt.
            return false;
        }

        @Override
        public void proceed(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private Browse openSignUpPage() {
        // The app's first screen is the game list, and its menu holds the sign-in entry.
        ManageGames games = (ManageGames) site.launch();
        shadowOf(games).clickMenuItem(R.id.sign_in_button);
        LoginActivity login = site.follow();
        login.findViewById(R.id.sign_up_button).performClick();
        return site.follow();
    }

    private static AlertDialog askForSignIn(Browse browse, Answer answer) {
        // Delivers the request as a WebView would, for host "site" and realm "members"; idling
        // then lets the dialog show before it is looked up.
        shadowOf(browse.webView).getWebViewClient().onReceivedHttpAuthRequest(browse.webView, answer, "site", "members");
        LocalSite.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signUpPageLoadsAndHttpSignInIsAnswered() {
        Browse browse = openSignUpPage();
        TalmelioWebView web = browse.webView;
        // The sign-up page loads from the test server's host and carries a mobile_device_id query
        // parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://" + site.server.getHost() + "/accounts/new?mobile_device_id="));

        Answer answer = new Answer();
        AlertDialog dialog = askForSignIn(browse, answer);
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("pixelforge");
        ((EditText) dialog.findViewById(R.id.password_edit)).setText("secret");
        // The positive button must hand the typed name and password to the handler's proceed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LocalSite.idle();
        assertEquals("pixelforge", answer.username);
        assertEquals("secret", answer.password);
    }

    @Test
    public void cancelledSignInCancelsTheRequestAndClosesTheScreen() {
        Browse browse = openSignUpPage();
        Answer answer = new Answer();
        // The negative button must both cancel the request and finish the Browse screen.
        askForSignIn(browse, answer).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        LocalSite.idle();
        assertTrue(answer.cancelled);
        assertTrue(browse.isFinishing());
    }
}
