package io.zalvitra.push;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen metrics for scaling a notification's big picture.
 */
public final class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * 192 dp in pixels for the given density, e.g. 384 at 320 dpi.
     */
    public static int getBigPictureHeight(int densityDpi) {
        return Math.abs(densityDpi * 192 / DisplayMetrics.DENSITY_DEFAULT);
    }
}
