/*
 * Counts down five seconds in one-second ticks, then runs its callback once; the ticks themselves
 * do nothing.
 */
package io.zalvitra.inapp;

import android.os.CountDownTimer;

public final class DismissTimer extends CountDownTimer{
    public final CountdownTimerHolder.Callback callback;
    private static final long DEFAULT_MILLIS_UNTIL_FINISHED = 5000L;
    private static final long DEFAULT_COUNT_DOWN_INTERVAL = 1000L;

    public DismissTimer(final CountdownTimerHolder.Callback callback) {
        // Nothing runs until start is called, as displayView does.
        super(DEFAULT_MILLIS_UNTIL_FINISHED, DEFAULT_COUNT_DOWN_INTERVAL);
        this.callback = callback;
    }

    @Override
    public final void onTick(long millisUntilFinished) { }

    @Override
    public final void onFinish() {
        // A null callback makes the timer finish silently.
        if (this.callback != null) {
            this.callback.onFinish();
        }
    }
}
