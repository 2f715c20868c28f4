/*
 * Binds the popup in-app layout: image, title, body, one action button (POSITIVE), the close icon
 * (NEGATIVE) and the "don't show for N days" control (DO_NOT_SHOW_AGAIN), shown only when the map
 * holds a listener for it. Styling is applied only when the message type is POPUP; the root always
 * gets the dismiss listener, which the BACK key fires.
 */
package io.zalvitra.inapp;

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
import io.zalvitra.push.InAppViewBinder;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * createLayoutListener must run before createLayout and before the layout listener fires, because
 * it inflates the popup and fills every view field; until then rootLayout, which both of them
 * read, is null.
 */
public final class PopupMessageView extends InAppViewBinder {

    /**
     * There is one instance per view, created with the object; createLayoutListener returns this
     * same object on every call, and PopupLayoutRemover unregisters it by that identity.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PopupLayoutRemover();

    public ZalvitraLinearLayout rootLayout;
    public LinearLayout container;
    public CardView cardContainer;
    public CardView buttonCard;
    public ZalvitraImageView image;
    public Button positiveButton;
    public TextView titleText;
    public TextView bodyText;
    public ImageView closeImage;
    public TextView nDayText;

    @Inject
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public PopupMessageView(InAppMessage inAppMessage, LayoutInflater inflater) {
        super(inAppMessage, inflater);
    }

    /**
     * Removes itself on its first global layout callback, like the sticky views' listeners.
     */
    public final class PopupLayoutRemover implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // This removes the instance held in the field, which is this listener when it is the
            // one stored in layoutListener, so the callback runs once per registration.
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    @NonNull
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final HashMap<ButtonType, View.OnClickListener> onClickListenerMap,
                                                                        final View.OnClickListener dismissListener) {
        // With a null root, the layout's own root layout params are not resolved against any
        // parent.
        final View view = inflater.inflate(R.layout.popup, null);

        rootLayout = view.findViewById(R.id.layoutRoot);

        container = view.findViewById(R.id.layoutContainer);
        cardContainer = view.findViewById(R.id.cardContainer);
        buttonCard = view.findViewById(R.id.cardButton);
        image = view.findViewById(R.id.imgThumbnail);
        positiveButton = view.findViewById(R.id.btnEventAction);
        titleText = view.findViewById(R.id.txtStickyTitle);
        bodyText = view.findViewById(R.id.txtStickyBody);
        closeImage = view.findViewById(R.id.imgClose);
        nDayText = view.findViewById(R.id.txtNDay);

        // Any other message type still gets the inflated views and the BACK dismiss below, but
        // keeps the layout's default colors, images, text and shape.
        if (inAppMessage.getMessageType().equals(MessageType.POPUP)) {
            applyBackgroundColor(container, inAppMessage.getBackgroundColor());
            loadImage(image, inAppMessage.getImgUrl());
            loadImage(closeImage, inAppMessage.getCloseUrl());
            applyTextStyle(titleText, inAppMessage.getTitle());
            applyTextStyle(bodyText, inAppMessage.getBody());
            // The map may hold no POSITIVE entry, in which case null is passed on.
            applyButtonStyle(positiveButton, buttonCard, inAppMessage.getPositiveButton(), onClickListenerMap.get(ButtonType.POSITIVE));
            bindClickListener(closeImage, onClickListenerMap.get(ButtonType.NEGATIVE));

            // The map holds this listener only when the message turns n-day on, so nDayVal is set.
            View.OnClickListener nDayListener = onClickListenerMap.get(ButtonType.DO_NOT_SHOW_AGAIN);
            if (nDayListener != null) {
                // The format argument fills in the day count, so an nDayVal of 3 puts 3 into the
                // string resource; without the listener the view keeps its layout text.
                nDayText.setText(view.getResources().getString(R.string.ZALVITRA_IN_APP_MESSAGE_N_DAY, inAppMessage.getNDayVal()));
            }
            bindClickListener(nDayText, nDayListener);

            // getIsRound is an Integer that this comparison unboxes; any value other than 1 leaves
            // the corners as the layout draws them.
            if (inAppMessage.getIsRound() == 1) {
                // getDimension returns pixels, so the radii follow screen density; the image takes
                // the same pixel value through setCornersRadiusPx.
                cardContainer.setRadius(cardContainer.getResources().getDimension(R.dimen.round_10));
                buttonCard.setRadius(buttonCard.getResources().getDimension(R.dimen.round_4));
                image.setCornersRadiusPx(image.getResources().getDimension(R.dimen.round_5));
            }
        }

        // This sits outside the type check, so every message type can be dismissed with BACK.
        rootLayout.setDismissListener(dismissListener);

        return layoutListener;
    }

    @Override
    @NonNull
    public ZalvitraLinearLayout createLayout() {
        return rootLayout;
    }
}
