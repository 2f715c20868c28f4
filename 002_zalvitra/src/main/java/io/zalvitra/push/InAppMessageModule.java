/*
 * Dagger module that supplies one fixed InAppMessage and a LayoutInflater from the Application
 * context, both given to its constructor. InAppMessageFactory and LayoutInflaterFactory call these
 * @Provides methods.
 */
package io.zalvitra.push;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import dagger.Module;
import dagger.Provides;

import io.zalvitra.message.inappmessage.model.InAppMessage;

@Module
public final class InAppMessageModule {
    public final Context context;

    public final InAppMessage inAppMessage;

    /**
     * The inflater comes from the Application context passed in.
     */
    @Provides
    public final LayoutInflater provideLayoutInflater() {
        return (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Provides
    public final InAppMessage provideInAppMessage() {
        // The same instance is returned on every call; a null message makes
        // InAppMessageFactory.get throw.
        return this.inAppMessage;
    }

    public InAppMessageModule(InAppMessage inAppMessage, Application context) {
        this.inAppMessage = inAppMessage;
        this.context = context;
    }
}
