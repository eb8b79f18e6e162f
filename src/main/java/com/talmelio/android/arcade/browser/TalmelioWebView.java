package com.talmelio.android.arcade.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.Browse;
import com.talmelio.android.util.DialogHelper;

/**
 * The web view of the Browse screen: routes links through TalmelioWebViewClient, asks for HTTP
 * sign-in with the Browse dialog 11 and shows dialog 12 when a page fails to load.
 */
public class TalmelioWebView extends WebView {

    final Browse activity;
    final ArcadeApplication application;

    /** Set while a navigation has already been routed. */
    boolean loading;

    /** Whether every link opens outside this view. */
    boolean openExternally;

    /** The sign-in request waiting for the dialog's answer. */
    private HttpAuthRequest authRequest;

    public TalmelioWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Browse) context;
        application = (ArcadeApplication) context.getApplicationContext();
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new TalmelioWebViewClient(this));
    }

    public void setAllLinksExternal(boolean external) {
        openExternally = external;
    }

    void showErrorPage() {
        post(new BlankPageTask(this));
        DialogHelper.showDialog(activity, 12);
    }

    void showHttpAuthDialog(HttpAuthHandler handler, String host, String realm) {
        authRequest = new HttpAuthRequest(this, handler, host, realm);
        DialogHelper.showDialog(activity, 11);
    }

    /** Answers the waiting sign-in request and keeps the credentials for its host and realm. */
    public void setHttpAuthentication(String username, String password) {
        HttpAuthRequest request = authRequest;
        authRequest = null;
        if (request != null) {
            setHttpAuthUsernamePassword(request.host, request.realm, username, password);
            request.handler.proceed(username, password);
        }
    }

    /** Cancels the waiting sign-in request. */
    public void cancel() {
        HttpAuthRequest request = authRequest;
        authRequest = null;
        if (request != null) {
            request.handler.cancel();
        }
    }
}
