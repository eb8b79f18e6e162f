package com.talmelio.android.util;

/** The kinds of device that the app treats apart. */
public enum DeviceType {
    STANDARD,
    XPERIA_PLAY
}
