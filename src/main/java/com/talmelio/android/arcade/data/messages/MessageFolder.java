package com.talmelio.android.arcade.data.messages;

/**
 * The folders of a user's messages: the public wall, received private messages and sent messages.
 * The constant names travel in intent extras and in the message list URL.
 */
public enum MessageFolder {
    MESSAGES,
    PRIVATE_MESSAGES,
    SENT_MESSAGES
}
