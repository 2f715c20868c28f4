package io.zalvitra.push;

/**
 * Kinds of action DeepLinkAction runs, by the message they come from; UNKNOWN is the third value,
 * next to push and in-app.
 */
public enum ActionType {
    PUSH,
    INAPP_MESSAGE,
    UNKNOWN
}
