// Stand-in for the outside Mobclix SDK's in-app browser activity: a plain activity with the dp
// helper that the browser layouts use. The stand-in's ads open no pages.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixBrowserActivity extends Activity {
    /** dp to pixels. */
    int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
