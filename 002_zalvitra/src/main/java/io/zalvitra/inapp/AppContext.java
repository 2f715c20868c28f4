/*
 * A singleton that holds the injected Application so other code can reach it.
 */
package io.zalvitra.inapp;

import android.app.Application;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class AppContext {

    public final Application application;

    @Inject
    public AppContext(Application application) {
        this.application = application;
    }

}
