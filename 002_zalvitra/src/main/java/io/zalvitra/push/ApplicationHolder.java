/*
 * Singleton holder that gets the Application through constructor injection and exposes it as a
 * public final field.
 */
package io.zalvitra.push;

import android.app.Application;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class ApplicationHolder {
    @Inject
    public ApplicationHolder(Application paramApplication) {
        this.application = paramApplication;
    }

    public final Application application;
}
