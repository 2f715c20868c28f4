/*
 * Picks the expanded layout for an incoming push notification from the keys in its extras Bundle.
 * A URL under img_url yields a big picture style. Failing that, a URL under b_l_icon yields a
 * picture style that carries only a large icon. Either image is fetched through the ImageLoader
 * kept on the Zalvitra singleton and, if wider than tall, rescaled to a box sized from the screen
 * density. b_title, b_body, sub_txt and body fill in the title and text, and any failure along the
 * way drops through to the big text style.
 */
package io.zalvitra.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

/**
 * Holds no state of its own; the only shared state it touches is the image loader on the Zalvitra
 * singleton.
 */
public final class NotificationStyleFactory {
    public static final String TAG = LoggerUtils.getTag(NotificationStyleFactory.class);

    // Falls back to a big text style whenever no picture style could be built.
    public static NotificationCompat.Style buildStyle(final Context context, final Bundle extras) {
        // Stays null through every failure path (blank URL, null bitmap, caught exception), and
        // that null is what triggers the text fallback.
        NotificationCompat.Style style = null;
        // Once img_url is present this branch wins, even if its value is blank. A blank img_url
        // therefore skips the b_l_icon branch entirely and ends in the big text style.
        if (extras.containsKey("img_url")) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_PICTURE));
            final String bigPictureUrl;
            if (extras.containsKey("img_url") && !StringUtils.isBlank(bigPictureUrl = extras.getString("img_url"))) {
                // The loader is created lazily and stored on the singleton, so later notifications
                // reuse the same instance.
                Zalvitra mixpanel = Zalvitra.getInstance();
                if (mixpanel.imageLoader == null) {
                    LoggerUtils.debug(Zalvitra.TAG, "The Image Loader was null. Creating a new Image Loader and returning it.");
                    mixpanel.imageLoader = new ImageLoader();
                }
                // A null result is treated as a failed load and leaves style null.
                Bitmap bitmap = mixpanel.imageLoader.loadBitmap(bigPictureUrl);
                if (bitmap == null) {
                    LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_URL, bigPictureUrl));
                } else {
                    try {
                        // Only landscape bitmaps are rescaled; square and portrait images are used
                        // at their loaded size.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics displaymetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
                            // Integer arithmetic turns densityDpi into a fixed 2:1 box. For
                            // example, 480 dpi gives 480*192/160 = 576 px high and 1152 px wide.
                            // On a 1080 px wide screen the width is clamped to 1080, so the
                            // original aspect ratio is not kept.
                            int targetHeight = Math.abs(displaymetrics.densityDpi * 192 / 160);
                            int targetWidth = targetHeight * 2;
                            if (targetWidth > displaymetrics.widthPixels) {
                                targetWidth = displaymetrics.widthPixels;
                            }
                            try {
                                // If scaling throws, the assignment never happens and the unscaled
                                // bitmap is kept.
                                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                            } catch (Exception e) {
                                LoggerUtils.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_SCALE, e.toString()));
                            }
                        }
                        if (bitmap == null) {
                            LoggerUtils.warn(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_DOWNLOAD));
                        } else {
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            bigPictureStyle.bigPicture(bitmap);
                            // The second image is loaded from its own URL, and its result,
                            // possibly null, is passed straight to bigLargeIcon.
                            if (extras.containsKey("b_l_icon")) {
                                mixpanel = Zalvitra.getInstance();
                                if (mixpanel.imageLoader == null) {
                                    LoggerUtils.debug(Zalvitra.TAG, "The Image Loader was null. Creating a new Image Loader and returning it.");
                                    mixpanel.imageLoader = new ImageLoader();
                                }
                                bigPictureStyle.bigLargeIcon(mixpanel.imageLoader.loadBitmap(extras.getString("b_l_icon")));
                            } else {
                                // Without b_l_icon the expanded large icon is set explicitly to
                                // null rather than left untouched.
                                bigPictureStyle.bigLargeIcon(null);
                            }
                            String expandedText = null;
                            String expandedTitle = null;
                            if (extras.containsKey("b_body")) {
                                expandedText = extras.getString("b_body");
                            }
                            if (extras.containsKey("b_title")) {
                                expandedTitle = extras.getString("b_title");
                            }
                            // b_body takes priority as summary text. Without b_body, body is used
                            // only when sub_txt is also absent; if sub_txt is present and b_body
                            // is not, no summary is set.
                            if (expandedText != null) {
                                bigPictureStyle.setSummaryText(expandedText);
                            }
                            if (expandedTitle != null) {
                                bigPictureStyle.setBigContentTitle(expandedTitle);
                            }
                            if (extras.getString("sub_txt") == null && expandedText == null) {
                                bigPictureStyle.setSummaryText(extras.getString("body"));
                            }
                            style = bigPictureStyle;
                        }
                    } catch (Exception e) {
                        LoggerUtils.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_EXCEPTION, e.toString()));
                    }
                }
            }
        } else if (extras.containsKey("b_l_icon") && !extras.containsKey("img_url")) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_PICTURE));
            final String bigLargeIconUrl;
            if (extras.containsKey("b_l_icon") && !StringUtils.isBlank(bigLargeIconUrl = extras.getString("b_l_icon"))) {
                Zalvitra mixpanel = Zalvitra.getInstance();
                if (mixpanel.imageLoader == null) {
                    LoggerUtils.debug(Zalvitra.TAG, "The Image Loader was null. Creating a new Image Loader and returning it.");
                    mixpanel.imageLoader = new ImageLoader();
                }
                Bitmap bitmap = mixpanel.imageLoader.loadBitmap(bigLargeIconUrl);
                if (bitmap == null) {
                    LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_URL, bigLargeIconUrl));
                } else {
                    try {
                        // The icon bitmap gets the same landscape rescale as the big picture,
                        // sized to the 2:1 box.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics displaymetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
                            int targetHeight = Math.abs(displaymetrics.densityDpi * 192 / 160);
                            int targetWidth = targetHeight * 2;
                            if (targetWidth > displaymetrics.widthPixels) {
                                targetWidth = displaymetrics.widthPixels;
                            }
                            try {
                                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                            } catch (Exception e) {
                                LoggerUtils.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_SCALE, e.toString()));
                            }
                        }
                        if (bitmap == null) {
                            LoggerUtils.warn(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_DOWNLOAD));
                        } else {
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            // Only the large icon is set here; no bigPicture is supplied to this
                            // style.
                            bigPictureStyle.bigLargeIcon(bitmap);
                            String expandedText = null;
                            String expandedTitle = null;
                            if (extras.containsKey("b_body")) {
                                expandedText = extras.getString("b_body");
                            }
                            if (extras.containsKey("b_title")) {
                                expandedTitle = extras.getString("b_title");
                            }
                            if (expandedText != null) {
                                bigPictureStyle.setSummaryText(expandedText);
                            }
                            if (expandedTitle != null) {
                                bigPictureStyle.setBigContentTitle(expandedTitle);
                            }
                            if (extras.getString("sub_txt") == null && expandedText == null) {
                                bigPictureStyle.setSummaryText(extras.getString("body"));
                            }
                            style = bigPictureStyle;
                        }
                    } catch (Exception e) {
                        LoggerUtils.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_EXCEPTION, e.toString()));
                    }
                }
            }
        }
        // Also reached when neither img_url nor b_l_icon is present.
        if (style == null) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_TEXT));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            String expandedText = null;
            String expandedTitle = null;
            if (extras.containsKey("b_body")) {
                expandedText = extras.getString("b_body");
            }
            if (extras.containsKey("b_title")) {
                expandedTitle = extras.getString("b_title");
            }
            if (expandedText != null) {
                // Unlike the picture styles, the text fallback never falls back to body: without
                // b_body the big text stays unset.
                bigTextStyle.bigText(expandedText);
            }
            if (expandedTitle != null) {
                bigTextStyle.setBigContentTitle(expandedTitle);
            }
            style = bigTextStyle;
        }
        // Never null, because the block above always supplies a big text style.
        return style;
    }
}
