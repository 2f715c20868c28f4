package io.zalvitra.message.inappmessage;

/**
 * In-app message layouts. Gson maps the server's messageType string to these names as they are.
 */
public enum MessageType {
    POPUP,
    STICKY_DEFAULT,
    STICKY_BUTTON
}
