/*
 * Binds a sticky in-app message into the sticky_button layout, which holds a thumbnail, title,
 * body, one positive button and a close image. createLayoutListener inflates the layout, stores
 * the views in fields, styles them from the InAppMessage only when its type is STICKY_BUTTON, and
 * wires the positive and close clicks from the listener map. createLayout then returns the
 * rootLayout stored there, so createLayoutListener must run first. The returned global-layout
 * listener removes itself on the first layout pass.
 */
package io.zalvitra.push;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.cardview.widget.CardView;

import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.layout.ZalvitraImageView;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;

import java.util.HashMap;

import javax.inject.Inject;

public final class StickyButtonView extends InAppViewBinder {

    /**
     * This one instance is both returned from createLayoutListener and removed in onGlobalLayout,
     * so the removal finds the same listener that was registered.
     */
    public StickyButtonLayoutRemover layoutListener = new StickyButtonLayoutRemover();

    /**
     * These fields stay null until createLayoutListener has inflated the layout.
     */
    public ZalvitraLinearLayout rootLayout;
    public LinearLayout container;
    public CardView cardContainer;
    public CardView buttonCard;
    public ZalvitraImageView thumbnailImage;
    public Button positiveButton;
    public TextView titleText;
    public TextView bodyText;
    public ImageView closeImage;

    @Inject
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public StickyButtonView(InAppMessage inAppMessage,
                            LayoutInflater inflater) {
        super(inAppMessage, inflater);
    }

    /**
     * A non-static inner class, so it can reach the outer rootLayout and layoutListener fields.
     */
    public final class StickyButtonLayoutRemover implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // The listener unregisters itself on its first call, so it runs once per registration
            // and does nothing else.
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    @NonNull
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final HashMap<ButtonType, View.OnClickListener> onClickListenerMap,
                                                                        final View.OnClickListener dismissListener) {
        // The layout is inflated with a null parent, so it is not attached to any view here, and
        // the layout_* attributes of the XML root are not applied.
        final View view = inflater.inflate(R.layout.sticky_button, null);

        rootLayout = view.findViewById(R.id.layoutRoot);

        container = view.findViewById(R.id.layoutContainer);
        cardContainer = view.findViewById(R.id.cardContainer);
        buttonCard = view.findViewById(R.id.cardButton);
        thumbnailImage = view.findViewById(R.id.imgThumbnail);
        positiveButton = view.findViewById(R.id.btnEventAction);
        titleText = view.findViewById(R.id.txtStickyTitle);
        bodyText = view.findViewById(R.id.txtStickyBody);
        closeImage = view.findViewById(R.id.imgClose);

        // For any other message type the views keep their inflated defaults, but the dismiss
        // listener is still set and rootLayout is still returned.
        if (inAppMessage.getMessageType().equals(MessageType.STICKY_BUTTON)) {
            view.getResources().getDisplayMetrics();
            applyBackgroundColor(container, inAppMessage.getBackgroundColor());
            loadImage(thumbnailImage, inAppMessage.getImgUrl());
            loadImage(closeImage, inAppMessage.getCloseUrl());
            applyTextStyle(titleText, inAppMessage.getTitle());
            applyTextStyle(bodyText, inAppMessage.getBody());
            // The positive listener comes straight from the map and is null when there is no
            // POSITIVE entry. The close image uses the NEGATIVE entry.
            applyButtonStyle(positiveButton, buttonCard, inAppMessage.getPositiveButton(), onClickListenerMap.get(ButtonType.POSITIVE));
            bindClickListener(closeImage, onClickListenerMap.get(ButtonType.NEGATIVE));

            // Rounded corners apply only when getIsRound returns exactly 1; any other value leaves
            // the default corners.
            final boolean isRound = inAppMessage.getIsRound() == 1;
            if (isRound) {
                cardContainer.setRadius(cardContainer.getResources().getDimension(R.dimen.round_10));
                buttonCard.setRadius(buttonCard.getResources().getDimension(R.dimen.round_4));
                thumbnailImage.setCornersRadiusPx(buttonCard.getResources().getDimension(R.dimen.round_5));
            }
        }

        // The dismiss listener is set for every message type, not only STICKY_BUTTON.
        rootLayout.setDismissListener(dismissListener);

        return layoutListener;
    }

    @Override
    @NonNull
    public ZalvitraLinearLayout createLayout() {
        // This returns null if createLayoutListener has not been called yet.
        return rootLayout;
    }


}
