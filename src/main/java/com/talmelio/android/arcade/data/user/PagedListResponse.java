/*
 * Carries an API result with the list offset it was requested at, plus items filled in later
 * through setItems.
 */
package com.talmelio.android.arcade.data.user;

import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.WallPostResult;

import java.util.ArrayList;

public class PagedListResponse extends WallPostResult {

    private final int offset;
    private ArrayList items;

    public PagedListResponse(ApiResult result) {
        this (result, 0);
    }

    public PagedListResponse(ApiResult result, int offset) {
        super (result);
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setItems (ArrayList items) {
        this.items = items;
    }

    public boolean hasItems() {
        // False both before setItems is called and for an empty list.
        return this.items != null && this.items.size() > 0;
    }

    public ArrayList getItems() {
        return items;
    }
}
