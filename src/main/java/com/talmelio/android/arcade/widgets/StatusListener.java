/*
 * Callback receiving a connected flag and an int of active flags.
 */
package com.talmelio.android.arcade.widgets;

public interface StatusListener
{
    public void onStatusChanged(boolean connected, int activeFlags);
}
