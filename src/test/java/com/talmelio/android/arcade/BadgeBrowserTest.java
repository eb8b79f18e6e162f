/*
 * Exercises the badge screens against a LocalSite started fresh for each test, with ann signed up
 * in setUp and the site stopped in tearDown. Each test taps a button and takes the opened screen
 * from site.follow(). Because the site answers asynchronously, tests poll with LocalSite.waitFor
 * or drain work with LocalSite.idle before asserting. Badges are earned in two ways: earnRockHound
 * posts a signed statistic straight to the site, while earnInAGame drives the app's own enter,
 * record and leave sequence. The badges() helper reads what a browser lists.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talmelio.android.arcade.adapters.RowAdapterWrapper;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.badge.BadgeNotification;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.dialog.BadgeHostActivity;
import com.talmelio.android.arcade.dialog.ClaimBadgesDialog;
import com.talmelio.android.arcade.notifications.BadgeAlert;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Badges: all of them, the own earned ones and another user's, one badge's dialog, and claiming a guest's badges. */
@RunWith(RobolectricTestRunner.class)
public class BadgeBrowserTest {
    /**
     * A new server for every test, so users, badges and records never carry over from one test to
     * the next.
     */
    private LocalSite site;
    private SiteUser ann;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
        ann = SiteUser.signUp(site, "ann");
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** The badges the browser lists, by name. */
    private static List<String> badges(BadgeBrowser browser) {
        // Items are read from the adapter the RowAdapterWrapper wraps, and each is cast to Badge;
        // an item of another type would throw ClassCastException.
        ListView list = (ListView) browser.findViewById(R.id.badge_list);
        RowAdapterWrapper rows = (RowAdapterWrapper) list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getWrapped().getCount(); i++) {
            names.add(((Badge) rows.getWrapped().getItem(i)).getName());
        }
        // The list keeps adapter order and is empty until the badges have loaded, which is why
        // callers poll it with waitFor.
        return names;
    }

    /** Earns Space Miner's "Rock Hound" on the site: 50 asteroids mined, signed as the app signs statistics. */
    private static void earnRockHound(SiteUser user) throws Exception {
        // The submission must name the user's site id, so it is read from /me.json as a string.
        String id = new JSONObject(user.call("GET", "/me.json", null)).getString("id");
        // A single statistic with the value 50, as JSON keyed by statistic id.
        String stats = "{\"6002\":50}";
        // The signature starts at a fixed constant and adds one term per character of the digest
        // of user id, game id and stats; for example, a digest character '0' (48) adds 48 ^ 195 =
        // 243.
        long sig = 246267631L;
        for (char c : StringUtils.digest(id + "5001" + stats).toCharArray()) {
            sig += Math.abs(c ^ 195);
        }
        // The stats are URL-encoded for the form body, while the signature goes through
        // StringUtils.encode.
        user.call("POST", "/statistic_records/mobile_submit.json", "game_id=5001&user_id=" + id + "&stats="
                + StringUtils.urlEncode(stats) + "&v=1&s=" + StringUtils.encode(String.valueOf(sig)));
    }

    @Test
    public void browsesAllBadgesAndShowsOne() {
        Home home = LoginActivityTest.signedInHome(site, ann);
        home.findViewById(R.id.badges_button).performClick();
        BadgeBrowser browser = site.follow();
        // The names are captured only after all five badges have arrived, so that index 0 refers
        // to the same badge when the row is built below.
        LocalSite.waitFor(() -> badges(browser).size() == 5);
        List<String> names = badges(browser);

        ListView list = (ListView) browser.findViewById(R.id.badge_list);
        // Row 0 is built straight from the wrapped adapter, so its title can be read and the row
        // clicked without any layout pass.
        View row = ((RowAdapterWrapper) list.getAdapter()).getWrapped().getView(0, null, list);
        assertEquals(names.get(0), GameInfoTest.text(row, R.id.badge_title));
        row.performClick();
        // Tapping a row opens a dialog whose title must equal that badge's name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(names.get(0), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void showsTheOwnEarnedBadges() throws Exception {
        earnRockHound(ann);
        Profile profile = ProfileTest.ownProfile(site, ann);
        // The profile is opened first, but the badge list is opened only after the app's copy of
        // the user holds badge 7001; opening it earlier could show an empty list.
        LocalSite.waitFor(() -> site.app.getCurrentUser().hasBadge(7001));
        profile.findViewById(R.id.badges_button).performClick();
        BadgeBrowser browser = site.follow();
        assertEquals(List.of("Rock Hound"), badges(browser));
    }

    @Test
    public void showsAnotherUsersBadges() throws Exception {
        SiteUser bob = SiteUser.signUp(site, "bob");
        earnRockHound(bob);
        // ann, who has no badges herself, reaches bob's profile through search, so the list must
        // show bob's badge rather than her own.
        Profile profile = ProfileTest.searchUser(site, ann, "bob");
        profile.findViewById(R.id.badges_button).performClick();
        BadgeBrowser browser = site.follow();
        assertEquals(List.of("Rock Hound"), badges(browser));
    }

    /** Earns Rock Hound in Space Miner and opens the dialog of the badges just earned. */
    private BadgeHostActivity earnInAGame() {
        Home home = LoginActivityTest.signedInHome(site, ann);
        UserSessionManager users = site.app.getUserManager();
        DetailedGame game = site.app.getGameManager().loadGame(5001);
        // This follows the order the play screen uses: enter the game, record the statistic, then
        // leave, which is the step that submits it.
        users.enterGame(game);
        users.recordStat("asteroids_mined", 50);
        users.leaveGame(game);
        long id = site.app.getCurrentUser().getId();
        // Waits for a BadgeNotification row for this user in the database, the sign that the badge
        // was granted, before opening the badges screen.
        LocalSite.waitFor(() -> !BadgeNotification.loadForUser(DatabaseProvider.getDatabase(), id).isEmpty());

        home.findViewById(R.id.badges_button).performClick();
        site.follow();
        // With an unseen badge notification, the badges button brings up the BadgeHostActivity
        // dialog, taken here as the latest dialog.
        return (BadgeHostActivity) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheBadgeJustEarnedInAGame() {
        BadgeHostActivity earned = earnInAGame();
        ListView list = (ListView) earned.findViewById(R.id.achievement_list);
        assertEquals("Rock Hound", ((Badge) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void sharesTheEarnedBadgesLinkWithAnotherApp() {
        // Installs the chat app first, so that a target exists to share with.
        ShareChallengeTest.installChatApp(site);
        earnInAGame().findViewById(R.id.share_button).performClick();
        // Lets the share work finish before the sent intent is inspected.
        LocalSite.idle();
        String text = ShareChallengeTest.shareWithChatApp(site).getStringExtra(Intent.EXTRA_TEXT);
        // The assertion message is the shared text itself, so a failure shows what was sent.
        assertTrue(text, text.contains("http://" + ArcadeConfig.getInstance().getHost() + "/s/"));
    }

    /** Two badges' notifications each open their own badge's game. */
    @Test
    public void eachBadgeNotificationOpensItsOwnGame() {
        LoginActivityTest.signedInHome(site, ann);
        // The first alert is built so that, if the two alerts shared one pending intent, the later
        // one would carry badge 7001.
        new BadgeAlert(site.app, site.app.getGameManager().getBadge(7001));
        BadgeAlert later = new BadgeAlert(site.app, site.app.getGameManager().getBadge(7003));
        Intent opens = shadowOf(later.contentIntent).getSavedIntent();
        // A missing extra reads as 0, which also fails the check.
        assertEquals(7003, opens.getLongExtra("com.talmelio.android.kongarcade.badgeId", 0));
    }

    @Test
    public void claimsAGuestsBadgesBySigningIn() {
        // The app starts as a guest, so the statistic below is recorded for a guest user.
        Activity first = site.launch();
        UserSessionManager users = site.app.getUserManager();
        DetailedGame game = site.app.getGameManager().loadGame(5001);
        users.enterGame(game);
        users.recordStat("asteroids_mined", 50);
        users.leaveGame(game);
        LocalSite.idle();

        shadowOf(first).clickMenuItem(R.id.home_button);
        site.follow();
        // Going home after earning as a guest brings up the dialog offering to claim the guest's
        // badges.
        ClaimBadgesDialog claim = (ClaimBadgesDialog) ShadowDialog.getLatestDialog();
        ListView achievements = (ListView) claim.findViewById(R.id.achievement_list);
        assertEquals("Rock Hound", ((Badge) achievements.getAdapter().getItem(0)).getName());
        claim.findViewById(R.id.claim_badges_button).performClick();
        LoginActivity login = site.follow();
        LoginActivityTest.submitForm(login, ann.name, ann.password);
        // Signing in as ann must move the guest's badge to her, so this waits until the current
        // user holds 7001.
        LocalSite.waitFor(() -> site.app.getCurrentUser().hasBadge(7001));
        assertTrue(site.app.getCurrentUser().getUsername().equals("ann"));
    }
}
