/*
 * Builds a new, stateless AudioCoverLoader each time Glide asks, and has nothing to free on
 * teardown.
 */
package com.pribelio.converttomp3.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class AudioCoverLoaderFactory implements ModelLoaderFactory<String, InputStream> {
    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // multiFactory is ignored because the loader depends on no other loader.
        return new AudioCoverLoader();
    }

    @Override
    public void teardown() {
    }
}
