/*
 * Drives the profile screen against a site that is started fresh for each test and holds two
 * signed-up accounts: ann acts through the app, and bob acts through his own HTTP session. The
 * static helpers ownProfile and searchUser click their way from Home to a Profile, then take the
 * newly started activity with site.follow(); other tests reuse them. Server-side results are
 * checked by asking the site directly through SiteUser.call, after LocalSite.idle() has let the
 * app's background requests finish.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.talmelio.android.kongarcade.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A user's profile: see it, change the own avatar, add and remove a friend, search users by name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * JUnit makes a new instance for each test, so setUp fills these fields again and no test sees
     * another test's site or accounts.
     */
    private LocalSite site;
    private SiteUser ann;
    private SiteUser bob;

    @Before
    public void setUp() throws Exception {
        // The site must be running before the sign-ups, because each SiteUser takes its host from
        // site.server.
        site = LocalSite.start();
        ann = SiteUser.signUp(site, "ann");
        bob = SiteUser.signUp(site, "bob");
    }

    @After
    public void tearDown() {
        // Stopping the site after each test keeps one test's server from answering the next test.
        site.stop();
    }

    /** The user's own profile, from Home's profile button once signed in. */
    static Profile ownProfile(LocalSite site, SiteUser user) {
        Home home = LoginActivityTest.signedInHome(site, user);
        // The click only starts the Profile activity; follow() hands back the activity that was
        // started.
        home.findViewById(R.id.profile_button).performClick();
        return site.follow();
    }

    /** Another user's profile, found by name with the search button of the signed-in user's profile. */
    static Profile searchUser(LocalSite site, SiteUser user, String name) {
        ownProfile(site, user).findViewById(R.id.search_button).performClick();
        // The search button's dialog is the latest one shown, and it is cast to AlertDialog so
        // that its positive button can be reached.
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_dialog_input)).setText(name);
        // The positive button submits the typed name; the matching user's profile opens as a new
        // activity, which follow() returns.
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return site.follow();
    }

    private Profile ownProfile() {
        return ownProfile(site, ann);
    }

    private Profile searchBob() {
        return searchUser(site, ann, "bob");
    }

    @Test
    public void showsTheProfileWithItsRecentWallMessages() throws Exception {
        // Bob posts to ann's wall before her profile loads, so the post appears among her recent
        // shouts.
        bob.call("POST", "/accounts/ann/messages.json", "shout[content]=Hi ann");
        Profile profile = ownProfile();
        assertEquals("ann", GameInfoTest.text(profile, R.id.screenname));
        ViewGroup shouts = (ViewGroup) profile.findViewById(R.id.recent_shouts_list);
        // One child means the list shows exactly bob's single message and nothing else.
        assertEquals(1, shouts.getChildCount());
        assertEquals("bob", GameInfoTest.text(shouts.getChildAt(0), R.id.username));
        assertEquals("Hi ann", GameInfoTest.text(shouts.getChildAt(0), R.id.comment));
    }

    /** A wall post sent while the own profile is still loading reaches the wall. */
    @Test
    public void postsOnTheOwnWallWhileTheProfileLoads() throws Exception {
        Home home = LoginActivityTest.signedInHome(site, ann);
        home.findViewById(R.id.profile_button).performClick();
        // Tasks sent to this executor are dropped, so the load task queued while follow() creates
        // the Profile never runs and the screen stays in its loading state.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the profile's load doesn't return yet
        Profile profile = site.follow();
        // The real pool is put back before the post is sent, so the wall post's own request runs;
        // if it were left out, the post would be dropped as well.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        profile.findViewById(R.id.add_wall_post).performClick();
        MessagesTest.send("Hello all");
        // The wall is read back through ann's own session; index 0 must be the new post, because
        // her wall held no messages before.
        JSONObject wall = new JSONObject(ann.call("GET", "/accounts/ann/messages.json?folder=MESSAGES", null));
        assertEquals("Hello all", wall.getJSONArray("messages").getJSONObject(0).getString("content"));
    }

    @Test
    public void searchesAUserByName() {
        Profile profile = searchBob();
        assertEquals("bob", GameInfoTest.text(profile, R.id.screenname));
        // The add button shows because bob is not yet ann's friend.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.add_friend_button).getVisibility());
    }

    @Test
    public void addsAndRemovesAFriend() throws Exception {
        Profile profile = searchBob();
        profile.findViewById(R.id.add_friend_button).performClick();
        // The add button opens a confirmation dialog, and only its submit button sends the
        // request; idle() then waits for the request to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        LocalSite.idle();
        // The friend count is read from the site itself (1 after adding, 0 after removing), which
        // proves the change reached the server and not just the buttons.
        assertEquals(1, new JSONObject(ann.call("GET", "/accounts/ann/friends.json", null)).getJSONArray("friends").length());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.un_friend_button).getVisibility());

        // The same Profile has swapped its buttons, so the friend can be removed without reopening
        // the screen.
        profile.findViewById(R.id.un_friend_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        LocalSite.idle();
        assertEquals(0, new JSONObject(ann.call("GET", "/accounts/ann/friends.json", null)).getJSONArray("friends").length());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.add_friend_button).getVisibility());
    }

    @Test
    public void aRequestOnAnExpiredSessionSignsOutAndAsksToSignInAgain() {
        Profile profile = searchBob();
        // Clearing the app's cookies ends only the app's session; each SiteUser keeps its cookie
        // itself, so bob and ann's direct sessions still work.
        CookieManager.getInstance().removeAllCookies(null);
        profile.findViewById(R.id.add_friend_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        LocalSite.idle();
        // The sign-in screen is started from the application context, so the shadow of site.app
        // records it, not the profile's shadow.
        Intent login = shadowOf(site.app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(profile.getString(R.string.session_expired_message), login.getStringExtra("notification"));
        assertTrue(site.app.getCurrentUser().isGuest());
    }

    @Test
    public void changesTheAvatarWithACameraPicture() throws Exception {
        Profile profile = ownProfile();
        // Tapping the avatar opens the avatar dialog, and its camera button asks for a capture
        // through startActivityForResult.
        profile.findViewById(R.id.avatar_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.camera_button).performClick();
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The result carries an 80x60 bitmap in the "data" extra, the way a camera app returns a
        // capture when no output file was given.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
        dialog.findViewById(R.id.do_update_avatar).performClick();
        LocalSite.idle();

        // The avatar URL is read as bob, another user, which shows that the uploaded picture is
        // what others see.
        String avatar = new JSONObject(bob.call("GET", "/accounts/ann.json", null)).getJSONObject("user_data")
                .getString("avatar_url");
        assertTrue(avatar, avatar.contains("/avatars/upload-"));
    }
}
