// Stand-in for the outside Greystripe SDK's full-screen ad activity: it shows a solid box with the
// word "Ad", which a tap or Back closes. Nothing is fetched.
package com.greystripe.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import standin.AdStandIn;

public class AdView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView box = AdStandIn.box(this);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(box);
    }
}
