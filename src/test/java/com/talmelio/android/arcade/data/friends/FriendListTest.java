/*
 * Drives FriendList's paging state with pages of entries built from minimal JSON. It checks the
 * offset used for the next request, when hasMore turns false, and the state that clear() restores.
 * page(n) makes n entries named u0, u1 and so on.
 */
package com.talmelio.android.arcade.data.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paging a friends list: the next request's offset, when more pages are due, and starting over. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    private static List<FriendList.Entry> page(int size) throws Exception {
        List<FriendList.Entry> page = new ArrayList<FriendList.Entry>();
        for (int i = 0; i < size; i++) {
            page.add(new FriendList.Entry(new JSONObject("{\"username\":\"u" + i + "\"}")));
        }
        return page;
    }

    @Test
    public void pagesUntilTheServerReportsTheEnd() throws Exception {
        // A new list counts as depleted before any total or page arrives, and clear() returns it
        // to that state.
        FriendList list = new FriendList(FriendGroup.FRIENDS);
        assertTrue(list.isDepleted());
        list.setTotalCount(30);
        // With 25 as the second argument, more pages remain. After the next call passes -1,
        // hasMore is false and the count equals the total of 30.
        list.addPage(page(25), 25);
        assertTrue(list.hasMore());
        assertEquals(25, list.getCount()); // the next page's offset
        list.addPage(page(5), -1);
        assertFalse(list.hasMore());
        assertEquals(30, list.getCount());

        list.clear();
        assertTrue(list.isDepleted());
    }

    @Test
    public void aListWithNothingToLoadIsExhausted() {
        // A total of 0 followed by an empty page with -1 leaves the list empty and exhausted. That
        // is not the same as depleted: isDepleted is false once a page has been added.
        FriendList list = new FriendList(FriendGroup.FANS);
        list.setTotalCount(0);
        list.addPage(Collections.emptyList(), -1);
        assertTrue(list.isEmptyAndExhausted());
        assertFalse(list.isDepleted());
    }
}
