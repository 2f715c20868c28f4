/*
 * Binds a sticky in-app message into the sticky_default layout, which has only body text and a
 * close image. It follows the same flow as the button variant: createLayoutListener inflates the
 * layout, stores the views and styles them only for STICKY_DEFAULT messages, and createLayout
 * returns the rootLayout that was stored, so it must run second. The body text acts as the
 * positive click target because the layout has no button.
 */
package io.zalvitra.push;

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

import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;

import java.util.HashMap;

import javax.inject.Inject;

public final class StickyDefaultView extends InAppViewBinder {

    /**
     * The same instance is returned and later removed, so the self-removal matches the registered
     * listener.
     */
    public StickyDefaultLayoutRemover layoutListener = new StickyDefaultLayoutRemover();

    public ZalvitraLinearLayout rootLayout;
    public LinearLayout container;
    public CardView cardContainer;
    public TextView bodyText;
    public ImageView closeImage;
    /**
     * Stays null unless a STICKY_DEFAULT message has been bound. It is only read when converting
     * the corner radius.
     */
    public DisplayMetrics displayMetrics = null;

    @Inject
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public StickyDefaultView(InAppMessage inAppMessage,
                             LayoutInflater inflater) {
        super(inAppMessage, inflater);
    }

    public final class StickyDefaultLayoutRemover implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Unregisters itself on the first layout pass, so it fires once per registration.
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    @NonNull
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final HashMap<ButtonType, View.OnClickListener> onClickListenerMap,
                                                                        final View.OnClickListener dismissListener) {
        // Inflated with a null parent, so the view is not attached here.
        final View view = inflater.inflate(R.layout.sticky_default, null);

        rootLayout = view.findViewById(R.id.layoutRoot);

        container = view.findViewById(R.id.layoutContainer);
        cardContainer = view.findViewById(R.id.cardContainer);
        bodyText = view.findViewById(R.id.txtStickyBody);
        closeImage = view.findViewById(R.id.imgClose);

        // Other message types get the unstyled layout with no click listeners, though the dismiss
        // listener below is still set.
        if (inAppMessage.getMessageType().equals(MessageType.STICKY_DEFAULT)) {

            displayMetrics = view.getResources().getDisplayMetrics();
            applyBackgroundColor(container, inAppMessage.getBackgroundColor());
            loadImage(closeImage, inAppMessage.getCloseUrl());
            applyTextStyle(bodyText, inAppMessage.getBody());
            // With no button in this layout, a tap on the body text triggers the POSITIVE
            // listener, which may be null if the map lacks that entry.
            bindClickListener(bodyText, onClickListenerMap.get(ButtonType.POSITIVE));
            bindClickListener(closeImage, onClickListenerMap.get(ButtonType.NEGATIVE));

            if (inAppMessage.getIsRound() == 1) {
                // Converts 10 dp to pixels for the current screen density, so a density of 2.0
                // gives a 20 px corner radius. This is applied only when getIsRound returns
                // exactly 1.
                cardContainer.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, displayMetrics));
            }
        }
        rootLayout.setDismissListener(dismissListener);

        return layoutListener;
    }

    @Override
    @NonNull
    public ZalvitraLinearLayout createLayout() {
        // This returns null when createLayoutListener has not run yet.
        return rootLayout;
    }


}
