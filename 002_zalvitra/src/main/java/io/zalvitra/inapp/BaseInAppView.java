/*
 * The base for in-app message views. It holds the message and inflater that subclasses use in
 * inflateView, and gives them shared helpers to bind text styling and click listeners. It also
 * retries remote image loads with growing delays, working with ImageLoadListener, which calls
 * scheduleImageLoad back on each failure.
 */
package io.zalvitra.inapp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.MessageText;

import java.util.HashMap;

public abstract class BaseInAppView {

    public final LayoutInflater layoutInflater;
    public final InAppMessage inAppMessage;

    public BaseInAppView(InAppMessage inAppMessage ,LayoutInflater layoutInflater) {
        this.inAppMessage = inAppMessage;
        this.layoutInflater = layoutInflater;
    }

    /**
     * Implementations inflate and bind their views, and return a global layout listener for the
     * caller to register.
     */
    public abstract ViewTreeObserver.OnGlobalLayoutListener inflateView(HashMap viewMap, View.OnClickListener onClickListener);

    public abstract @NonNull
    ZalvitraLinearLayout getRootLayout();

    // Retries loading at most three times, waiting one second longer each time.
    public final void scheduleImageLoad(ImageView target, String url, int retryCount) {
        if (retryCount >= 3) {
            return;
        }

        // Tracing a load that keeps failing: count 0 waits 1000 ms; its listener carries 1, so the
        // next wait is 2000 ms, then 3000 ms; when the listener carries 3, nothing more is
        // scheduled.
        final long delayMs = (retryCount + 1) * 1000L;

        // postDelayed runs the load on the view's UI thread.
        target.postDelayed(() -> loadImage(target, url, retryCount), delayMs);
    }





    private void loadImage(ImageView target, String url, int retryCount) {
        Context context = target.getContext();

        // A view that has left its window also ends the retry chain, because no listener is
        // created.
        if (target.getWindowToken() == null) {
            // Target is not attached to a window. No need to load the image.
            return;
        }

        ImageLoadListener listener = new ImageLoadListener(this, target, url, retryCount + 1);

        Glide.with(context)
                .load(url)
                .listener(listener)
                .into(target);
    }



    /**
     * Each attribute is applied only when the config sets it, so the XML defaults remain for
     * everything else; config itself must not be null.
     */
    public static void bindText(TextView textView, MessageText config) {
        if(!StringUtils.isBlank(config.getText())) {
            textView.setText(config.getText());
        }
        if(!StringUtils.isBlank(config.getTextColor())) {
            textView.setTextColor(Color.parseColor(config.getTextColor()));
        }
        if(config.getTextStyle() != null && config.getTextStyle() > 0) {
            // The number is passed as a Typeface style, for example 1 for bold, keeping the
            // current font family.
            textView.setTypeface(textView.getTypeface(), config.getTextStyle());
        }
        if(config.getGravity() != null && config.getGravity() > 0) {
            // Vertical centering is always kept; for example, a gravity of 3 (Gravity.LEFT) gives
            // left aligned, vertically centered text.
            textView.setGravity(Gravity.CENTER_VERTICAL | config.getGravity());
        }
    }


    public static void  bindClickListener(View view, View.OnClickListener listener) {
        if (listener == null) {
            // GONE also removes the view from layout, so it takes up no space.
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        }
    }
}
