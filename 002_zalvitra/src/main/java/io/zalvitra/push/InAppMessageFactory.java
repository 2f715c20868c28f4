/*
 * Dagger provider that hands out the InAppMessage held by an InAppMessageModule.
 * Preconditions.checkNotNull makes get throw NullPointerException with the given message if the
 * module holds null.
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
    public InAppMessage get() {
        return Preconditions.checkNotNull(module.provideInAppMessage(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static InAppMessageFactory create(InAppMessageModule module) {
        return new InAppMessageFactory(module);
    }
}
