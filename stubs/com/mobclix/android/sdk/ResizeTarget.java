// Stand-in for the outside Mobclix SDK: an ad view that can be resized or slid open.
package com.mobclix.android.sdk;

import android.view.animation.Animation;

interface ResizeTarget {
    void animateResize(int startX, int startY, int endX, int endY, int duration,
            Animation.AnimationListener listener);

    void animate(int duration);
}
