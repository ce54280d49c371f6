/*
 * Supplies Glide with a new VideoThumbLoader on each build; the loader holds no state and needs no
 * other loaders, so multiFactory goes unused and teardown is empty.
 */
package com.pribelio.converttomp3.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class VideoThumbLoaderFactory implements ModelLoaderFactory<String, Bitmap> {
    @NonNull
    @Override
    public ModelLoader<String, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new VideoThumbLoader();
    }

    @Override
    public void teardown() {
    }
}
