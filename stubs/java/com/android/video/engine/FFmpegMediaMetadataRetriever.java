package com.android.video.engine;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's FFmpegMediaMetadataRetriever (FFmpegMediaMetadataRetriever of the
 * native ffmpeg library). Its natives live in the stand-in libvideokit.so (stubs/native/videokit.c),
 * which reads metadata with ffprobe and frames with ffmpeg.
 */
public class FFmpegMediaMetadataRetriever {

    static {
        System.loadLibrary("videokit");
    }

    private String path;
    private Map<String, String> metadata = new HashMap<>();

    /**
     * @throws IllegalArgumentException when the file is missing or not readable media
     */
    public void setDataSource(String path) throws IllegalArgumentException {
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        Map<String, String> values = new HashMap<>();
        for (String line : nativeProbe(path).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        this.path = path;
        this.metadata = values;
    }

    /**
     * Keys as the engine names them: "duration" (ms), "video_width", "video_height", "rotate",
     * and the container tags ("title", "album", "artist", "genre", ...); null when absent.
     */
    public String extractMetadata(String key) {
        return metadata.get(key);
    }

    public Bitmap getFrameAtTime() {
        return getFrameAtTime(0, OPTION_CLOSEST_SYNC);
    }

    /**
     * The frame at timeUs (OPTION_CLOSEST) or the key frame at or before it (the sync options),
     * unrotated; null when there is none.
     */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        if (path == null) {
            throw new IllegalStateException("no data source");
        }
        int width = parse(extractMetadata("video_width"));
        int height = parse(extractMetadata("video_height"));
        if (width <= 0 || height <= 0) {
            return null;
        }
        byte[] rgba = nativeFrame(path, Math.max(0, timeUs), option == OPTION_CLOSEST, width, height);
        if (rgba == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        return bitmap;
    }

    public void release() {
        path = null;
        metadata = new HashMap<>();
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The option values of the engine (and of android.media.MediaMetadataRetriever). */
    public static final int OPTION_CLOSEST_SYNC = 2;
    public static final int OPTION_CLOSEST = 3;

    private static native String nativeProbe(String path);

    private static native byte[] nativeFrame(String path, long timeUs, boolean exact, int width, int height);
}
