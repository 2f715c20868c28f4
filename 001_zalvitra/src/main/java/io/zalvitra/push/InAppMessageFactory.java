/*
 * Dagger factory that hands out the InAppMessage held by an InAppMessageModule.
 */
package io.zalvitra.push;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.zalvitra.message.inappmessage.model.InAppMessage;

public final class InAppMessageFactory implements Factory<InAppMessage> {
    public final InAppMessageModule module;

    public InAppMessageFactory(InAppMessageModule module) {
        this.module = module;
    }

    @Override
    public final InAppMessage get() {
        // Each call returns the same module-held instance; a null message makes checkNotNull throw
        // NullPointerException with this text.
        return Preconditions.checkNotNull(this.module.inAppMessage, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static InAppMessageFactory create(InAppMessageModule module) {
        return new InAppMessageFactory(module);
    }
}
