// Stand-in for the outside Greystripe SDK's full-screen ad activity: it shows a solid box with the
// word "Ad", which a tap or Back closes. Nothing is fetched.
package com.greystripe.android.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView box = new TextView(this);
        box.setText("Ad");
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
        box.setGravity(Gravity.CENTER);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(box);
    }
}
