/*
 * Fades a view group from fully transparent to opaque over 500 ms, clearing any listener left on
 * its animator.
 */
package io.zalvitra.push;

import android.view.ViewGroup;

import javax.inject.Inject;

public final class ViewFader {
    @Inject
    public ViewFader() {
    }

    public static void fadeIn(ViewGroup view) {
        view.setAlpha(0.F);
        view.animate()
                .alpha(1.F)
                .setDuration(500L)
                .setListener(null);
    }
}
