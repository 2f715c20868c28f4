/*
 * Implements DismissCallback with no body, keeping every interface default.
 */
package io.zalvitra.inapp;

import io.zalvitra.push.DismissCallback;

public final class NoopListener implements DismissCallback {
}
