/*
 * Holds thirteen string constants for push payload fields, each assigned once from
 * StringCodec.decode when the class is initialized.
 */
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
        // Six decode calls run first and their results are dropped; the named constants are then
        // assigned in declaration order, before any of them can be read.
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        ID = StringCodec.decode("");
        CAMPAIGN_ID = StringCodec.decode("");
        TITLE = StringCodec.decode("");
        BODY = StringCodec.decode("");
        NOTIF_COLOR = StringCodec.decode("");
        CATEGORY = StringCodec.decode("");
        NOTIF_CHANNEL_ID = StringCodec.decode("");
        VISIBILITY = StringCodec.decode("");
        NOTIF_IMAGE = StringCodec.decode("");
        HASH = StringCodec.decode("");
        DELIVERY_COUNT = StringCodec.decode("");
        DEEP_LINK = StringCodec.decode("");
        URL_LINK = StringCodec.decode("");
    }
}
