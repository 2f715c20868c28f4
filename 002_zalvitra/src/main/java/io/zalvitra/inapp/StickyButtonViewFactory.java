/*
 * A Dagger factory that builds a StickyButtonView from an injected LayoutInflater and an in-app
 * message provider. Both providers are resolved on every get(), so each call makes a new view.
 */
package io.zalvitra.inapp;

import android.view.LayoutInflater;

import dagger.internal.Factory;

import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.push.InAppMessageFactory;

import javax.inject.Provider;

public final class StickyButtonViewFactory implements Factory<StickyButtonView> {

  public final Provider<LayoutInflater> inflater;
  public final Provider<InAppMessage> message;

  public StickyButtonViewFactory(
      Provider<LayoutInflater> inflater,
      InAppMessageFactory message) {
    this.inflater = inflater;
    // The InAppMessageFactory is stored as a Provider of InAppMessage.
    this.message = message;
  }

  @Override
  public final StickyButtonView get() {
    return new StickyButtonView(message.get(), inflater.get());
  }

  /**
   * Static entry point matching the constructor, so callers never need the constructor.
   */
  public static StickyButtonViewFactory create(
      Provider<LayoutInflater> inflater,
      InAppMessageFactory message) {
    return new StickyButtonViewFactory(inflater, message);
  }
}
