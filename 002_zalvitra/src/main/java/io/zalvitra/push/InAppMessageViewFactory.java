/*
 * Dagger factory that builds a fresh StickyDefaultView on every get() call, reading the in-app
 * message and layout inflater from their providers at that moment.
 */
package io.zalvitra.push;

import android.view.LayoutInflater;

import dagger.internal.Factory;

import io.zalvitra.message.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public final class InAppMessageViewFactory implements Factory<StickyDefaultView> {
    public final Provider<LayoutInflater> layoutInflaterProvider;
    public final Provider<InAppMessage> inAppMessageProvider;

    public InAppMessageViewFactory(
            Provider<LayoutInflater> layoutInflaterProvider,
            Provider<InAppMessage> inAppMessageProvider) {
        this.layoutInflaterProvider = layoutInflaterProvider;
        this.inAppMessageProvider = inAppMessageProvider;
    }

    @Override
    public final StickyDefaultView get() {
        // The providers are read on each call, so every view gets whatever message the provider
        // holds at that moment.
        return new StickyDefaultView(inAppMessageProvider.get(), layoutInflaterProvider.get());
    }

    /**
     * Raw providers pass unchecked, so a wrongly typed provider fails only later, when get() uses
     * its value.
     */
    public static InAppMessageViewFactory create(
            Provider layoutInflaterProvider,
            Provider inAppMessageProvider) {
        return new InAppMessageViewFactory(layoutInflaterProvider, inAppMessageProvider);
    }
}
