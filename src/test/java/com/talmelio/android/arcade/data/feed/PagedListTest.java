package com.talmelio.android.arcade.data.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** The paging rule of a user's comments list: pages load until every comment that could be shown is there. */
public class PagedListTest {

    @Test
    public void pagesUntilEveryShownCommentIsLoaded() {
        PagedList list = new PagedList();
        assertTrue(list.hasMore());
        list.recordPage(3, 1); // three comments, one of them on an unknown game
        list.addEntries(Arrays.asList("a"));
        assertEquals(2, list.getTotal());
        assertTrue(list.hasMore());
        list.recordPage(3, 0);
        list.addEntries(Arrays.asList("b"));
        assertFalse(list.hasMore());
        assertEquals(2, list.getEntries().size());
    }

    @Test(expected = IllegalStateException.class)
    public void entriesBeforeTheTotalAreRefused() {
        new PagedList().addEntries(Arrays.asList("a"));
    }
}
