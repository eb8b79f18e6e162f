// Stand-in for the outside Mobclix SDK's full-screen ad (ProGuard letters). It makes no network
// call: a request waits for the configuration (ReadyWaiter), then FullScreenHandler on the main
// looper fetches, which readies a solid box with the word "Ad" at once and tells the listeners it
// loaded. Displaying puts the box full-screen over the activity in front (FrontActivity) until a tap
// or Back, telling the listeners it is shown and then dismissed.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class MobclixFullScreenAdView {
    private final Activity activity;
    private final ArrayList<MobclixFullScreenAdViewListener> listeners =
            new ArrayList<MobclixFullScreenAdViewListener>();
    final Mobclix controller = Mobclix.getInstance();
    final Handler configReadyHandler = new FullScreenHandler(this);
    ArrayList<View> creatives = new ArrayList<View>();
    /** Whether each creative has been shown. */
    ArrayList<Boolean> creativeFlags = new ArrayList<Boolean>();

    public MobclixFullScreenAdView(Activity activity) {
        this.activity = activity;
        FrontActivity.follow(activity.getApplication());
    }

    /** Adds a listener. */
    public void a(MobclixFullScreenAdViewListener listener) {
        listeners.add(listener);
    }

    /** Whether a loaded ad can be displayed. */
    public boolean a() {
        return creativeFlags.contains(Boolean.FALSE);
    }

    /** Requests an ad. */
    public void c() {
        new Thread(new ReadyWaiter(this)).start();
    }

    void fetchAd() {
        TextView box = new TextView(activity);
        box.setText("Ad");
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
        box.setGravity(Gravity.CENTER);
        creatives.add(box);
        creativeFlags.add(Boolean.FALSE);
        for (MobclixFullScreenAdViewListener listener : listeners) {
            listener.a(this);
        }
    }

    /** Displays the loaded ad. */
    public void d() {
        int index = creativeFlags.indexOf(Boolean.FALSE);
        if (index < 0) {
            return;
        }
        creativeFlags.set(index, Boolean.TRUE);
        final Dialog dialog = new Dialog(FrontActivity.get(activity), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View box = creatives.get(index);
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
                for (MobclixFullScreenAdViewListener listener : listeners) {
                    listener.b(MobclixFullScreenAdView.this);
                }
            }
        });
        dialog.show();
        for (MobclixFullScreenAdViewListener listener : listeners) {
            listener.c(this);
        }
    }
}
