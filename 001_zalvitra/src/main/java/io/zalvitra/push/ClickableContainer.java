/*
 * Immutable pair of a ViewGroup and the click listener meant for it; both are stored as given,
 * possibly null.
 */
package io.zalvitra.push;

import android.view.View;
import android.view.ViewGroup;

public final class ClickableContainer {
  public final View.OnClickListener clickListener;
  public final ViewGroup parent;

  public ClickableContainer(ViewGroup parent,
 View.OnClickListener clickListener) {
     super();
    this.parent = parent;
    this.clickListener = clickListener;
  }

}
