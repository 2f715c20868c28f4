/*
 * A no-UI activity that passes its launching intent to the notification action click handler and
 * then closes itself.
 */
package io.zalvitra.message;

import android.app.Activity;
import android.os.Bundle;

import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.inapp.NotificationActions;

public class ZalvitraNotificationActionProxyActivity extends Activity {
    public static final String logTag = LoggerUtils.getTag(ZalvitraNotificationActionProxyActivity.class);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            NotificationActions.handleActionClick(this, this.getIntent());
        }
        catch (Exception e) {
            LoggerUtils.errorWithThrowable(logTag, "Failed to route notification action from proxy activity.", e);
        }
        finally {
            // Finishing in finally closes the activity even when the handler throws, and the zero
            // animations keep the pass-through invisible.
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
