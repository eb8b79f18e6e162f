// Stand-in for the outside BrightRoll SDK (ProGuard name a): a full-screen video ad. It makes no
// network call: a fetch succeeds at once (posted to the main looper), and showing puts a
// full-screen solid box with the word "Ad" over the listener's activity, which a tap or Back
// closes.
package com.brightroll.androidsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class a {
    private d listener;

    /** Sets the listener. */
    public void a(d listener) {
        this.listener = listener;
    }

    /** Sets the player id; the stand-in asks no server, so it is not kept. */
    public void a(int playerId) {
    }

    /** Fetches the ad. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adFetched(a.this);
                }
            }
        });
    }

    /** Shows the fetched ad. */
    public void c() {
        Context context = listener == null ? null : listener.getAdContext();
        if (!(context instanceof Activity)) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
        box.setGravity(Gravity.CENTER);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(box);
        dialog.show();
    }
}
