/*
 * Dagger module carrying one InAppMessage and the Application, kept as a Context, for
 * InAppMessageFactory to provide.
 */
package io.zalvitra.push;

import android.app.Application;
import android.content.Context;

import dagger.Module;

import io.zalvitra.message.inappmessage.model.InAppMessage;

@Module
public final class InAppMessageModule {
    public final Context context;
    public final InAppMessage inAppMessage;

    public InAppMessageModule(InAppMessage inAppMessage, Application application) {
        this.inAppMessage = inAppMessage;
        this.context = application;
    }
}
