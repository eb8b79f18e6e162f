package com.talmelio.android.arcade.provider;

import android.os.Bundle;

/**
 * A statistic a game collected while it could not reach the service: its name and the total,
 * highest, lowest and count of the values it recorded. Games send one Bundle per statistic.
 */
public class CachedStat {
  private final String name;
  private final long total;
  private final long maxValue;
  private final long minValue;
  private final long count;

  private CachedStat(String name, long total, long maxValue, long minValue, long count) {
    this.name = name;
    this.total = total;
    this.maxValue = maxValue;
    this.minValue = minValue;
    this.count = count;
  }

  public static CachedStat fromBundle(Bundle bundle) {
    return new CachedStat(bundle.getString("name"), bundle.getLong("total"), bundle.getLong("max"),
        bundle.getLong("min"), bundle.getLong("count"));
  }

  public String getName() {
    return name;
  }

  public long getTotal() {
    return total;
  }

  public long getMaxValue() {
    return maxValue;
  }

  public long getMinValue() {
    return minValue;
  }

  public long getCount() {
    return count;
  }
}
