package io.zalvitra.message.inappmessage;

/**
 * In-app click kinds. The lower-case name() is the clickType value sent to the server.
 */
public enum ClickType {
    banner,
    close,
    nDay
}
