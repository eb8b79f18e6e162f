/*
 * Drives the game screen against a fresh LocalSite for each test and checks each action both on
 * screen and through the site's per-user summary JSON. The static helpers start, signIn, openGame,
 * openLink and text are shared with the other tests. The usual path goes first screen, then
 * signIn, then openGame; signedInGame chains these for ann. Actions in a dialog are finished by
 * submit, which idles so that requests and callbacks complete before the assertions run.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game screen: details, summary and comments; favourite, rate, comment, flag and report. */
@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {
    /**
     * The game's path on the site, used both for site calls made as a user and for links the app
     * is started with.
     */
    static final String SPACE_MINER = "/games/pixelforge/space-miner";

    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** The first screen: a new guest's game list. */
    static ManageGames start(LocalSite site) {
        // The first launch of the app shows the game list for a new guest.
        return (ManageGames) site.launch();
    }

    /** Signs in from the first screen's menu with the account of the given site user. */
    static void signIn(LocalSite site, Activity first, SiteUser user) {
        shadowOf(first).clickMenuItem(R.id.sign_in_button);
        LoginActivity login = site.follow();
        login.findViewById(R.id.sign_in_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.username_edit)).setText(user.name);
        ((EditText) form.findViewById(R.id.password_edit)).setText(user.password);
        form.findViewById(R.id.login_button).performClick();
        LocalSite.idle();
        // Fails right here if sign-in did not take effect, rather than in a later step.
        assertEquals(user.name, site.app.getCurrentUser().getUsername());
    }

    /** Taps the game's row in the game list and returns the game screen it opens. */
    static GameInfo openGame(LocalSite site, ManageGames games, String title) {
        for (int i = 0; i < games.adapter.getCount(); i++) {
            // Each row is built with no view to recycle so that its GameRowViewHolder tag can be
            // read; the click goes to the holder's background view.
            View row = games.adapter.getView(i, null, games.getListView());
            GameRowViewHolder holder = (GameRowViewHolder) row.getTag();
            if (title.contentEquals(holder.title.getText())) {
                holder.background.performClick();
                return site.follow();
            }
        }
        fail(title + " is not listed");
        // Never reached, since fail throws.
        return null;
    }

    /**
     * Set by signedInGame and by ratesTheGame; null in the other tests.
     */
    private SiteUser ann;

    /** Space Miner's screen, opened from the list after signing in as ann. */
    private GameInfo signedInGame() throws Exception {
        ann = SiteUser.signUp(site, "ann");
        ManageGames games = start(site);
        signIn(site, games, ann);
        return openGame(site, games, "Space Miner");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches the activity's whole decor view for the id.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void submit(Dialog dialog) {
        dialog.findViewById(R.id.submit_button).performClick();
        LocalSite.idle();
    }

    /**
     * The summary reports the calling user's own state for the game, such as favorite_id, rating,
     * comments_count, flagged and comments.
     */
    private static JSONObject summaryFor(SiteUser user) throws Exception {
        return new JSONObject(user.call("GET", SPACE_MINER + "/mobile_summary.json", null));
    }

    @Test
    public void showsTheGameAndItsRecentComments() throws Exception {
        SiteUser bob = SiteUser.signUp(site, "bob");
        bob.call("POST", SPACE_MINER + "/comments.json", "comment[content]=Great game");

        GameInfo info = openGame(site, start(site), "Space Miner");

        assertEquals("Space Miner", text(info, R.id.game_title));
        ViewGroup comments = info.findViewById(R.id.recent_comments_list);
        assertEquals(1, comments.getChildCount());
        assertEquals("Great game", text(comments.getChildAt(0), R.id.comment));
        assertEquals("bob", text(comments.getChildAt(0), R.id.username));
        assertEquals(View.VISIBLE, info.findViewById(R.id.high_scores_button).getVisibility());
    }

    @Test
    public void marksAndUnmarksAFavourite() throws Exception {
        GameInfo info = signedInGame();
        CompoundButton favorite = info.findViewById(R.id.favorites_button);

        // The first tap asks for confirmation in a dialog; submitting it marks the game and adds
        // id 5001 to ann's favourites on the site.
        favorite.performClick();
        submit(ShadowDialog.getLatestDialog());
        assertTrue(favorite.isChecked());
        assertEquals("[5001]", new JSONObject(ann.call("GET", "/accounts/ann/favorites.json", null))
                .getJSONArray("favorite_mobile_game_ids").toString());

        favorite.performClick();
        submit(ShadowDialog.getLatestDialog());
        assertFalse(favorite.isChecked());
        // After the second tap and submit, the site reports a favorite_id of 0 for the game.
        assertEquals(0, summaryFor(ann).getLong("favorite_id"));
    }

    /** Starts the program with a link to a page of the site, as a browser hands it on. */
    static GameInfo openLink(LocalSite site, String path) {
        // The link uses the test server's host, and the started screen is cast to GameInfo.
        return (GameInfo) site.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + site.server.getHost() + path)));
    }

    /**
     * Reached by the game's link, not the list: a game list row or rating label of a rated game formats with a hidden
     * (blank) pattern (BasicGame.getLabel), which no run can pass; Space Miner already has bob's rating for the same reason.
     */
    @Test
    public void ratesTheGame() throws Exception {
        SiteUser.signUp(site, "bob").call("POST", "/ratings.json", "rateable_id=5001&rating=5");
        ann = SiteUser.signUp(site, "ann");
        GameInfo info = openLink(site, SPACE_MINER);
        // Signs in from the game screen's own menu, so the screen that is already open is the one
        // checked.
        signIn(site, info, ann);

        info.findViewById(R.id.rating_bar).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        rate.findViewById(R.id.ok_button).performClick();
        LocalSite.idle();

        // The rating of 4 must reach both the game's data store in the app and the site.
        assertEquals(4, info.getGame().getDataStore(true).getRating());
        assertEquals(4, summaryFor(ann).getInt("rating"));
    }

    @Test
    public void postsACommentButRefusesAnEmptyOne() throws Exception {
        GameInfo info = signedInGame();

        info.findViewById(R.id.add_comment_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no text leaves the dialog open and posts nothing.
        submit(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, summaryFor(ann).getInt("comments_count"));

        ((EditText) dialog.findViewById(R.id.comment)).setText("Fun for hours");
        submit(dialog);
        // Once text is entered, submitting closes the dialog and the comment appears first both on
        // screen and on the site.
        assertFalse(dialog.isShowing());
        ViewGroup comments = info.findViewById(R.id.recent_comments_list);
        assertEquals("Fun for hours", text(comments.getChildAt(0), R.id.comment));
        assertEquals("Fun for hours", summaryFor(ann).getJSONArray("comments").getJSONObject(0).getString("content"));
    }

    @Test
    public void flagsTheGame() throws Exception {
        GameInfo info = signedInGame();
        CompoundButton flag = info.findViewById(R.id.flag_game_button);

        flag.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.flag_reason)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.flag_description)).setText("Freezes on level 2");
        submit(dialog);

        assertTrue(flag.isChecked());
        // Once flagged, the button stays checked and is disabled, so the game cannot be flagged
        // twice.
        assertFalse(flag.isEnabled());
        assertTrue(summaryFor(ann).getBoolean("flagged"));
    }

    /** A flagged comment is hidden, and stays hidden once the user's data is read back from the database. */
    @Test
    public void flagsACommentThatStaysHidden() throws Exception {
        // bob's comment is posted before ann opens the game, so it is the first recent comment.
        SiteUser.signUp(site, "bob").call("POST", SPACE_MINER + "/comments.json", "comment[content]=Buy coins here");
        GameInfo info = signedInGame();
        ViewGroup comments = info.findViewById(R.id.recent_comments_list);

        comments.getChildAt(0).findViewById(R.id.flag_comment).performClick();
        submit(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, comments.getChildAt(0).getVisibility());

        shadowOf(info).clickMenuItem(R.id.sign_out_button);
        // Signing out and in again makes the app read the user's data back, and the reopened
        // screen must still leave the flagged comment out.
        signIn(site, info, ann);
        assertEquals(0, ((ViewGroup) openLink(site, SPACE_MINER).findViewById(R.id.recent_comments_list)).getChildCount());
    }

    @Test
    public void reportsAMissingBadge() throws Exception {
        GameInfo info = signedInGame();

        info.findViewById(R.id.report_missing_badge_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The missing-badge report uses the flag dialog with its reason spinner hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.flag_reason).getVisibility());
        ((EditText) dialog.findViewById(R.id.flag_description)).setText("Rock Hound not given at 50");
        submit(dialog);

        assertFalse(dialog.isShowing());
        assertEquals(info.getString(R.string.flag_game_successful_message), ShadowToast.getTextOfLatestToast());
    }

    /** A request the server answers with an expired session signs the user out and asks to sign in again. */
    @Test
    public void anExpiredSessionSendsTheUserToSignIn() throws Exception {
        GameInfo info = signedInGame();
        // Dropping all cookies loses the session, so the site treats the next request as coming
        // from an expired session.
        CookieManager.getInstance().removeAllCookies(null);

        info.findViewById(R.id.add_comment_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment)).setText("Lost session");
        submit(dialog);

        // The user becomes a guest, and the next started activity is the sign-in screen, carrying
        // the session-expired text as its notification extra.
        assertTrue(site.app.getCurrentUser().isGuest());
        Intent login = shadowOf(site.app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(info.getString(R.string.session_expired_message), login.getStringExtra("notification"));
    }

    /** A friend's score link opens the game with the challenge to beat that score. */
    @Test
    public void aScoreLinkOpensTheGameWithTheChallenge() throws Exception {
        SiteUser carl = SiteUser.signUp(site, "carl");
        // carl posts a score of 900 for statistic 6001 of game 5001, and the link names carl by
        // his site id as the challenger.
        HighScoresTest.postScore(carl, 5001, 6001, 900);
        long carlId = new JSONObject(carl.call("GET", "/accounts/carl.json", null)).getJSONObject("user_data").getLong("id");

        GameInfo info = openLink(site, SPACE_MINER + "/share_mobile_challenge?challenger=" + carlId);

        assertEquals("Space Miner", text(info, R.id.game_title));
        // Opening through the link must show the challenge view along with the game.
        assertEquals(View.VISIBLE, info.findViewById(R.id.challenge).getVisibility());
    }
}
