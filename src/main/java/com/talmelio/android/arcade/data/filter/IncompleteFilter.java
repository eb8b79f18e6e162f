/*
 * Accepts every game when StringUtils.isEmpty(key) holds; otherwise it rejects games whose
 * getSearchRank(key) is exactly 100.
 */
package com.talmelio.android.arcade.data.filter;

import com.talmelio.android.util.StringUtils;

public class IncompleteFilter implements GameFilter {
    private final String key;

    public IncompleteFilter(String key) {
        this.key = key;
    }

    @Override
    public boolean accepts(Game game) {
        return StringUtils.isEmpty(key) || game.getSearchRank(key) != 100;
    }
}
