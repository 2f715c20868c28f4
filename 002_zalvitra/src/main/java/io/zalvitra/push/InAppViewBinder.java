/*
 * Base for binders that turn one InAppMessage into views. Subclasses build the layout and a
 * global-layout listener from a map of listeners per ButtonType plus one extra listener. Static
 * helpers copy text, colors, styles, images and click handlers from the message models onto
 * widgets. Each helper skips blank strings and null or zero values, so the widget keeps what the
 * inflated layout gave it. Colors go through Color.parseColor, which throws
 * IllegalArgumentException on an unrecognized string.
 */
package io.zalvitra.push;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.MessageButton;
import io.zalvitra.message.inappmessage.model.MessageText;

import java.util.HashMap;

/**
 * 인앱메시지 기본화면을 UI에 설정하는 추상 Class
 */

public abstract class InAppViewBinder {

    public final InAppMessage inAppMessage;
    public final LayoutInflater inflater;

    /**
     * Both fields are shared with subclasses, which read the message model and inflate their
     * layouts with the injected inflater.
     */
    public InAppViewBinder(InAppMessage message, LayoutInflater layoutInflater) {
        this.inAppMessage = message;
        this.inflater = layoutInflater;
    }

    @NonNull
    public abstract ZalvitraLinearLayout createLayout();
    public abstract ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(HashMap<ButtonType, View.OnClickListener> hashMap, View.OnClickListener listener);

    /**
     * Text is set only when non-blank, and visibility is decided only then: a null listener hides
     * the button, otherwise the button is shown and wired. With blank text, visibility and
     * listener stay untouched. The background color goes on the enclosing CardView, not the
     * button.
     */
    public static void applyButtonStyle(Button button, CardView cardView, MessageButton messageButton, View.OnClickListener listener) {
        if (messageButton != null) {
            if (!StringUtils.isBlank(messageButton.getText())) {
                button.setText(messageButton.getText());
                if (listener == null) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(listener);
                }
            }

            if (!StringUtils.isBlank(messageButton.getTextColor())) {
                button.setTextColor(Color.parseColor(messageButton.getTextColor()));
            }

            if (!StringUtils.isBlank(messageButton.getBackgroundColor())) {
                cardView.setCardBackgroundColor(Color.parseColor(messageButton.getBackgroundColor()));
            }

            // The style is a Typeface style constant, for example 1 for bold, applied on top of
            // the current typeface; null or 0 leaves it unchanged.
            if (messageButton.getTextStyle() != null && messageButton.getTextStyle() > 0) {
                button.setTypeface(button.getTypeface(), messageButton.getTextStyle());
            }
        }
    }

    /**
     * Applies the button's show-or-hide rule to any view: no listener means GONE, otherwise
     * VISIBLE and clickable.
     */
    public static void bindClickListener(View v, View.OnClickListener listener) {
        if (listener == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(listener);
        }
    }

    public static void applyBackgroundColor(LinearLayout container, String backgroundColor) {
        if (!StringUtils.isBlank(backgroundColor)) {
            container.setBackgroundColor(Color.parseColor(backgroundColor));
        }
    }

    /**
     * Glide loads the image asynchronously using the view's context; a blank URL leaves the
     * current image in place.
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        if (!StringUtils.isBlank(imageUrl)) {
            Glide.with(imageView.getContext()).load(imageUrl).into(imageView);
        }
    }

    /**
     * Unlike applyButtonStyle, there is no null check here, so messageText must not be null.
     */
    public static void applyTextStyle(TextView textView, MessageText messageText) {
        if (!StringUtils.isBlank(messageText.getText())) {
            textView.setText(messageText.getText());
        }

        if (!StringUtils.isBlank(messageText.getTextColor())) {
            textView.setTextColor(Color.parseColor(messageText.getTextColor()));
        }

        if (messageText.getTextStyle() != null && messageText.getTextStyle() > 0) {
            textView.setTypeface(textView.getTypeface(), messageText.getTextStyle());
        }

        // The value is ORed with CENTER_VERTICAL, so Gravity.RIGHT (5) becomes 0x15: right-aligned
        // and vertically centered.
        if (messageText.getGravity() != null && messageText.getGravity() > 0) {
            textView.setGravity(Gravity.CENTER_VERTICAL | messageText.getGravity());
        }
    }
}
