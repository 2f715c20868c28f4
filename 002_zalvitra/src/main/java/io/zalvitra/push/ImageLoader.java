package io.zalvitra.push;

import android.graphics.Bitmap;

/**
 * Downloads images for notifications.
 */
public final class ImageLoader {

    /**
     * Blocks until the download ends. Returns null when the image can't be fetched or decoded.
     */
    public Bitmap getBitmap(String url) {
        Bitmap[] result = new Bitmap[1];
        BitmapDownloader downloader = new BitmapDownloader(url, result);
        downloader.start();
        try {
            downloader.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }
}
