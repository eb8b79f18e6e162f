/*
 * Tests the Messages screen and sending messages as ann, signed in through
 * LoginActivityTest.signedInHome, against the LocalSite server. setUp signs up ann and bob and has
 * bob post one wall message to ann, so every test starts with "Hi ann" on her wall. Results are
 * checked on both sides: contents reads message entries from the list adapter, and folder fetches
 * a user's folder as JSON from the server to confirm what the app sent.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.talmelio.android.arcade.data.messages.MessageList;
import com.talmelio.android.kongarcade.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Wall, private and sent messages: read them, open one and reply, send one. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private LocalSite site;
    private SiteUser ann;
    private SiteUser bob;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
        ann = SiteUser.signUp(site, "ann");
        bob = SiteUser.signUp(site, "bob");
        // Posted through the server before the app starts, so the first load of ann's wall
        // includes it.
        bob.call("POST", "/accounts/ann/messages.json", "shout[content]=Hi ann");
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private Messages openMessages() {
        Home home = LoginActivityTest.signedInHome(site, ann);
        home.findViewById(R.id.messages_button).performClick();
        return site.follow();
    }

    /** The contents of the messages the list shows (its header and footers left out). */
    private static List<String> contents(ListAdapter adapter) {
        List<String> contents = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not message entries, such as header and footer rows, are skipped.
            if (adapter.getItem(i) instanceof MessageList.Entry) {
                contents.add(((MessageList.Entry) adapter.getItem(i)).getContent());
            }
        }
        return contents;
    }

    private static JSONObject folder(SiteUser user, String folder) throws Exception {
        return new JSONObject(user.call("GET", "/accounts/" + user.name + "/messages.json?folder=" + folder, null));
    }

    /**
     * Fills and sends the latest dialog, which must be the compose dialog the caller has just
     * opened, then waits for the send to finish.
     */
    static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText(text);
        dialog.findViewById(R.id.send_button).performClick();
        LocalSite.idle();
    }

    @Test
    public void readsWallPrivateAndSentMessages() throws Exception {
        // One private message to ann and one wall message from ann to bob, so each tab holds a
        // single, distinct entry.
        bob.call("POST", "/accounts/ann/messages.json", "shout[content]=Secret&shout[private]=true");
        ann.call("POST", "/accounts/bob/messages.json", "shout[content]=Hello bob");

        Messages messages = openMessages();
        // The wall tab is shown first and holds only the wall message, not the private one.
        assertEquals(List.of("Hi ann"), contents(messages.messageList.getAdapter()));
        messages.privateTab.performClick();
        // Each tab loads in the background, so the work is drained before the adapter is read.
        LocalSite.idle();
        assertEquals(List.of("Secret"), contents(messages.messageList.getAdapter()));
        messages.findViewById(R.id.sent_tab).performClick();
        LocalSite.idle();
        assertEquals(List.of("Hello bob"), contents(messages.messageList.getAdapter()));
    }

    @Test
    public void opensAMessageAndReplies() throws Exception {
        Messages messages = openMessages();
        ListAdapter adapter = messages.messageList.getAdapter();
        // The list's adapter counts header views as positions, so the first message sits at the
        // header count.
        adapter.getView(messages.messageList.getHeaderViewsCount(), null, messages.messageList).performClick();
        ViewMessage view = site.follow();
        assertEquals("Hi ann", GameInfoTest.text(view, R.id.content));

        view.findViewById(R.id.reply).performClick();
        send("Thanks bob");
        // The reply must appear on the server as the first comment on the first message in ann's
        // wall folder.
        JSONObject wall = folder(ann, "MESSAGES").getJSONArray("messages").getJSONObject(0);
        assertEquals("Thanks bob", wall.getJSONArray("comments").getJSONObject(0).getString("content"));
        // The open message screen also shows the reply as its single comment.
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.comments_container)).getChildCount());
    }

    @Test
    public void sendsAPrivateMessage() throws Exception {
        // ProfileTest.searchUser opens bob's profile while signed in as ann.
        Profile profile = ProfileTest.searchUser(site, ann, "bob");
        profile.findViewById(R.id.send_private_message).performClick();
        send("See you");
        assertEquals("See you", folder(bob, "PRIVATE_MESSAGES").getJSONArray("messages").getJSONObject(0)
                .getString("content"));
    }
}
