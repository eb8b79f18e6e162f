package com.talmelio.android.arcade.ads;

import com.talmelio.android.util.StringUtils;

/**
 * A simple orientation enum (independent of Configuration values)
 */
public enum AdOrientation {
  PORTRAIT, LANDSCAPE;

  /**
   * Safely parse the orientation from a string
   * @param name the enum name
   * @return enum or null if no match
   */
  public static AdOrientation parse(String name) {
    AdOrientation orientation = null;
    // Null and blank input skip valueOf. Matching is case-sensitive, so "portrait" returns null.
    if (StringUtils.isNotBlank(name)) {
      try {
        orientation = AdOrientation.valueOf(name);
      } catch (IllegalArgumentException e) {
        // no match, ignore
      }
    }
    return orientation;
  }
}
