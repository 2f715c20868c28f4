package io.zalvitra.push;

/**
 * Message kinds; UNKNOWN is the third value, next to push and in-app.
 */
public enum MessageType2 {
    PUSH,
    INAPP_MESSAGE,
    UNKNOWN
}
