/*
 * Checks paging through a user's comments: bob posts thirty comments, then his profile is reached
 * through his name under a recent comment on the game screen. The comments screen loads one page
 * first and fetches the next when the list is scrolled to its end.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talmelio.android.arcade.data.feed.FeedEntry;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's comments on games, read page by page. */
@RunWith(RobolectricTestRunner.class)
public class GameCommentsTest {
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void readsAUsersCommentsPageByPage() throws Exception {
        SiteUser bob = SiteUser.signUp(site, "bob");
        // Comments are posted in order 1 to 30, so the newest is "Comment 30".
        for (int i = 1; i <= 30; i++) {
            bob.call("POST", GameInfoTest.SPACE_MINER + "/comments.json", "comment[content]=Comment+" + i);
        }
        GameInfo info = GameInfoTest.openGame(site, GameInfoTest.start(site), "Space Miner");
        ((ViewGroup) info.findViewById(R.id.recent_comments_list)).getChildAt(0).findViewById(R.id.username).performClick();
        Profile profile = site.follow();
        profile.findViewById(R.id.comments_button).performClick();
        GameComments comments = site.follow();

        // The first page holds 25 entries, newest first.
        assertEquals(25, comments.comments.getEntries().size());
        assertEquals("Comment 30", comment(comments, 0));

        // the list reports that its last row is on screen
        AbsListView.OnScrollListener scroll = shadowOf(comments.commentList).getOnScrollListener();
        int rows = comments.commentList.getAdapter().getCount();
        // The visible rows start at rows - 5, and their five rows end at rows, the total, which is
        // the condition for loading the next page.
        scroll.onScroll(comments.commentList, rows - 5, 5, rows);
        LocalSite.idle();

        // The second page adds the last five comments, so the oldest, "Comment 1", ends up at
        // index 29 and no further page is left.
        assertEquals(30, comments.comments.getEntries().size());
        assertEquals("Comment 1", comment(comments, 29));
        assertFalse(comments.comments.hasMore());
    }

    private static String comment(GameComments comments, int index) {
        return ((FeedEntry) comments.comments.getEntries().get(index)).getName();
    }
}
