/*
 * Builds the sticky default in-app banner. inflateView inflates the layout, keeps references to
 * its views, and styles them from the InAppMessage only when the message type is STICKY_DEFAULT.
 * The positive and negative listeners from the map go to the body text and the close icon. It
 * returns a layout listener that removes itself after the first layout pass. getRootLayout returns
 * null until inflateView has run, so inflateView must be called first.
 */
package io.zalvitra.inapp;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;

import java.util.HashMap;

import javax.inject.Inject;

public final class StickyDefaultView extends BaseInAppView {

    public ZalvitraLinearLayout rootLayout;
    public LinearLayout containerLayout;
    public CardView cardView;
    public TextView bodyText;
    public ImageView closeImage;
    /**
     * Set only for STICKY_DEFAULT messages; it is used to turn 10dp into pixels.
     */
    public DisplayMetrics displayMetrics = null;

    @Inject
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public StickyDefaultView(InAppMessage inAppMessage, LayoutInflater layoutInflater) {
        super(inAppMessage, layoutInflater);
    }

    // Removes itself after the first layout pass.
    public final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public final void onGlobalLayout() {
            ViewTreeObserver observer = StickyDefaultView.this.rootLayout.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this);
        }

    }

    /**
     * One instance for the view's lifetime; each inflateView call returns the same listener.
     */
    public final OneShotLayoutListener layoutListener = new OneShotLayoutListener();
    @NonNull
    @Override
    public final ViewTreeObserver.OnGlobalLayoutListener inflateView(HashMap viewMap, View.OnClickListener onClickListener) {
        // Inflated with no parent, so the layout's root layout params are not applied until the
        // caller adds the view.
        View view = layoutInflater.inflate(R.layout.sticky_default, null);
        rootLayout = view.findViewById(R.id.layoutRoot);
        containerLayout = view.findViewById(R.id.layoutContainer);
        cardView = view.findViewById(R.id.cardContainer);
        bodyText = view.findViewById(R.id.txtStickyBody);
        closeImage = view.findViewById(R.id.imgClose);
        // For any other message type the views keep their XML defaults and no listeners are bound,
        // but the root click holder below is still set.
        if(inAppMessage.getMessageType().equals(MessageType.STICKY_DEFAULT)) {
            displayMetrics = view.getResources().getDisplayMetrics();
            if(!StringUtils.isBlank(inAppMessage.getBackgroundColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as a misspelled hex value.
                containerLayout.setBackgroundColor(Color.parseColor(inAppMessage.getBackgroundColor()));
            }
            if(StringUtils.isBlank(inAppMessage.getCloseUrl())) {
                closeImage.setImageResource(R.drawable.zalvitra_icon_close_default);
            } else {
                // If the remote image fails to load, Glide shows the same default close drawable,
                // so the icon is never left empty.
                Glide.with(closeImage.getContext())
                        .load(inAppMessage.getCloseUrl())
                        .error(R.drawable.zalvitra_icon_close_default)
                        .into(closeImage);
            }
            bindText(bodyText, inAppMessage.getBody());
            // A null listener hides the view (see bindClickListener), so a message with no
            // positive action shows no body text.
            bindClickListener(bodyText, (View.OnClickListener)viewMap.get(ButtonType.POSITIVE));
            bindClickListener(closeImage, (View.OnClickListener)viewMap.get(ButtonType.NEGATIVE));
            if(inAppMessage.getIsRound().intValue() == 1) {
                // For example, on a screen with density 2.0 this gives a radius of 20 pixels.
                cardView.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, displayMetrics));
            }
        }
        // The root layout keeps its own container and the general click listener passed in.
        rootLayout.setDismissListener(onClickListener);
        return layoutListener;
    }



    @NonNull
    @Override
    public final ZalvitraLinearLayout getRootLayout() {
        return rootLayout;
    }
}
