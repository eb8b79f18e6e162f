package com.talmelio.android.arcade.browser;

import com.talmelio.android.util.JavascriptBridge;
import com.talmelio.android.util.Logger;

/**
 * The bridge for JavaScript console calls made by the web page.  The calls are forwarded to the
 * {@link Logger} methods.
 */
public class FirebugConsoleInterface extends JavascriptBridge  {

    public void log(String message) {
        Logger.info(message);
    }

    public void info(String message) {
        log(message);
    }
    
    public void warn(String message) {
        Logger.warn(message);
    }
    
    public void error(String message) {
        Logger.error(message);
    }
    
    public void debug(String message) {
        Logger.debug(message);
    }
    
    public void dir(Object object) { }

    public void trace() { }
}
