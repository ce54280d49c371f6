/*
 * Maps strings with the audiothumb: prefix to an AudioCoverFetcher for the file path that follows
 * the prefix.
 */
package com.pribelio.converttomp3.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class AudioCoverLoader implements ModelLoader<String, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {

        // replace strips every occurrence of the prefix text, e.g. audiothumb:/m/a.mp3 becomes
        // /m/a.mp3.
        AudioCoverFetcher fetcher = new AudioCoverFetcher(model.replace("audiothumb:", ""));
        // The cache key is the full model string, prefix included.
        return new LoadData<>(new ObjectKey(model), fetcher);
    }

    @Override
    public boolean handles(@NonNull String model) {
        return model.startsWith("audiothumb:");
    }
}
