/*
 * Dagger factory that builds a new StickyMessageView on each get call, using a layout inflater
 * provider and an InAppMessageFactory as the message provider. Each call asks both providers
 * again, so this class caches no view and no message.
 */
package io.zalvitra.push;

import android.view.LayoutInflater;

import dagger.internal.Factory;

import io.zalvitra.message.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public final class StickyMessageViewFactory implements Factory<StickyMessageView> {

	    public final Provider<LayoutInflater> inflaterProvider;

	    public final Provider<InAppMessage> messageProvider;

	    @Override
	    public final StickyMessageView get() {
	        // The view's constructor receives the message first and the inflater second, the
	        // reverse of this factory's parameter order.
	        return new StickyMessageView(this.messageProvider.get(), this.inflaterProvider.get());
	    }

	    /**
	     * Static entry point with the same argument order as the constructor; it only calls that
	     * constructor.
	     */
	    public static StickyMessageViewFactory create(Provider inflaterProvider,
	 InAppMessageFactory messageProvider) {
	       return new StickyMessageViewFactory(inflaterProvider, messageProvider);
	    }

	    public StickyMessageViewFactory(Provider inflaterProvider,
	 InAppMessageFactory messageProvider) {
	       this.inflaterProvider = inflaterProvider;
	       this.messageProvider = messageProvider;
	    }
	}
