/*
 * Feeds a MessageList two JSON pages in the shape the server sends and checks the URL it asks for
 * next, the counts and the entries. Before any page arrives, the URL asks for the user's folder
 * from offset 0 with a limit of 25. After the first page, the page's next_url becomes the next
 * request. The second page has no next_url and brings the count to the total of 2, after which
 * hasMore is false.
 */
package com.talmelio.android.arcade.data.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A folder of messages loads page by page from the URL each page names; a message travels to its screen in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void pagesAFolderByTheNextUrlEachPageNames() throws Exception {
        // The third constructor argument does not appear in the first URL, which carries a limit
        // of 25.
        MessageList list = new MessageList("ann", MessageFolder.PRIVATE_MESSAGES, 2);
        assertEquals("/accounts/ann/messages.json?folder=PRIVATE_MESSAGES&offset=0&limit=25", list.getNextUrl());
        assertTrue(list.hasMore());
        assertFalse(list.isLoaded());

        list.addMessages(new JSONObject("{\"messages\":[{\"id\":1,\"content\":\"a\"}],\"total_count\":2,"
                + "\"unread_count\":1,\"next_url\":\"/accounts/ann/messages.json?folder=PRIVATE_MESSAGES&offset=1\"}"));
        // isLoaded turns true with the first page even though more remain; unread_count is taken
        // from that page.
        assertTrue(list.isLoaded());
        assertTrue(list.hasMore());
        assertEquals("/accounts/ann/messages.json?folder=PRIVATE_MESSAGES&offset=1", list.getNextUrl());
        assertEquals(1, list.getUnreadCount());

        // The second page's message is appended after the first, so entry 1 holds "b".
        list.addMessages(new JSONObject("{\"messages\":[{\"id\":2,\"content\":\"b\"}],\"total_count\":2}"));
        assertFalse(list.hasMore());
        assertEquals(2, list.getCount());
        assertEquals(2, list.getTotalCount());
        assertEquals("b", list.getEntries().get(1).getContent());
    }
}
