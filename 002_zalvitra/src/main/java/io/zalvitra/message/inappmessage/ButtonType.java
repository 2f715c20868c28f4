package io.zalvitra.message.inappmessage;

/**
 * Keys of the click listener map that the controller hands to the in-app views.
 */
public enum ButtonType {
    POSITIVE,
    NEGATIVE,
    DO_NOT_SHOW_AGAIN
}
