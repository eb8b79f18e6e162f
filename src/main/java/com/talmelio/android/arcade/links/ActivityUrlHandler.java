/*
 * Tries to open a url inside the app: the application resolves it into an intent, which is started
 * if one is found.
 */
package com.talmelio.android.arcade.links;

import android.content.Intent;
import android.net.Uri;

import com.talmelio.android.arcade.ArcadeActivity;
import com.talmelio.android.util.UrlHandler;

/**
 * Opens urls as arcade activities when the application can resolve them as deep links.
 */
public class ActivityUrlHandler implements UrlHandler {

    private ArcadeActivity activity;


    public ActivityUrlHandler(ArcadeActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean handleUrl(String url) {
        // Stays false, and nothing is started, when resolveDeepLink gives null.
        boolean handled = false;
        Intent intent = activity.getArcadeApplication().resolveDeepLink(activity, Uri.parse(url), false);
        if (intent != null) {
            activity.startActivity(intent);
            handled = true;
        }
        return handled;
    }
}
