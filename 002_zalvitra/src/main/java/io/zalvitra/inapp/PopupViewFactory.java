/*
 * Builds a PopupMessageView from the current in-app message and a LayoutInflater, taking each from
 * its provider on every get call. The presenter wraps this factory in DoubleCheck.provider, so
 * within one module the view is built only once.
 */
package io.zalvitra.inapp;

import android.view.LayoutInflater;

import dagger.internal.Factory;

import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.push.InAppMessageFactory;

import javax.inject.Provider;

public final class PopupViewFactory implements Factory<PopupMessageView> {
    public final Provider<LayoutInflater> layoutInflaterProvider;

    public final Provider<InAppMessage> messageProvider;

    /**
     * Takes a raw layout inflater provider; the message provider is an InAppMessageFactory.
     */
    public PopupViewFactory(Provider layoutInflaterProvider,
                            InAppMessageFactory messageProvider) {
        this.layoutInflaterProvider = layoutInflaterProvider;
        this.messageProvider = messageProvider;
    }

    @Override
    public final PopupMessageView get() {
        return new PopupMessageView(
                messageProvider.get(),
                layoutInflaterProvider.get());
    }

    public static PopupViewFactory create(
            Provider layoutInflaterProvider, InAppMessageFactory messageProvider) {
        return new PopupViewFactory(layoutInflaterProvider, messageProvider);
    }
}
