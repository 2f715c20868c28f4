/*
 * Builds the sticky-button in-app message view by inflating its layout and filling thumbnail,
 * close icon, title, body and one action button from an InAppMessage. Styling is applied only when
 * the message type is STICKY_BUTTON. The layout's root always gets the dismiss listener.
 * inflateView returns a global-layout listener that removes itself on its first call. Button
 * clicks come from the listener map passed to inflateView, keyed by ButtonType.
 */
package io.zalvitra.inapp;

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

public final class StickyButtonView extends BaseInAppView {

    @NonNull
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener();

    public ZalvitraLinearLayout rootLayout;
    public LinearLayout containerLayout;
    public CardView cardContainer;
    public Button actionButton;
    public ZalvitraImageView thumbnailImage;
    public TextView titleText;
    public TextView bodyText;
    public ImageView closeButton;
    public CardView buttonCard;

    @Inject
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public StickyButtonView(InAppMessage inAppMessage, LayoutInflater layoutInflater) {
        super(inAppMessage, layoutInflater);
    }

    @NonNull
    @Override
    public final ViewTreeObserver.OnGlobalLayoutListener inflateView(final HashMap listeners,
                                                                     final View.OnClickListener dismissListener) {
        // Inflated with no parent, so the returned root is the layout's own top view.
        View inflatedView = layoutInflater.inflate(R.layout.sticky_button, null);

        rootLayout = inflatedView.findViewById(R.id.layoutRoot);
        containerLayout = inflatedView.findViewById(R.id.layoutContainer);
        cardContainer = inflatedView.findViewById(R.id.cardContainer);
        buttonCard = inflatedView.findViewById(R.id.cardButton);
        thumbnailImage = inflatedView.findViewById(R.id.imgThumbnail);
        actionButton = inflatedView.findViewById(R.id.btnEventAction);
        titleText = inflatedView.findViewById(R.id.txtStickyTitle);
        bodyText = inflatedView.findViewById(R.id.txtStickyBody);
        closeButton = inflatedView.findViewById(R.id.imgClose);

        // For any other message type the views are only looked up and left with their layout
        // defaults; the root click holder is still set below.
        if (inAppMessage.getMessageType().equals(MessageType.STICKY_BUTTON)) {
            inflatedView.getResources().getDisplayMetrics();

            // Container background
            String backgroundColor = inAppMessage.getBackgroundColor();
            if (!StringUtils.isEmpty(backgroundColor)) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else.
                containerLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }

            // Thumbnail
            String imgUrl = inAppMessage.getImgUrl();
            if (!StringUtils.isEmpty(imgUrl)) {
                Glide.with(thumbnailImage.getContext())
                        .load(imgUrl)
                        .listener(new ImageLoadListener(StickyButtonView.this, thumbnailImage, imgUrl, 0))
                        .into(thumbnailImage);
            }

            // Close button
            String closeImgUrl = inAppMessage.getCloseUrl();
            if (StringUtils.isEmpty(closeImgUrl)) {
                // With no close image URL the bundled default icon is used; with a URL, that same
                // icon is Glide's fallback if loading fails.
                closeButton.setImageResource(R.drawable.zalvitra_icon_close_default);
            } else {
                Glide.with(closeButton.getContext())
                        .load(closeImgUrl)
                        .error(R.drawable.zalvitra_icon_close_default)
                        .into(closeButton);
            }

            // Title / Body
            bindText(this.titleText, inAppMessage.getTitle());
            bindText(this.bodyText, inAppMessage.getBody());

            // Action buttons
            MessageButton positiveBtn = inAppMessage.getPositiveButton();
            View.OnClickListener clickListener = (View.OnClickListener) listeners.get(ButtonType.POSITIVE);
            // The button text is set only when non-empty. The button is made visible only if a
            // POSITIVE click listener exists; otherwise it is hidden. With empty text, visibility
            // keeps the layout's value.
            if (positiveBtn != null) {
                if (!StringUtils.isEmpty(positiveBtn.getText())) {
                    actionButton.setText(positiveBtn.getText());
                    if (clickListener == null) {
                        actionButton.setVisibility(View.GONE);
                    } else {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setOnClickListener(clickListener);
                    }
                }
                if (!StringUtils.isEmpty(positiveBtn.getTextColor())) {
                    actionButton.setTextColor(Color.parseColor(positiveBtn.getTextColor()));
                }
                if (!StringUtils.isEmpty(positiveBtn.getBackgroundColor())) {
                    buttonCard.setCardBackgroundColor(Color.parseColor(positiveBtn.getBackgroundColor()));
                }
                if((positiveBtn.getTextStyle()) != null) {
                    // Positive values are used as Android typeface style flags, for example 1 is
                    // bold and 3 is bold italic; null and 0 leave the current style.
                    if(positiveBtn.getTextStyle() > 0) {
                        actionButton.setTypeface(actionButton.getTypeface(), positiveBtn.getTextStyle());
                    }
                }
            }
            clickListener = (View.OnClickListener) listeners.get(ButtonType.NEGATIVE);
            // The close icon gets whatever NEGATIVE listener the map holds, which may be null.
            bindClickListener(this.closeButton, clickListener);

            // Round style
            // Only the value 1 turns on rounded corners. The radii come from the round_10, round_4
            // and round_5 dimension resources for the card, the button card and the thumbnail.
            boolean isRound = inAppMessage.getIsRound() == 1;
            if (isRound) {
                cardContainer.setRadius(cardContainer.getResources().getDimension(R.dimen.round_10));
                buttonCard.setRadius(buttonCard.getResources().getDimension(R.dimen.round_4));
                thumbnailImage.setCornersRadiusPx(buttonCard.getResources().getDimension(R.dimen.round_5));
            }
        }

        // The whole root is tied to the dismiss listener whatever the message type.
        rootLayout.setDismissListener(dismissListener);
        return layoutListener;
    }

    @NonNull
    @Override
    public final ZalvitraLinearLayout getRootLayout() {
        return rootLayout;
    }

    public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public LayoutListener() {
        }

        public final void onGlobalLayout() {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
