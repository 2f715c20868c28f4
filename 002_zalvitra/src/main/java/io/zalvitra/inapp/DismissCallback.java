/*
 * Names the ways a shown in-app message can be dismissed.
 */
package io.zalvitra.inapp;

public interface DismissCallback {
    public static enum DismissType {
        UNKNOWN_DISMISS_TYPE,
        AUTO,
        CLICK,
        SWIPE;
    }
}
