// Stand-in for the outside MoPub SDK's full-screen ad activity. It fetches nothing: its ad view
// is a solid box with the word "Ad", and the content is whatever a() returns, so a subclass can
// wrap the ad view in its own layout.
package com.mopub.mobileads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MoPubActivity extends Activity {
    /** The ad view. */
    protected View a;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView box = new TextView(this);
        box.setText("Ad");
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
        box.setGravity(Gravity.CENTER);
        a = box;
        setContentView(a());
    }

    /** The view to show: the ad view itself. */
    protected View a() {
        return a;
    }
}
