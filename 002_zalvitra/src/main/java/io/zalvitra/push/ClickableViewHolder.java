/*
 * Pairs a parent ViewGroup with the click listener for it; the constructor sets both public,
 * mutable fields.
 */
package io.zalvitra.push;

import android.view.View;
import android.view.ViewGroup;

public final class ClickableViewHolder {
    public ViewGroup parent;
    public View.OnClickListener clickListener;

    public ClickableViewHolder(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        this.parent = viewGroup;
        this.clickListener = onClickListener;
    }
}
