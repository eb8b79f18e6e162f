/*
 * Checks the friends and fans lists and the Facebook friend finder against a fresh LocalSite, with
 * ann signed up before each test. Friendships are made through direct site calls, then checked
 * through the screens the app opens. The static names() and linkFacebook() helpers work without a
 * test instance.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.kongarcade.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's friends and fans, and friends found on Facebook. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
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

    /** The usernames the list shows (its header and footers left out). */
    static List<String> names(ListAdapter adapter) {
        // Adapter order is kept, so the assertions also check the order in which users are listed.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FriendList.Entry) {
                names.add(((FriendList.Entry) adapter.getItem(i)).getUsername());
            }
        }
        return names;
    }

    @Test
    public void listsFriendsAndFans() throws Exception {
        SiteUser.signUp(site, "bob");
        SiteUser carl = SiteUser.signUp(site, "carl");
        // ann adds bob as a friend, and carl adds ann, which makes carl one of ann's fans.
        ann.call("POST", "/accounts/ann/friends.json", "new_friend[username]=bob");
        carl.call("POST", "/accounts/carl/friends.json", "new_friend[username]=ann");

        Home home = LoginActivityTest.signedInHome(site, ann);
        home.findViewById(R.id.profile_button).performClick();
        Profile profile = site.follow();
        profile.findViewById(R.id.friends_button).performClick();
        Friends friends = site.follow();
        // The friends tab shows only bob; carl, who added ann, must not appear here.
        assertEquals(List.of("bob"), names(friends.friendList.getAdapter()));

        // Switching to the fans tab reloads the same list view, so idle lets the new data arrive
        // before it is read.
        friends.fansTab.performClick();
        LocalSite.idle();
        assertEquals(List.of("carl"), names(friends.friendList.getAdapter()));
    }

    @Test
    public void findsFacebookFriendsAndAddsThem() throws Exception {
        SiteUser dave = SiteUser.signUp(site, "dave");
        // dave is linked to Facebook user 555, and ann is linked through her access token.
        linkFacebook(dave, "uid=555");
        linkFacebook(ann, "access_token=ann-token");
        // Before the app starts, ann's token and a one-entry friends list are stored in the
        // facebook_signin preferences; the entry carries 555, matching dave's link.
        site.app.getSharedPreferences("facebook_signin", 0).edit().putString("access_token", "ann-token")
                .putString("friends", "[{\"name\":\"Dave Dee\",\"\":555}]").commit();

        Activity first = site.launch();
        shadowOf(first).clickMenuItem(R.id.sign_in_button);
        LoginActivity login = site.follow();
        login.findViewById(R.id.facebook_login_button).performClick();
        LocalSite.idle();
        // The Facebook button signs in as the account linked to the stored token, which is ann.
        assertEquals("ann", site.app.getCurrentUser().getUsername());
        FacebookFriendFinder finder = site.follow();
        // The finder lists dave because his link matches the uid in the stored friends list.
        assertEquals(List.of("dave"), names(finder.friendList.getAdapter()));

        finder.findViewById(R.id.add_friends_button).performClick();
        LocalSite.idle();
        // The add button must make dave ann's friend on the site, with the header then showing the
        // success text.
        JSONObject friends = new JSONObject(ann.call("GET", "/accounts/ann/friends.json", null));
        assertEquals("dave", friends.getJSONArray("friends").getJSONObject(0).getString("username"));
        assertEquals(finder.getString(R.string.friend_finder_success), finder.headerLabel.getText().toString());
    }

    /** Links the site user's account to a Facebook user, as the app's link request and its poll do. */
    static void linkFacebook(SiteUser user, String facebookUser) throws Exception {
        // The link request replies with a request_id, which the follow-up GET uses in its path.
        long request = new JSONObject(user.call("POST", "/facebook_connection.json", facebookUser)).getLong("request_id");
        user.call("GET", "/facebook_connection/requests/" + request + ".json", null);
    }
}
