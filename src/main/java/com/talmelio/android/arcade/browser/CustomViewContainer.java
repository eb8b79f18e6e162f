package com.talmelio.android.arcade.browser;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the full-screen custom view a game's web view shows on top of the activity.
 */
class CustomViewContainer extends FrameLayout {
    CustomViewContainer(Context context) {
        super(context);
    }
}
