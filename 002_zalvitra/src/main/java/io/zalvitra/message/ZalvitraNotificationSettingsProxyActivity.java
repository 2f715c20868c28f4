/*
 * A no-UI activity that passes its launching intent to the notification settings button handler
 * and then closes itself.
 */
package io.zalvitra.message;

import android.app.Activity;
import android.os.Bundle;

import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.inapp.NotificationActions;

public class ZalvitraNotificationSettingsProxyActivity extends Activity {
    public static final String logTag = LoggerUtils.getTag(ZalvitraNotificationSettingsProxyActivity.class);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            NotificationActions.handleSettingsButtonClick(this, this.getIntent());
        }
        catch (Exception e) {
            LoggerUtils.errorWithThrowable(logTag, "Failed to route notification settings from proxy activity.", e);
        }
        finally {
            // Finishing in finally closes the activity even if the handler throws, and the zero
            // transition hides its brief appearance.
            finish();
            overridePendingTransition(0,0);
        }
    }
}
