/*
 * Builds the sticky-button in-app message view. bind inflates the sticky_button layout and stores
 * its views in the public fields. Only when the message type is STICKY_BUTTON does it apply
 * colors, Glide-loaded images, texts, the positive action button, the close click and optional
 * rounded corners. Click listeners come from a map keyed by ButtonType: POSITIVE for the action
 * button and NEGATIVE for the close image. getRootLayout returns the field set by bind, so it is
 * null before bind has run.
 */
package io.zalvitra.push;

import android.graphics.Color;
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

import com.bumptech.glide.Glide;

import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.layout.ZalvitraImageView;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.MessageButton;

import java.util.HashMap;

import javax.inject.Inject;

public final class StickyButtonHolder extends BaseMessageView {
    public final LayoutListener layoutListener = new LayoutListener();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Inject
    public StickyButtonHolder(InAppMessage inAppMessage, LayoutInflater inflater) {
        super(inAppMessage, inflater);
    }

    @NonNull
    @Override
    public final ViewTreeObserver.OnGlobalLayoutListener bind(
        HashMap onClickListeners, View.OnClickListener onClickListener) {
        // Inflated with no parent view; each call to bind replaces all the view fields below.
        View inAppMessageView = inflater.inflate(R.layout.sticky_button, null);

        rootLayout = inAppMessageView.findViewById(R.id.layoutRoot);
        containerLayout = inAppMessageView.findViewById(R.id.layoutContainer);
        cardContainer = inAppMessageView.findViewById(R.id.cardContainer);
        buttonCard = inAppMessageView.findViewById(R.id.cardButton);
        thumbnailView = inAppMessageView.findViewById(R.id.imgThumbnail);
        actionButton = inAppMessageView.findViewById(R.id.btnEventAction);
        titleText = inAppMessageView.findViewById(R.id.txtStickyTitle);
        bodyText = inAppMessageView.findViewById(R.id.txtStickyBody);
        closeImage = inAppMessageView.findViewById(R.id.imgClose);

        // For any other message type the layout's defaults stay, and only the dismiss listener is
        // set.
        if (message.getMessageType().equals(MessageType.STICKY_BUTTON)) {
            inAppMessageView.getResources().getDisplayMetrics();

            String backgroundColor = message.getBackgroundColor();
            // A blank color keeps the layout's background. A non-blank string that
            // Color.parseColor cannot read throws out of bind.
            if (!StringUtils.isBlank(backgroundColor)) {
                containerLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }

            String imgUrl = message.getImgUrl();
            if (!StringUtils.isBlank(imgUrl)) {
                // Glide loads images asynchronously, so they can appear after the view is already
                // on screen.
                Glide.with(thumbnailView.getContext()).load(imgUrl).into(thumbnailView);
            }

            String closeUrl = message.getCloseUrl();
            if (!StringUtils.isBlank(closeUrl)) {
                Glide.with(closeImage.getContext()).load(closeUrl).into(closeImage);
            }

            bindText(titleText, message.getTitle());
            bindText(bodyText, message.getBody());

            MessageButton messageButton = message.getPositiveButton();
            View.OnClickListener buttonOnClickListener = (View.OnClickListener) onClickListeners.get(ButtonType.POSITIVE);

            if (messageButton != null) {
                // Text and visibility change only for non-blank text: with no POSITIVE listener
                // the button is hidden, otherwise it is shown and wired. Blank text keeps the
                // layout's text and visibility.
                if (!StringUtils.isBlank(messageButton.getText())) {
                    actionButton.setText(messageButton.getText());
                    if (buttonOnClickListener == null) {
                        actionButton.setVisibility(View.GONE);
                    } else {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setOnClickListener(buttonOnClickListener);
                    }
                }

                if (!StringUtils.isBlank(messageButton.getTextColor())) {
                    actionButton.setTextColor(Color.parseColor(messageButton.getTextColor()));
                }

                if (!StringUtils.isBlank(messageButton.getBackgroundColor())) {
                    buttonCard.setCardBackgroundColor(Color.parseColor(messageButton.getBackgroundColor()));
                }

                // A null or zero style leaves the typeface as it is. A positive value is passed on
                // as a Typeface style, for example 1 for bold.
                if (messageButton.getTextStyle() != null && messageButton.getTextStyle() > 0) {
                    actionButton.setTypeface(actionButton.getTypeface(), messageButton.getTextStyle());
                }
            }

            // The close image takes the NEGATIVE listener from the same map.
            buttonOnClickListener = (View.OnClickListener) onClickListeners.get(ButtonType.NEGATIVE);
            bindClick(closeImage, buttonOnClickListener);

            // 라운드 형태 설정
            // Corners are rounded only when getIsRound() is exactly 1; any other value keeps the
            // layout's radii.
            boolean isRound = message.getIsRound() == 1 ? true : false;

            if (isRound) {
                cardContainer.setRadius(cardContainer.getResources().getDimension(R.dimen.round_10));
                buttonCard.setRadius(buttonCard.getResources().getDimension(R.dimen.round_4));
                thumbnailView.setCornersRadiusPx(buttonCard.getResources().getDimension(R.dimen.round_5));
            }
        }

        // Set for every message type. It uses the separate dismiss listener rather than an entry
        // from the map.
        rootLayout.setDismissListener(onClickListener);
        return layoutListener;
    }

    @NonNull
    @Override
    public final ZalvitraLinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Null until bind runs; both getRootLayout and the layout listener read it.
     */
    public ZalvitraLinearLayout rootLayout;

    public LinearLayout containerLayout;

    public TextView titleText;

    public TextView bodyText;

    public Button actionButton;

    public ZalvitraImageView thumbnailView;

    public ImageView closeImage;

    public CardView cardContainer;

    public CardView buttonCard;

    /**
     * Detaches itself on the first global layout pass, so it runs once. It reads rootLayout, so
     * bind must have run first.
     */
    public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public final void onGlobalLayout() {
            StickyButtonHolder.this.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
