/*
 * Pairs a container with the click listener meant for it.
 */
package io.zalvitra.inapp;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutClickHolder {
    public final ViewGroup container;
    public final View.OnClickListener clickListener;

    public LayoutClickHolder(ViewGroup container, View.OnClickListener clickListener) {
        this.container = container;
        this.clickListener = clickListener;
    }
}
