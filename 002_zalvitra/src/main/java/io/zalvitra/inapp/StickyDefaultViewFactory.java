/*
 * A Dagger factory that builds a StickyDefaultView from injected providers of the layout inflater
 * and in-app message. Each get() resolves both providers again, so every call returns a new, not
 * yet inflated view.
 */
package io.zalvitra.inapp;

import android.view.LayoutInflater;

import dagger.internal.Factory;

import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.push.InAppMessageFactory;

import javax.inject.Provider;

public final class StickyDefaultViewFactory implements Factory<StickyDefaultView> {

  public final Provider<LayoutInflater> inflater;
  public final Provider<InAppMessage> message;

  public StickyDefaultViewFactory(
      Provider<LayoutInflater> inflater,
      InAppMessageFactory message) {
    this.inflater = inflater;
    this.message = message;
  }

  @Override
  public final StickyDefaultView get() {
    // Argument order is message first, then inflater, matching BaseInAppView's constructor.
    return new StickyDefaultView(message.get(), inflater.get());
  }

  public static StickyDefaultViewFactory create(
      Provider<LayoutInflater> inflater,
      InAppMessageFactory message) {
    return new StickyDefaultViewFactory(inflater, message);
  }
}
