package io.zalvitra.message.inappmessage.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import io.zalvitra.push.ClickableViewHolder;

/**
 * Root layout of the in-app views. The BACK key, released while the window has focus (popups are
 * focusable, sticky windows are not), goes to the dismiss listener instead of the activity.
 */
public class ZalvitraLinearLayout extends LinearLayout {
    public ClickableViewHolder dismissHolder;

    public ZalvitraLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDismissListener(View.OnClickListener listener) {
        this.dismissHolder = new ClickableViewHolder(this, listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dismissHolder != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            dismissHolder.clickListener.onClick(dismissHolder.parent);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
