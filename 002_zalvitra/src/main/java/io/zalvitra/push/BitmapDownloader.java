/*
 * Background thread that fetches an image over HTTP and decodes it into a Bitmap, handing the
 * result back through an array the caller supplies.
 */
package io.zalvitra.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapDownloader extends Thread {

    public final String url;
    /**
     * One-element out-parameter: run writes only slot 0, so the caller should read it after the
     * thread has finished, for example after join.
     */
    public final Bitmap[] result;

    public BitmapDownloader(String url, Bitmap[] result) {
        this.url = url;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            final URL url = new URL(this.url);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                this.result[0] = BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad URL or an I/O error, leaves slot 0 null; decodeStream
            // itself also returns null for data it cannot decode.
            this.result[0] = null;
        }
    }
}
