/*
 * Builds the sticky banner form of an in-app message. bind inflates the sticky layout and keeps
 * references to its views. Only for the STICKY_DEFAULT type does it apply the background color,
 * close icon image, body text, button listeners and rounded corners; for any other type the views
 * stay as inflated. For every type, bind hands the message click listener to the root layout as
 * its dismiss listener and returns a layout listener that unregisters itself on the first layout
 * pass. getRootLayout returns null until bind has run.
 */
package io.zalvitra.push;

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

public final class StickyMessageView extends BaseMessageView {
  public ZalvitraLinearLayout rootLayout;
  public LinearLayout containerLayout;
  public CardView cardContainer;
  public TextView bodyText;
  public ImageView closeImage;
  /**
   * One listener per view instance; bind returns this same object each time it is called.
   */
  public final GlobalLayoutListener layoutListener = new GlobalLayoutListener();
  /**
   * Set only in the STICKY_DEFAULT branch and null otherwise.
   */
  public DisplayMetrics displayMetrics = null;

  @Inject
  @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
  public StickyMessageView(InAppMessage inAppMessage, LayoutInflater inflater) {
    super(inAppMessage, inflater);
  }

  @Override
  @NonNull
  public final ViewTreeObserver.OnGlobalLayoutListener bind(HashMap actionListeners, View.OnClickListener messageClickListener) {
    // Inflated with a null parent, so layout params on the XML root are not applied until the view
    // is added to a container.
    View layoutView = this.inflater.inflate(R.layout.sticky_default, null);
    this.rootLayout = (ZalvitraLinearLayout)layoutView.findViewById(R.id.layoutRoot);
    this.containerLayout = (LinearLayout)layoutView.findViewById(R.id.layoutContainer);
    this.cardContainer = (CardView)layoutView.findViewById(R.id.cardContainer);
    this.bodyText = (TextView)layoutView.findViewById(R.id.txtStickyBody);
    this.closeImage = (ImageView)layoutView.findViewById(R.id.imgClose);
    // Every styling step below applies only to this message type.
    if (this.message.getMessageType().equals(MessageType.STICKY_DEFAULT)) {
      this.displayMetrics = layoutView.getResources().getDisplayMetrics();
      String backgroundColor = this.message.getBackgroundColor();
      if (!(StringUtils.isBlank(backgroundColor))) {
        this.containerLayout.setBackgroundColor(Color.parseColor(backgroundColor));
      }

      String closeUrl = this.message.getCloseUrl();
      if (!(StringUtils.isBlank(closeUrl))) {
        // Glide loads the close icon from the URL asynchronously into the image view.
        Glide.with(this.closeImage.getContext()).load(closeUrl).into(this.closeImage);
      }

      bindText(this.bodyText, this.message.getBody());
      // The POSITIVE listener goes on the body text and the NEGATIVE one on the close icon; a
      // missing entry hides that view through bindClick.
      bindClick(this.bodyText, (View.OnClickListener)actionListeners.get(ButtonType.POSITIVE));
      bindClick(this.closeImage, (View.OnClickListener)actionListeners.get(ButtonType.NEGATIVE));
      // Only the value 1 means rounded corners. The 10 dp radius is converted to pixels, for
      // example 20 px at a display density of 2.0.
      boolean isRound = this.message.getIsRound().intValue() == 1;
      float radius = 10.0F;
      if (isRound) {
        // corner radius in dp
        this.cardContainer.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, this.displayMetrics));
      }
    }

    // Runs for every message type, outside the STICKY_DEFAULT branch.
    this.rootLayout.setDismissListener(messageClickListener);
    return layoutListener;
  }

  @Override
  @NonNull
  public ZalvitraLinearLayout getRootLayout() {
    return this.rootLayout;
  }

  public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Removes itself on the first callback, so it fires at most once per registration and does
     * nothing else.
     */
    public final void onGlobalLayout() {
      rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
