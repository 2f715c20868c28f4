package io.zalvitra.message;

/**
 * Runtime configuration handed to {@link Zalvitra#configure}. Every value is static: configure
 * reads Builder.apiKey and the Settings fields and stores them in the SDK preferences.
 */
public final class ZalvitraConfig {

    public static final class Builder {
        /** The service key. When null or empty, configure falls back to the stored or resource value. */
        public static String apiKey;

        public Builder setApiKey(String apiKey) {
            Builder.apiKey = apiKey;
            return this;
        }

        public ZalvitraConfig build() {
            return new ZalvitraConfig();
        }
    }

    /**
     * Optional settings. A null value leaves the stored setting as it is.
     */
    public static final class Settings {
        public static Boolean handlePushDeepLinks;
        public static Boolean pushMoveActivityEnabled;
        public static String pushMoveActivityClassName;
        public static String pushSmallNotificationIcon;
        public static Integer inAppMessageMarginTop;
        public static Integer inAppMessageMarginBottom;
        public static Integer pushImportance;
    }
}
