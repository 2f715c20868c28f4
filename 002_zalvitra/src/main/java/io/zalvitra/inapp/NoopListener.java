/*
 * Implements DismissCallback with no body, keeping every interface default.
 */
package io.zalvitra.inapp;

public final class NoopListener implements DismissCallback {
}
