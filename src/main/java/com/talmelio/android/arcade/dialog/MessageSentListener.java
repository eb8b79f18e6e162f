package com.talmelio.android.arcade.dialog;

import com.talmelio.android.arcade.data.messages.MessageFolder;

/**
 * Callback interface for being notified when a message has been sent.
 */
public interface MessageSentListener {
    /**
     * @param messageText
     *            the text of the message sent
     * @param folder
     *            which messages list does the message belong to (wall or private
     *            messages).
     */
    void onMessageSent(String messageText, MessageFolder folder);
}
