package com.talmelio.android.arcade.browser;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class GameWebView extends WebView {
    static final FrameLayout.LayoutParams LAYOUT = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    final ResultCallback messageListener;
    final ProgressCallback progressListener;
    private final Refreshable readyListener;
    Activity activity;
    CustomViewContainer customViewContainer;
    WebChromeClient.CustomViewCallback customViewCallback;
    View customView;
    SurfaceView surfaceView;
    
    private boolean fullScreen;
    private final AtomicBoolean firstLayoutDone = new AtomicBoolean(false);
    
	public GameWebView(Activity activity, DetailedGame game, 
	        ResultCallback messageListener, ProgressCallback progressListener, Refreshable readyListener) {
		super(activity);
		this.activity = activity;
		this.messageListener = messageListener;
		this.progressListener = progressListener;
		this.readyListener = readyListener;
		
		/* Set my ID so that I can save my state through suspension */
        setId(R.id.talmelio_game_web_view);
        
        /* Turn off scrollbars */
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        
        /* Setup other settings */
        getSettings().setJavaScriptEnabled(true);
        getSettings().setPluginsEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setNeedInitialFocus(false);
        getSettings().setAppCacheEnabled(false);

        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Set initial zoom level
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: // ldpi
                getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_DEFAULT: // mdpi
                getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_HIGH: // hdpi
            default:
                getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
        }

        // Set our external interfaces to web page.
        addJavascriptInterface(new FirebugConsoleInterface(), "console");
        addJavascriptInterface(new GameApiInterface(this), "talmelio");
        addJavascriptInterface(new OnProgressListener(this), "progress");
        setWebViewClient(new GameWebViewClient(this, game));
        
        if (ConnectivityUtils.isChromeClientSupported()) {
            setWebChromeClient(new GameChromeClient(this));
        }
	}
	
	    /**
     * We only care when the first layout of this view is finished.  Mark that down (only the first time), and
     * the notify the readyListener (if not null) of that event.
     *
     * @param changed see the source of {@code View#onLayout()}
     * @param left see the source of {@code View#onLayout()}
     * @param top see the source of {@code View#onLayout()}
     * @param right see the source of {@code View#onLayout()}
     * @param bottom see the source of {@code View#onLayout()}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (firstLayoutDone.compareAndSet(false, true)) {
            if (readyListener != null)
                readyListener.refresh();
        }
    }
    
    /**
     * Catch NPEs thrown by the WebView while handling touch events; the event is then reported as not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean retval = false;
        try {
            retval = super.onTouchEvent(ev);
        } catch (NullPointerException npe) {
            Logger.info("NPE in onTouchEvent", npe);
            retval = false;
        }
        return retval;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void hideContent() {
        if (surfaceView != null) {
            Logger.info("Hiding SurfaceView");
            surfaceView.setVisibility(View.INVISIBLE);
        } else if (customView != null) {
            Logger.info("Hiding custom view");
            hideCustomView();
        }
    }

    public boolean showContent() {
        boolean returnToFullScreen = false;
        if (surfaceView != null) {
            Logger.info("Showing SurfaceView");
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.postInvalidate();
        } else if (customView != null) {
            // TODO: Do we need to reshow the custom view when resuming?
        } else if (fullScreen) {
            Logger.info("handleResume returning true to return to fullscreen mode");
            returnToFullScreen = true;
        }
        return returnToFullScreen;
    }
    
    @Override
    public void destroy() {
        if (customView != null) {
            hideCustomView();
        }
        super.destroy();
    }
	
	public boolean hideCustomView() {
        if (customView == null) {
            return false;
        }
        
        // Hide the custom view
        ((FrameLayout)activity.getWindow().getDecorView()).removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        surfaceView = null;
        
        customViewCallback.onCustomViewHidden();

        return true;
    }
}
