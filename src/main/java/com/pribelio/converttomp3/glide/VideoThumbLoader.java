/*
 * Maps strings with the videothumb: prefix to a VideoThumbFetcher for the path that follows; the
 * width and height are not used.
 */
package com.pribelio.converttomp3.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

public class VideoThumbLoader implements ModelLoader<String, Bitmap> {

    @Nullable
    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // For example, videothumb:/m/v.mp4 gives /m/v.mp4; replace strips every occurrence of the
        // prefix.
        VideoThumbFetcher videoThumbFetcher = new VideoThumbFetcher(model.replace("videothumb:", ""));
        // Keying on the full model keeps cached video thumbnails apart from audio covers of the
        // same file.
        return new LoadData<>(new ObjectKey(model), videoThumbFetcher);
    }

    @Override
    public boolean handles(@NonNull String model) {
        return model.startsWith("videothumb:");
    }
}
