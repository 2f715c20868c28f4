package io.zalvitra.push;

/**
 * Callback for the dismissal of an in-app message.
 */
public interface DismissCallback {

    enum DismissType {
        UNKNOWN_DISMISS_TYPE,
        AUTO,
        CLICK,
        SWIPE
    }

    default void onButtonDismiss() { }

    default void onUserDismiss() { }

    default void onAutoDismiss() { }
}
