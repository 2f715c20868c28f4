/*
 * Resolves configuration values by key through three layers in order: an in-memory map, the
 * SharedPreferences behind PreferenceStore, and Android resources with the same name, falling back
 * to a default. The value a lookup settles on is usually put into the map, so later calls for that
 * key return it without reading preferences again, even if they change afterwards. The map holds
 * whichever type was cached first, so each key must always be read with the same getter, or the
 * cast on the cached value fails.
 */
package io.zalvitra.push;

import android.content.Context;

import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigProvider {

    public static final String TAG = LoggerUtils.getTag(ConfigProvider.class);

    public final Context context;
    /**
     * Holds String, Integer or Boolean values by key and is shared by all three getters; this
     * class never removes entries.
     */
    public final Map<String, Object> cache;
    public final PreferenceStore store;

    public ConfigProvider(Context context) {
        this.context = context;
        cache = Collections.synchronizedMap(new HashMap<>());
        store = new PreferenceStore(context);
    }

    public final String getString(String key, String defaultValue) {
        if (cache.containsKey(key)) {
            return (String) cache.get(key);
        }

        // Preferences take precedence over resources; whatever PreferenceStore decodes is cached
        // and returned.
        if (store.prefs.contains(key)) {
            String value = store.getDecodedString(key, defaultValue);
            cache.put(key, value);
            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, value));

            return value;
        }

        String value = defaultValue;

        if (key != null) {
            try {
                // Looks for a resource of the type named by DEF_TYPE_STRING whose name equals the
                // key, in the app's package. getIdentifier returns 0 when none exists, which keeps
                // the default.
                int valueResId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_STRING),
                        ContextUtils.getPackageName(context));

                if (valueResId == 0) {
                    LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_STRING_RESOURCE_VALUE, key, value));
                } else {
                    value = context.getResources().getString(valueResId);
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_STRING_RESOURCE_VALUE_EXCEPTION, key, value));
            }
        }

        // Only a non-empty result is cached, so a null or empty default for a missing resource is
        // looked up again on every call.
        if (value != null && !value.isEmpty()) {
            cache.put(key, value);
            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, value));
        }

        return value;
    }

    /**
     * Uses the same layering as getString but always caches the result, including the default. For
     * example, getInt("k", 5) with no preference or resource caches 5, and a later getInt("k", 9)
     * still returns 5.
     */
    public final int getInt(String key, int defaultValue) {
        if (cache.containsKey(key)) {
            return (Integer) cache.get(key);
        }

        if (store.prefs.contains(key)) {
            int value = store.prefs.getInt(key, defaultValue);
            cache.put(key, value);
            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(value)));

            return value;
        }

        int value = defaultValue;

        if (key != null) {
            try {
                int valueResId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_INTEGER), ContextUtils.getPackageName(
                        context));

                if (valueResId == 0) {
                    LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_INTEGER_RESOURCE_VALUE, key, String.valueOf(value)));
                } else {
                    value = context.getResources().getInteger(valueResId);
                }
            } catch (Exception e) {
                LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_INTEGER_RESOURCE_VALUE_EXCEPTION, key, String.valueOf(value)));
            }
        }

        cache.put(key, value);
        LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(value)));

        return value;
    }

    /**
     * Takes no default. A stored preference is read with true as its fallback, and resource
     * lookups fall back to true, so a key that is absent everywhere reads as true and is cached
     * that way.
     */
    public final boolean getBoolean(String key) {
        if (cache.containsKey(key)) {
            return (Boolean) this.cache.get(key);
        }

        if (store.prefs.contains(key)) {
            boolean value = store.prefs.getBoolean(key, true);
            this.cache.put(key, value);
            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(value)));

            return value;
        } else {
            boolean value = readBooleanResource(key);

            this.cache.put(key, value);
            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(value)));

            return value;
        }
    }

    /**
     * Returns true when the key is null, when no resource of the DEF_TYPE_BOOL type has that name,
     * or when the lookup throws. Only a resource that is found can give false.
     */
    public final boolean readBooleanResource(String key) {
        boolean fallbackValue = true;

        if (key != null) {
            try {
                int valueResId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_BOOL), ContextUtils.getPackageName(
                        context));

                if (valueResId == 0) {
                    LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_BOOLEAN_RESOURCE_VALUE, key, String.valueOf(fallbackValue)));
                    fallbackValue = true;
                } else {
                    fallbackValue = context.getResources().getBoolean(valueResId);
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_BOOLEAN_RESOURCE_VALUE_EXCEPTION, key, String.valueOf(fallbackValue)));
                fallbackValue = true;
            }
        }

        return fallbackValue;
    }
}
