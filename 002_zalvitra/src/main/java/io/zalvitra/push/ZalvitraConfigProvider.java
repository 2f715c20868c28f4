package io.zalvitra.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

/**
 * A set of methods for access to Zalvitra config values.
 *
 */
public final class ZalvitraConfigProvider extends ConfigProvider {

    /** Class tag to be used for logging. */
    public static final String logTag = LoggerUtils.getTag(ZalvitraConfigProvider.class);

    /**
     * Holds the Context passed to the constructor. Key names and resources in this class are read
     * through it.
     */
    public final Context context2;

    /**
     * Enum to describe size of icon that is used in notification.
     */
    public enum IconSize {
        large,
        small
    }

    public ZalvitraConfigProvider(final Context context) {
        super(context);
        this.context2 = context;
    }

    public final String getApiKey() {
        return getString(context2.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), "");
    }

    public final int getSmallNotificationIcon() {
        return getNotificationIcon(IconSize.small);
    }

    public final int getLargeNotificationIcon() {
        return getNotificationIcon(IconSize.large);
    }

    public final boolean isHandlePushDeepLinks() {
        return getBoolean(context2.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS));
    }

    public final boolean isPushMoveActivityEnabled() {
        return getBoolean(context2.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED));
    }

    public final String getPushMoveActivityClassName() {
        return getString(context2.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME), "");
    }

    /**
     * Tries three sources in order: a stored resource id, then a stored literal string, then the
     * bundled default text. A stored id of 0 means "not set", and a stale id that no longer
     * resolves is logged and falls through to the next source.
     */
    public final String getSettingsButtonText() {
        String keyResourceId = context2.getString(R.string.KEY_VARIABLE_NOTIFICATION_SETTINGS_BUTTON_TEXT_RES_ID);
        int notificationButtonSettingsTextResId = getInt(keyResourceId, 0);
        if (notificationButtonSettingsTextResId != 0) {
            try {
                return context2.getString(notificationButtonSettingsTextResId);
            } catch (Resources.NotFoundException e) {
                LoggerUtils.errorWithThrowable(logTag, "Notification settings button text resource was not found: " + notificationButtonSettingsTextResId, e);
            }
        }

        String keyString = context2.getString(R.string.KEY_VARIABLE_NOTIFICATION_SETTINGS_BUTTON_TEXT);
        String notificationButtonTextSettings = getString(keyString, "");
        return StringUtils.isEmpty(notificationButtonTextSettings)
                    ? context2.getString(R.string.DEFAULT_NOTIFICATION_SETTINGS_BUTTON_TEXT)
                    : notificationButtonTextSettings;
    }

    /**
     * Get application icon resource id.
     *
     * @return application icon resource id
     */
    public final int getApplicationIcon() {
        int resourceId = 0;
        String valueKey = context2.getString(R.string.KEY_VARIABLE_APPLICATION_ICON);
        if (cache.containsKey(valueKey)) {
            resourceId = (Integer) cache.get(valueKey);
        } else {
            String packageName = context2.getPackageName();
            try {
                resourceId = context2.getPackageManager().getApplicationInfo(packageName, 0).icon;
            } catch (PackageManager.NameNotFoundException e) {
                LoggerUtils.error(logTag, context2.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_APPLICATION_ICON_RESOURCE_ID_EXCEPTION, packageName));
            }
            // The id is cached even when the lookup failed. A missing package therefore yields 0
            // on every later call, and the lookup is never retried.
            cache.put(valueKey, resourceId);
        }

        return resourceId;
    }

    /**
     * Resolve default Zalvitra notification accent color.
     *
     * @return Zalvitra notification accent color
     */
    public final int getDefaultNotificationAccentColor() {
        String valueKey = context2.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_ACCENT_COLOR);
        Integer color = null;
        // Lookup order is in-memory cache, then stored preferences, then a color resource named
        // after the key. A color found by the resource lookup is cached only when one was found,
        // so a miss repeats that lookup on every call.
        if (cache.containsKey(valueKey)) {
            color = (Integer) cache.get(valueKey);
        } else if (store.prefs.contains(valueKey)) {
            color = store.prefs.getInt(valueKey, 0);
            cache.put(valueKey, color);
            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, valueKey, String.valueOf(color)));
        } else {
            if (valueKey != null) {
                try {
                    int colorRes = context.getResources().getIdentifier(
                            valueKey,
                            context.getString(R.string.DEF_TYPE_COLOR),
                            ContextUtils.getPackageName(context)
                    );
                    if (colorRes != 0) {
                        color = context.getResources().getColor(colorRes);
                    } else {
                        LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_COLOR_RESOURCE_VALUE, valueKey));
                    }
                } catch (Exception e) {
                    LoggerUtils.error(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_COLOR_RESOURCE_VALUE_EXCEPTION, valueKey, e.toString()));
                }
            }
            if (color != null) {
                cache.put(valueKey, color);
                LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, valueKey, String.valueOf(color)));
            }
        }
        if (color != null) {
            LoggerUtils.debug(logTag, context2.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_DEFAULT_NOTIFICATION_ACCENT_COLOR));
            return color;
        } else {
            // If no color was found, the result falls back to getInt on the same key with 0 as the
            // default.
            return getInt(context2.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_ACCENT_COLOR), 0);
        }
    }

    /**
     * Get notification icon resource id by icon size.
     *
     * @param iconSize size of the icon
     * @return notification icon resource id
     */
    public final int getNotificationIcon(IconSize iconSize) {
        int resourceId;
        String valueKey;

        // Every size other than large selects the small-icon key. A null iconSize throws
        // NullPointerException here.
        if (iconSize.equals(IconSize.large)) {
            valueKey = context2.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON);
        } else {
            valueKey = context2.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON);
        }
        String resourceType = context2.getString(R.string.DEF_TYPE_DRAWABLE);

        if (cache.containsKey(valueKey)) {
            resourceId = (Integer) cache.get(valueKey);
        } else if (store.prefs.contains(valueKey)) {
            String resourceName = store.getDecodedString(valueKey, "");
            // A stored value may be a full resource name. For example, "pkg:drawable/ic_push"
            // splits into array[1] = "drawable/ic_push", and the text before the "/" makes
            // resourceType "drawable". A name without ":", or without "/" after it, keeps the
            // drawable type.
            String[] array = resourceName.split(":");
            if (array.length > 1 && array[1].contains("/")) {
                resourceType = array[1].substring(0, array[1].indexOf("/"));
            }
            resourceId = context2.getResources().getIdentifier(resourceName, resourceType, ContextUtils.getPackageName(context2));
            // getIdentifier returns 0 when nothing matches. That 0 is cached like a real id, so a
            // missing icon is not looked up again.
            cache.put(valueKey, resourceId);
            LoggerUtils.debug(logTag, context2.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_NOTIFICATION_ICON_RESOURCE_ID, valueKey, resourceName));
        } else {
            // With nothing stored, the key name itself is looked up as a drawable in the app
            // package.
            resourceId = context2.getResources().getIdentifier(valueKey, resourceType, ContextUtils.getPackageName(context2));
            cache.put(valueKey, resourceId);
        }

        return resourceId;
    }

}
