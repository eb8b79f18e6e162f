// Stand-in for the outside MoPub SDK's full-screen ad activity. It fetches nothing: its ad view
// is a solid box with the word "Ad", and the content is whatever a() returns, so a subclass can
// wrap the ad view in its own layout.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import standin.AdStandIn;

public class MoPubActivity extends Activity {
    /** The ad view. */
    protected View a;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a = AdStandIn.box(this);
        setContentView(a());
    }

    /** The view to show: the ad view itself. */
    protected View a() {
        return a;
    }
}
