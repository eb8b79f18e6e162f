// Stand-in for the outside AdMob SDK (ProGuard name j): a full-screen interstitial. It makes no
// network call: a load is ready at once (posted to the main looper); showing it puts a full-screen
// solid box with the word "Ad" over the activity in front (FrontActivity; the real SDK starts its
// own activity on top), which a tap or Back closes. The listener hears received, present and dismiss.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class j implements a_2 {
    private final Activity activity;
    private b listener;
    private volatile boolean ready;

    public j(Activity activity, String adUnitId) {
        this.activity = activity;
        FrontActivity.follow(activity.getApplication());
    }

    /** Sets the listener. */
    public void a(b listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void a(c request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(j.this);
                }
            }
        });
    }

    /** Whether a loaded ad can be shown. */
    public boolean a() {
        return ready;
    }

    /** Shows the loaded ad. */
    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        Activity over = FrontActivity.get(activity);
        final Dialog dialog = new Dialog(over, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView box = new TextView(over);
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
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismissScreen(j.this);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }
}
