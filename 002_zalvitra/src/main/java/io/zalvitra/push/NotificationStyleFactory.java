/*
 * Chooses and fills the expanded notification style from a push payload bundle. If the bundle has
 * img_url, the loaded image becomes a BigPictureStyle picture; otherwise, if it has b_l_icon, that
 * image becomes the style's large icon. Wide images are first resized to fit the screen. Whenever
 * no picture style results, a BigTextStyle built from b_body and b_title is used instead, so a
 * non-null bundle always yields a style.
 */
package io.zalvitra.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

public final class NotificationStyleFactory {

    public final static String TAG = LoggerUtils.getTag(NotificationStyleFactory.class);

    /**
     * Returns null only when inputBundle is null; a missing key, blank URL, null bitmap or
     * exception on the picture paths leads to the text style instead.
     */
    public static NotificationCompat.Style createStyle(
            Context context,
            Bundle inputBundle) {
        NotificationCompat.Style style = null;
        String largeIconUrl;
        String imageUrl;
        String body;
        // img_url takes precedence: a bundle with both img_url and b_l_icon goes down this branch,
        // and b_l_icon then serves only as the big large icon.
        if (inputBundle != null && inputBundle.containsKey("img_url")) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_PICTURE));
            if (inputBundle.containsKey("img_url")) {
                imageUrl = inputBundle.getString("img_url");
                // A blank URL loads nothing and leaves style null, so the text fallback below
                // applies.
                if (!StringUtils.isBlank(imageUrl)) {
                    Bitmap bitmap = Zalvitra.getInstance().getImageLoader().getBitmap(imageUrl);
                    // A null bitmap, such as from a failed load, is logged and also leads to the
                    // text fallback.
                    if (bitmap == null) {
                        LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_URL, imageUrl));
                    } else {
                        try {
                            // Wide images are scaled to twice their target height, capped at the screen width.
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(context);
                                // Example: if this returns 256 and the screen is 480 pixels wide,
                                // width becomes 512 and is capped to 480, so a 1000x400 image is
                                // stretched to 480x256 without keeping its aspect ratio; square or
                                // tall images are not resized.
                                int height = DisplayUtils.getBigPictureHeight(displayMetrics.densityDpi);
                                int width = height * 2;
                                int screenWidth = displayMetrics.widthPixels;
                                if (width > screenWidth) {
                                    width = screenWidth;
                                }
                                try {
                                    // If scaling throws, the error is logged and the unscaled
                                    // bitmap is kept, since the assignment never happens.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                } catch (Exception e) {
                                    LoggerUtils.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_SCALE, e.toString()));
                                }
                            }
                            if (bitmap == null) {
                                LoggerUtils.info(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_DOWNLOAD));
                            } else {
                                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                                // style is set before the remaining setup, so an exception later
                                // in this try is caught below and resets it to null, sending the
                                // method to the text fallback.
                                style = bigPictureStyle;
                                bigPictureStyle.bigPicture(bitmap);
                                // The b_l_icon image is loaded through the same loader; without
                                // that key the large icon is set to null explicitly.
                                if (inputBundle.containsKey("b_l_icon")) {
                                    ((NotificationCompat.BigPictureStyle) style).bigLargeIcon(Zalvitra.getInstance().getImageLoader().getBitmap(inputBundle.getString("b_l_icon")));
                                } else {
                                    ((NotificationCompat.BigPictureStyle) style).bigLargeIcon((Bitmap) null);
                                }
                                String title = null;
                                // b_body becomes the summary text and b_title the expanded title;
                                // a key present with a null value is treated like an absent one.
                                if (inputBundle.containsKey("b_body")) {
                                    body = inputBundle.getString("b_body");
                                } else {
                                    body = null;
                                }
                                if (inputBundle.containsKey("b_title")) {
                                    title = inputBundle.getString("b_title");
                                }
                                if (body != null) {
                                    ((NotificationCompat.BigPictureStyle) style).setSummaryText(body);
                                }
                                if (title != null) {
                                    ((NotificationCompat.BigPictureStyle) style).setBigContentTitle(title);
                                }
                                // The plain body value is the last summary fallback, used only
                                // when getString gives null for both sub_txt and b_body; if body
                                // is also absent, the summary is set to null.
                                if (inputBundle.getString("sub_txt") == null && body == null) {
                                    ((NotificationCompat.BigPictureStyle) style).setSummaryText(inputBundle.getString("body"));
                                }
                            }
                        } catch (Exception e) {
                            LoggerUtils.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_EXCEPTION, e.toString()));
                            // Discards the partly built picture style so the text style is built
                            // instead.
                            style = null;
                        }
                    }
                }
            }
        } else if (inputBundle != null && inputBundle.containsKey("b_l_icon") && !inputBundle.containsKey("img_url")) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_PICTURE));
            if (inputBundle.containsKey("b_l_icon")) {
                largeIconUrl = inputBundle.getString("b_l_icon");
                if (!StringUtils.isBlank(largeIconUrl)) {
                    Bitmap bitmap = Zalvitra.getInstance().getImageLoader().getBitmap(largeIconUrl);
                    if (bitmap == null) {
                        LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_URL, largeIconUrl));
                    } else {
                        try {
                            // Wide images are scaled to twice their target height, capped at the screen width.
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(context);
                                int height = DisplayUtils.getBigPictureHeight(displayMetrics.densityDpi);
                                int width = height * 2;
                                int screenWidth = displayMetrics.widthPixels;
                                if (width > screenWidth) {
                                    width = screenWidth;
                                }
                                try {
                                    // As above, a failed resize keeps the original bitmap.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                } catch (Exception e) {
                                    LoggerUtils.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_SCALE, e.toString()));
                                }
                            }
                            if (bitmap == null) {
                                LoggerUtils.info(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_DOWNLOAD));
                            } else {
                                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                                style = bigPictureStyle;
                                // The bitmap is the only image in this style; the title and
                                // summary rules below match the img_url path.
                                bigPictureStyle.bigLargeIcon(bitmap);
                                String title = null;
                                if (inputBundle.containsKey("b_body")) {
                                    body = inputBundle.getString("b_body");
                                } else {
                                    body = null;
                                }
                                if (inputBundle.containsKey("b_title")) {
                                    title = inputBundle.getString("b_title");
                                }
                                if (body != null) {
                                    ((NotificationCompat.BigPictureStyle) style).setSummaryText(body);
                                }
                                if (title != null) {
                                    ((NotificationCompat.BigPictureStyle) style).setBigContentTitle(title);
                                }
                                if (inputBundle.getString("sub_txt") == null && body == null) {
                                    ((NotificationCompat.BigPictureStyle) style).setSummaryText(inputBundle.getString("body"));
                                }
                            }
                        } catch (Exception e) {
                            LoggerUtils.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_EXCEPTION, e.toString()));
                            // Discards the partly built style, as on the img_url path.
                            style = null;
                        }
                    }
                }
            }
        }
        // Covers every case where no picture style was built, including a bundle with neither
        // image key.
        if (style == null) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_TEXT));
            // A null bundle skips this block, so null is returned.
            if (inputBundle != null) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                style = bigTextStyle;
                String title = null;
                if (inputBundle.containsKey("b_body")) {
                    body = inputBundle.getString("b_body");
                } else {
                    body = null;
                }
                if (inputBundle.containsKey("b_title")) {
                    title = inputBundle.getString("b_title");
                }
                // Unlike the picture paths, there is no fallback to body here; without b_body the
                // style carries no big text.
                if (body != null) {
                    ((NotificationCompat.BigTextStyle) style).bigText(body);
                }
                if (title != null) {
                    ((NotificationCompat.BigTextStyle) style).setBigContentTitle(title);
                }
            }
        }
        return style;
    }
}
