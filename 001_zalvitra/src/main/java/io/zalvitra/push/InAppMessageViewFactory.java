/*
 * Dagger factory that builds a new StickyButtonHolder on each get(), pulling an InAppMessage and a
 * LayoutInflater from its two providers. The InAppMessageFactory is stored as the message
 * provider, which compiles only because it is a Provider<InAppMessage>.
 */
package io.zalvitra.push;

import android.view.LayoutInflater;

import dagger.internal.Factory;

import io.zalvitra.message.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public final class InAppMessageViewFactory implements Factory<StickyButtonHolder> {
  public final Provider<LayoutInflater> inflaterProvider;
  public final Provider<InAppMessage> inAppMessageProvider;

  public InAppMessageViewFactory(
      Provider<LayoutInflater> inflaterProvider, InAppMessageFactory inAppMessageFactory) {
    this.inflaterProvider = inflaterProvider;
    this.inAppMessageProvider = inAppMessageFactory;
  }

  @Override
  public final StickyButtonHolder get() {
    // The holder takes the message first and the inflater second.
    return new StickyButtonHolder(inAppMessageProvider.get(), inflaterProvider.get());
  }

  public static InAppMessageViewFactory create(
      Provider<LayoutInflater> inflaterProvider, InAppMessageFactory inAppMessageFactory) {
    return new InAppMessageViewFactory(inflaterProvider, inAppMessageFactory);
  }
}
