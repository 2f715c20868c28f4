/*
 * A singleton holder for the in-app view being shown, with a logging tag built from this class.
 * The presenter field starts null.
 */
package io.zalvitra.inapp;

import io.zalvitra.message.utils.LoggerUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class InAppController  {

    public BaseInAppView presenter;

    public static final String TAG = LoggerUtils.getTag(InAppController.class);


    @Inject
    public InAppController() {
    }
}
