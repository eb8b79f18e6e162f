package com.talmelio.android.util;

import android.app.Activity;
import android.media.AudioManager;

/** Set-up shared by activities that don't extend ArcadeActivity (ad screens). */
public class ActivityUtils {

    /** As for every app screen, the volume keys adjust the music/media stream. */
    public static void setupActivity(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
