/*
 * Dagger factory that makes a new StickyButtonView on each get(), taking the InAppMessage and
 * LayoutInflater from their providers at that moment. create is a static shortcut for the
 * constructor.
 */
package io.zalvitra.push;

import android.view.LayoutInflater;

import dagger.internal.Factory;

import io.zalvitra.message.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public final class StickyButtonViewFactory implements Factory<StickyButtonView> {
  public final Provider<LayoutInflater> layoutInflaterProvider;

  public final Provider<InAppMessage> inAppMessageProvider;

  public StickyButtonViewFactory(Provider<LayoutInflater> layoutInflaterProvider, Provider<InAppMessage> inAppMessageProvider) {
    this.layoutInflaterProvider = layoutInflaterProvider;
    this.inAppMessageProvider = inAppMessageProvider;
  }

  @Override
  public StickyButtonView get() {
    // The message is passed first and the inflater second, to match the StickyButtonView
    // constructor, even though the fields are declared in the other order.
    return new StickyButtonView(inAppMessageProvider.get(), layoutInflaterProvider.get());
  }

  public static StickyButtonViewFactory create(
          Provider<LayoutInflater> layoutInflaterProvider, Provider<InAppMessage> inAppMessageProvider) {
    return new StickyButtonViewFactory(layoutInflaterProvider, inAppMessageProvider);
  }
}
