/*
 * Accepts games whose getGameId() is in a set of ids that can grow through addIds; duplicates
 * collapse in the HashSet, and an empty set rejects every game.
 */
package com.talmelio.android.arcade.data.filter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class IdFilter implements GameFilter {

  private final Set ids = new HashSet();

  public IdFilter() {
  }

  public IdFilter(Collection ids) {
    this();
    addIds(ids);
  }

  public void addIds(Collection ids) {
    this.ids.addAll(ids);
  }

  public boolean isEmpty() {
    return ids.isEmpty();
  }

  @Override
  public boolean accepts(Game game) {
    return ids.contains(game.getGameId());
  }
}
