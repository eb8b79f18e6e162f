package com.talmelio.android.arcade.browser;

import com.talmelio.android.message.OpcodeMessage;
import com.talmelio.android.util.JavascriptBridge;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;

import org.json.JSONObject;

class GameApiInterface extends JavascriptBridge {

    final GameWebView gameWebView;

    GameApiInterface(GameWebView gameWebView) {
        super();
        this.gameWebView = gameWebView;
    }

    /**
     * Dispatch a message sent from AS to our internal system.  This is the core method that
     * facilitates all communication between the game and the shell.  The message is immediately
     * parsed as JSON, then is passed to the message listener of the game view, if there is one.
     * If the message is not valid JSON, a message will be put into the log.
     *
     * @param msg the JSON encoded string representing the message data
     */
    public void dispatchJSONMessage(String msg) {
        final JSONObject json = JsonUtil.parseJsonObject(msg);

        if (json == null) {
            Logger.warn("Invalid JSON string from actionscript: " + msg);
            return;
        }

        if (gameWebView.messageListener != null) {
            gameWebView.messageListener.onResult(new OpcodeMessage(json));
        }
    }

}
