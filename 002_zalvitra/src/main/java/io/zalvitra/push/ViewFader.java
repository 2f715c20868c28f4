package io.zalvitra.push;

import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

/**
 * A utility to fade in views asynchronously.
 */
public final class ViewFader {

  private static final int ANIMATION_DURATION_MS = 500;

  @Inject
  public ViewFader() {
  }

  /**
   * Fades in the provided {@link View}.
   *
   * @param viewGroup The view group that should be faded in.
   */
  public static void fadeIn(ViewGroup viewGroup) {
    // Starting at 0 makes the fade begin from invisible, whatever the current alpha.
    viewGroup.setAlpha(0);
    // Clearing the listener stops one left on the view's shared animator from firing.
    viewGroup
        .animate()
        .alpha(1)
        .setDuration(ANIMATION_DURATION_MS)
        .setListener(null);
  }

}
