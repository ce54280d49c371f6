/*
 * Builds a video thumbnail Bitmap for a path and reports it to Glide. It tries the platform
 * thumbnail maker first and falls back to MediaFileUtils.getThumbnail.
 */
package com.pribelio.converttomp3.glide;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.pribelio.converttomp3.media2.MediaFileUtils;

/**
 * Produces the Bitmap synchronously on the calling thread. cancel and cleanup are empty, so a started
 * load always runs to the end.
 */
public class VideoThumbFetcher implements DataFetcher<Bitmap> {
    private final String path;

    VideoThumbFetcher(String path) {
        this.path = path;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
        // MINI_KIND selects the platform's mini thumbnail size; a null result sends the path to
        // the fallback.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if(bitmap == null){
            bitmap = MediaFileUtils.getThumbnail(path);
        }

        // Only a null from both attempts fails the load, and the error message carries the path.
        if(bitmap != null){
            callback.onDataReady(bitmap);
        }else {
            callback.onLoadFailed(new IllegalArgumentException("FFmpeg canot load thumb of " + path));
        }
    }


    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL marks the data as read from the device rather than fetched remotely.
        return DataSource.LOCAL;
    }
}
