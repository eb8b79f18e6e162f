package com.talmelio.android.util;

/** Handles a link that the user follows; returns true when it handled it. */
public interface UrlHandler {

    boolean handleUrl(String url);
}
