/*
 * Builds a translucent full-screen vertical layout for an expanded ad and locks the hosting
 * activity to its current orientation. It takes the shared AdWebView from Mobclix, registers
 * itself as the controller's expanded layout, and records the web view's window flags and current
 * parent. Any failure finishes the activity.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class OrientationLockLayout extends LinearLayout {
    final MobclixBrowserActivity browserActivity;
    
    boolean visible = true;
    boolean dismissed = false;
    Activity activity; 
    ViewGroup parentView;
    AdWebView adWebView;
    /**
     * Window flags of the activity showing the ad's web view, captured when this layout is built.
     */
    int originalWindowFlags;
    
    OrientationLockLayout(MobclixBrowserActivity b, Activity a) {
        super(a);
        browserActivity=b;
        
        try {
            
            activity = a;
            
            adWebView = (AdWebView)Mobclix.getInstance().webview.get();
            adWebView.getController().expandedLayout = this;
            Activity webViewActivity = (Activity) adWebView.getActivityContext();
            originalWindowFlags = webViewActivity.getWindow().getAttributes().flags;
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            // Locks to the orientation now shown; the reverse variants are only chosen on
            // Gingerbread or later.
            int orientation = activity.getResources().getConfiguration().orientation;
            int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, rotation 90 or 180 gives reverse portrait, and rotation 0 or 270
                // gives plain portrait.
                if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD && rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_270) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                // In landscape, rotation 180 or 270 gives reverse landscape, and rotation 0 or 90
                // gives plain landscape.
                if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD && rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_0 ) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            
            // Half-transparent white, with alpha 128 of 255.
            setBackgroundColor(Color.argb(128, 255, 255, 255));
            setOrientation(LinearLayout.VERTICAL); 
            setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT
            ));
            // The web view's container at the time this layout is built.
            parentView = (ViewGroup)adWebView.getParent();
            
        } catch (Exception e) {
            a.finish();
            return;
        }
    }
    
    public synchronized void animate(int duration) {
        return;
    }

}
