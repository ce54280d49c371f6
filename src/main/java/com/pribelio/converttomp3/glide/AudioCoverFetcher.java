/*
 * Reads the picture embedded in an audio file's metadata and hands Glide its bytes as a stream.
 * AudioCoverLoader creates one fetcher per request with the prefix already stripped from the path.
 * All work happens inside loadData, so cleanup and cancel have nothing to release or stop.
 */
package com.pribelio.converttomp3.glide;

import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.pribelio.converttomp3.media2.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

public class AudioCoverFetcher implements DataFetcher<InputStream> {
    private final String path;

    public AudioCoverFetcher(String path) {
        this.path = path;
    }

    /**
     * Lets checked exceptions escape loadData without being declared.
     */
    @SneakyThrows
    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // This is null when the file has no embedded picture; that case ends the request
            // through onLoadFailed.
            byte[] bytes = retriever.getEmbeddedPicture();
            if (bytes != null) {
                InputStream inputStream = new ByteArrayInputStream(bytes);
                callback.onDataReady(inputStream);
            } else {
                DebugLog.log("AudioCoverFetcher can't not load " + path);
                callback.onLoadFailed(new IllegalArgumentException("No found"));
            }
        } finally {
            // Released in finally, so the retriever is freed on success, on a missing picture and
            // when setDataSource throws.
            retriever.release();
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
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
