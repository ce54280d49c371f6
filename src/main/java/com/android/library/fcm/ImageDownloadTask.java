/*
 * Downloads one image on AsyncTask's background thread and hands the decoded Bitmap to a callback
 * on the main thread; execute takes the URL as its first argument.
 */
package com.android.library.fcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/** Downloads an image URL off the main thread; the callback gets null when there is no URL or the download fails. */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageLoadCallback callback;

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);
    }

    public ImageDownloadTask(Context context, ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first argument is read, and a null or empty URL skips the network.
        if (TextUtils.isEmpty(urls[0])) return null;
        try {
            URLConnection connection = new URL(urls[0]).openConnection();
            // Ten-second limits keep a stalled server from holding the background thread for long.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, so the callback gets null
                // then too; try-with-resources closes the stream either way.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.d("ImageDownloadTask", "image download failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onImageLoaded(bitmap);
    }
}
