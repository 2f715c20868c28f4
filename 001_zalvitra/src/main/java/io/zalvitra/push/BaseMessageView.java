/*
 * Base class for in-app message views. A subclass inflates its layout in bind, wires per-button
 * listeners and a message click listener, and exposes the inflated root through getRootLayout,
 * which holds a value only after bind has run. The two static helpers copy text, color, style and
 * gravity from a MessageText onto a TextView, and show or hide a view depending on whether it has
 * a click listener. bindText skips any property that is blank, null or not positive, so the
 * layout's own value stays in place.
 */
package io.zalvitra.push;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.MessageText;

import java.util.HashMap;

public abstract class BaseMessageView {
  public final LayoutInflater inflater;
  public final InAppMessage message;

  @NonNull
  public abstract ZalvitraLinearLayout getRootLayout();

  /**
   * actionListeners is a raw HashMap; StickyMessageView looks listeners up by ButtonType and casts
   * them, so a value of another type fails with ClassCastException at that cast.
   */
  public abstract ViewTreeObserver.OnGlobalLayoutListener bind(HashMap actionListeners, View.OnClickListener messageClickListener);

  public static void bindText(TextView textView, MessageText messageText) {
    String text = messageText.getText();
    if (!(StringUtils.isBlank(text))) {
      textView.setText(messageText.getText());
    }

    String textColor = messageText.getTextColor();
    if (!(StringUtils.isBlank(textColor))) {
      // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
      // IllegalArgumentException for a string it cannot parse, which aborts the rest of the
      // binding.
      int color = Color.parseColor(messageText.getTextColor());
      textView.setTextColor(color);
    }

    Integer textStyle = messageText.getTextStyle();
    // Zero is skipped, so Typeface.NORMAL (0) never overrides the current style; 1 (bold), 2
    // (italic) and 3 (bold italic) are applied on top of the existing typeface.
    if (textStyle != null && textStyle.intValue() > 0) {
      Typeface typeface = textView.getTypeface();
      textView.setTypeface(typeface, textStyle.intValue());
    }

    Integer gravity = messageText.getGravity();
    // Example: a gravity of 1 (CENTER_HORIZONTAL) becomes 1 | 16 = 17, centred both ways.
    if (gravity != null && gravity.intValue() > 0) {
      // Gravity.CENTER_VERTICAL is always added to the horizontal gravity
      textView.setGravity(Gravity.CENTER_VERTICAL | gravity.intValue());
    }
  }

  /**
   * A null listener hides the view with GONE, so it also takes no space; otherwise the view is
   * made visible and clickable.
   */
  public static void bindClick(View view, View.OnClickListener clickListener) {
    if (clickListener == null) {
      view.setVisibility(View.GONE);
    } else {
      view.setVisibility(View.VISIBLE);
      view.setOnClickListener(clickListener);
    }
  }

  public BaseMessageView(InAppMessage message, LayoutInflater inflater) {
    super();
    this.message = message;
    this.inflater = inflater;
  }
}
