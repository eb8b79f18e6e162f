/*
 * Tells UpdateWidgetService why it runs; passed by constant name in an intent extra.
 */
package com.talmelio.android.arcade.service;

public enum UpdateType {
  AUTO_SCROLL, MANUAL_SCROLL, PERIODIC_UPDATE;
}
