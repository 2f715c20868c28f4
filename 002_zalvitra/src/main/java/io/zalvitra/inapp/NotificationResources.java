/*
 * Reads notification settings through keys whose names come from string resources, falling back to
 * built-in defaults. Icon lookup resolves a configured name to a resource id and remembers the
 * result in cache under the key name. Later calls for the same size skip all resource
 * work.
 */
package io.zalvitra.inapp;

import android.content.Context;

import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.push.ConfigProvider;
import io.zalvitra.push.ContextUtils;

public final class NotificationResources extends ConfigProvider {
    public static enum NotificationIconSize {
        large,
        small
    }

    public static final String TAG = LoggerUtils.getTag(NotificationResources.class);

    public final Context context;

    public NotificationResources(Context context) {
        super(context);

        this.context = context;
    }

    public String getApiKey() {
        return getString(context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), "");
    }

    public boolean isMoveToActivityEnabled() {
        return getBoolean(context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED));
    }

    public int getIconResourceId(NotificationIconSize notificationIconSize) {
        final String iconName;

        if (notificationIconSize.equals(NotificationIconSize.large)) {
            iconName = context.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON);
        } else {
            iconName = context.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON);
        }

        String defaultDefType = context.getString(R.string.DEF_TYPE_DRAWABLE);
        int iconResourceId;

        // A cached id is returned even if it is 0, so an icon that failed to resolve once is never
        // looked up again for this instance.
        if (cache.containsKey(iconName)) {
            iconResourceId = (Integer) cache.get(iconName);
        } else if (store.prefs.contains(iconName)) {
            // The mapped name can be a bare name, "type/name" or "package:type/name". For
            // "com.example:drawable/ic_push", the part after the colon is "drawable/ic_push" and
            // defType becomes "drawable".
            final String rawName = store.getDecodedString(iconName, "");

            // "name" or "defType/name" or "packageName:defType/name"
            String defType = defaultDefType;
            final String[] parts = rawName.split(":");

            // When a colon is present, the type is taken only if the part after it has a slash;
            // "packageName:name" keeps the default type.
            if (parts.length > 1 && parts[1].contains("/")) {
                final String nameWithDefType = parts[1];
                defType = nameWithDefType.substring(0, nameWithDefType.indexOf("/"));
            }

            final String packageName = ContextUtils.getPackageName(context);
            // getIdentifier returns 0 when nothing matches, and that 0 is cached like a real id.
            iconResourceId = context.getResources().getIdentifier(rawName, defType, packageName);
            cache.put(iconName, iconResourceId);
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_NOTIFICATION_ICON_RESOURCE_ID, iconName, rawName));
        } else {
            // Without a mapping, the key text itself is treated as a drawable name in the app's
            // package.
            final String packageName = ContextUtils.getPackageName(context);
            iconResourceId = context.getResources().getIdentifier(iconName, defaultDefType, packageName);
            cache.put(iconName, iconResourceId);
        }

        return iconResourceId;
    }
}
