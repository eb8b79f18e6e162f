/*
 * Each test starts a fresh site, and openChallenge builds the shared state. It creates ann and her
 * friend bob, posts bob's score of 500 for game 5001 on statistic 6001, signs ann in through the
 * app and records her 700, then opens the challenge dialog from the game's screen and presses its
 * "more" button. That button shows a list of ways to challenge, and the tests pick from it:
 * friends on the site, or an app to share with. installChatApp and shareWithChatApp are static so
 * that other tests can reuse the share flow.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.talmelio.android.arcade.data.challenge.ChallengeRequest;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.dialog.ShareChallengeDialog;
import com.talmelio.android.kongarcade.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Challenging friends to beat a score, and sharing the score's link with another app. */
@RunWith(RobolectricTestRunner.class)
public class ShareChallengeTest {
    private LocalSite site;
    /**
     * Set only inside openChallenge, so a test that reads bob must call openChallenge first.
     */
    private SiteUser bob;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /**
     * ann (a friend of bob's) has played Space Miner and scored 700; her game screen offers the challenge, which
     * shows her rank among friends.
     */
    private ShareChallengeDialog openChallenge() throws Exception {
        SiteUser ann = SiteUser.signUp(site, "ann");
        bob = SiteUser.signUp(site, "bob");
        // The friendship is made on the site directly, so bob is the only entry in ann's friend
        // list.
        ann.call("POST", "/accounts/ann/friends.json", "new_friend[username]=bob");
        // Bob's score for game 5001 on statistic 6001 is what ann's challenge is measured against.
        HighScoresTest.postScore(bob, 5001, 6001, 500);
        ManageGames games = GameInfoTest.start(site);
        GameInfoTest.signIn(site, games, ann);

        DetailedGame game = site.app.getGameManager().loadGame(5001);
        UserSessionManager users = site.app.getUserManager();
        // The stat is recorded inside a game session; leaving the game sends it, and idle() waits
        // for that request.
        users.enterGame(game);
        users.recordStat("high_score", 700);
        users.leaveGame(game);
        LocalSite.idle();

        GameInfo info = GameInfoTest.openGame(site, games, "Space Miner");
        info.findViewById(R.id.challenge_friend_button).performClick();
        LocalSite.idle();
        // The latest dialog is the ShareChallengeDialog, and the first row of its challenger
        // container shows ann.
        ShareChallengeDialog challenge = (ShareChallengeDialog) ShadowDialog.getLatestDialog();
        assertEquals("ann", GameInfoTest.text(((android.view.ViewGroup) challenge.findViewById(R.id.challenger_container))
                .getChildAt(0), R.id.username));
        // The "more" button shows an alert list whose item 0 is friends on the site.
        challenge.findViewById(R.id.challenge_more_button).performClick();
        return challenge;
    }

    @Test
    public void challengesAFriendToBeatTheScore() throws Exception {
        openChallenge();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // friends on the site
        LocalSite.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView friends = picker.findViewById(R.id.friend_list);
        // With ann's single friend, row 1 is bob; clicking it sends the challenge, and idle()
        // waits for the response.
        friends.getAdapter().getView(1, null, friends).performClick(); // row 0 is the list's hidden header
        LocalSite.idle();

        assertEquals(site.app.getString(R.string.challenge_send_success), ShadowToast.getTextOfLatestToast());
        // Bob's challenges are read through his own session and must name ann and statistic 6001.
        JSONArray challenges = new JSONObject(bob.call("GET", "/mobile_challenges.json", null)).getJSONArray("challenges");
        assertEquals("ann", challenges.getJSONObject(0).getString("username"));
        assertEquals(6001, challenges.getJSONObject(0).getLong("statistic_id"));
    }

    /** A friends page that fails to load leaves the picker a button to try again. */
    @Test
    public void friendPickerOffersARetryWhenTheListFailsToLoad() throws Exception {
        openChallenge();
        // With the site stopped, the friends-page request made after the pick fails, which leaves
        // the picker in its error state.
        site.stop();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // friends on the site
        LocalSite.idle();
        ListView friends = ShadowDialog.getLatestDialog().findViewById(R.id.friend_list);
        assertEquals(View.VISIBLE, friends.getVisibility());
        // The adapter's last position is the footer, and the retry button sits there.
        View footer = friends.getAdapter().getView(friends.getAdapter().getCount() - 1, null, friends);
        assertNotNull(footer.findViewById(R.id.try_again_button));
    }

    /** Offers a chat app to share with, as the platform lists it. */
    static void installChatApp(LocalSite site) {
        // A hand-built ResolveInfo; its applicationInfo and label let the share list show it like
        // an installed app.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.nonLocalizedLabel = "Chat";
        // The entry is registered for ACTION_SEND with type text/plain, so it is returned when the
        // app queries share targets for a text link.
        shadowOf(site.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
    }

    /** Picks the chat app in the latest share dialog and returns what it was sent. */
    static Intent shareWithChatApp(LocalSite site) {
        AlertDialog targets = ShadowAlertDialog.getLatestAlertDialog();
        // The scan starts at row 0 and relies on installChatApp having run before the dialog's
        // list was built, since the loop stops only at the chat entry.
        int chatRow = 0;
        while (!isChat((ResolveInfo) targets.getListView().getAdapter().getItem(chatRow))) {
            chatRow++;
        }
        shadowOf(targets).clickOnItem(chatRow);
        LocalSite.idle();

        // The started intent goes through the application's shadow and names the chat component
        // explicitly.
        Intent share = shadowOf(site.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.example.chat.Share", share.getComponent().getClassName());
        return share;
    }

    @Test
    public void sharesTheScoreLinkWithAnotherApp() throws Exception {
        // The chat app is installed before the challenge opens, so the share list built from that
        // point on includes it.
        installChatApp(site);
        openChallenge();
        shareWithChatApp(site);
        // the link made for the score leads to the game's challenge page, naming ann as the challenger
        long annId = site.app.getCurrentUser().getId();
        // The challenge stored in the app's database under ann's id and game 5001 holds the short
        // link that was shared.
        String link = ChallengeRequest.find(DatabaseProvider.getDatabase(), annId, 5001).getBitlyUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        // Turning off redirect following keeps the 302 and its Location header readable; Location
        // must end with the game's challenge page naming ann.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location").endsWith(
                GameInfoTest.SPACE_MINER + "/share_mobile_challenge?challenger=" + annId));
    }

    private static boolean isChat(ResolveInfo target) {
        // Entries without activityInfo never match.
        return target.activityInfo != null && "com.example.chat.Share".equals(target.activityInfo.name);
    }
}
