/*
 * Injectable holder of one mutable CountDownTimer, with a finish Callback interface.
 */
package io.zalvitra.inapp;

import android.os.CountDownTimer;

import javax.inject.Inject;

public final class CountdownTimerHolder {

    public CountDownTimer timer;

    @Inject
    public CountdownTimerHolder() {
    }


    public interface Callback {
        void onFinish();
    }
}
