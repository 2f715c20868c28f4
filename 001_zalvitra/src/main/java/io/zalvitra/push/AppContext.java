/*
 * Injectable singleton that hands out the Android Application object through one final public
 * field.
 */
package io.zalvitra.push;

import android.app.Application;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class AppContext {

  public final Application application;

  @Inject
  public AppContext(Application application) {
    super();
    this.application = application;
  }
}
