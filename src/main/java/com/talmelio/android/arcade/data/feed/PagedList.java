package com.talmelio.android.arcade.data.feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagedList {

    private ArrayList entries;
    private int     total;
    private int     loadedCount;
    private boolean hasMore;

    public PagedList() {
        entries = new ArrayList();
        total = -1;
        loadedCount = 0;
        hasMore = true;
    }

    /**
     * total becomes the count still remaining. For example, total 50 with pages of 20 and 20
     * leaves 30, then 10. hasMore turns false at 0; a total below the count counts as 0.
     */
    public void recordPage(int total, int count) {
        loadedCount += count;
        this.total = Math.max(0, total - loadedCount);

        if (this.total == 0)
            hasMore = false;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getTotal() {
        return total;
    }

    public List getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public void addEntries(List newEntries) {
        // recordPage must run first; the initial -1 marks the total as unset.
        if (total < 0)
            throw new IllegalStateException("must initialize total list size before populating entries.");

        entries.addAll(newEntries);
        hasMore = (entries.size() < total);
    }
}
