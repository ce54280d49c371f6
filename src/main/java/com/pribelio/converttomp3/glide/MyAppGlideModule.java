/*
 * Glide module that registers the app's two String loaders, one turning videothumb: strings into
 * Bitmaps and one turning audiothumb: strings into InputStreams; applyOptions keeps the library
 * defaults.
 */
package com.pribelio.converttomp3.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        //Register a Factory for VideoThumbLoader
        registry.prepend(String.class, Bitmap.class, new VideoThumbLoaderFactory());
        // prepend puts each factory ahead of Glide's built-in String loaders, so prefixed strings
        // reach these first, while the handles checks let other strings pass on.
        registry.prepend(String.class, InputStream.class, new AudioCoverLoaderFactory());
    }
}
