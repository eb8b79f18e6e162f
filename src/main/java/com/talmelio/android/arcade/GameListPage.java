/*
 * Holder whose final fields carry one page of game list results: the items, a count and whether
 * more pages follow.
 */
package com.talmelio.android.arcade;

import java.util.List;

class GameListPage
{
    public final List items;
    public final int count;
    public final boolean hasMore;

    public GameListPage(List items, int count, boolean hasMore)
    {
        this.items = items;
        this.count = count;
        this.hasMore = hasMore;
    }
}
