package io.zalvitra.push;

public final class PushKeys {

    public static final String ID;
    public static final String CAMPAIGN_ID;
    public static final String TITLE;
    public static final String BODY;
    public static final String NOTIF_COLOR;
    public static final String CATEGORY;
    public static final String NOTIF_CHANNEL_ID;
    public static final String VISIBILITY;
    public static final String NOTIF_IMAGE;
    public static final String HASH;
    public static final String DELIVERY_COUNT;
    public static final String DEEP_LINK;
    public static final String URL_LINK;

    static {
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        ID = StringCipher.decrypt("");
        CAMPAIGN_ID = StringCipher.decrypt("");
        TITLE = StringCipher.decrypt("");
        BODY = StringCipher.decrypt("");
        NOTIF_COLOR = StringCipher.decrypt("");
        CATEGORY = StringCipher.decrypt("");
        NOTIF_CHANNEL_ID = StringCipher.decrypt("");
        VISIBILITY = StringCipher.decrypt("");
        NOTIF_IMAGE = StringCipher.decrypt("");
        HASH = StringCipher.decrypt("");
        DELIVERY_COUNT = StringCipher.decrypt("");
        DEEP_LINK = StringCipher.decrypt("");
        URL_LINK = StringCipher.decrypt("");
    }
}
