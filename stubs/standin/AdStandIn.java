// Shared code of the ad stand-ins in stubs/ (the stand-ins for outside ad SDKs; no SDK of its own):
// the placeholder ad, a solid box with the word "Ad"; showing it full-screen over an activity until
// a tap or Back closes it; and, as an object, following which activity of the app is in front, so
// that a shown ad covers the screen the person sees. Each ad stand-in keeps its own follower.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class AdStandIn implements Application.ActivityLifecycleCallbacks {
    private volatile WeakReference<Activity> front = new WeakReference<Activity>(null);
    private volatile boolean resumed;
    private WeakReference<Application> followed = new WeakReference<Application>(null);

    /** The placeholder ad: a solid box with the word "Ad". */
    public static TextView box(Context context) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
        box.setGravity(Gravity.CENTER);
        return box;
    }

    /** Shows the box full-screen over the activity until a tap on it or Back, then runs closed if given. */
    public static void showFullScreen(Activity over, View box, Runnable closed) {
        Dialog dialog = new Dialog(over, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        box.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(box);
        if (closed != null) {
            dialog.setOnDismissListener(d -> closed.run());
        }
        dialog.show();
    }

    /** Starts following the activities of the app, once for each app. */
    public synchronized void follow(Application app) {
        if (followed.get() != app) {
            followed = new WeakReference<Application>(app);
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The activity resumed last, or the given one when there is none or it is finishing. */
    public Activity front(Activity fallback) {
        Activity activity = front.get();
        return activity != null && !activity.isFinishing() ? activity : fallback;
    }

    /** The activity resumed now, or null while none is. */
    public Activity resumed() {
        return resumed ? front.get() : null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        front = new WeakReference<Activity>(activity);
        resumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (front.get() == activity) {
            resumed = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
