/*
 * Dagger provider that returns the LayoutInflater from an InAppMessageModule. If the module's
 * system-service lookup yields null, get throws NullPointerException with the given message.
 */
package io.zalvitra.push;

import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutInflaterFactory implements Factory<LayoutInflater> {
    public final InAppMessageModule module;

    public LayoutInflaterFactory(InAppMessageModule module) {
        this.module = module;
    }

    @Override
    public LayoutInflater get() {
        return Preconditions.checkNotNull(module.provideLayoutInflater(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static LayoutInflaterFactory create(InAppMessageModule module) {
        return new LayoutInflaterFactory(module);
    }
}
