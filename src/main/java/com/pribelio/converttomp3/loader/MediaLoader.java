package com.pribelio.converttomp3.loader;

import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.PathUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds a VideoItem for one file on disk, in MediaStoreHelper's slot mapping: name holds the
 * file path, path the title, size the duration in ms, duration the byte size, and dateModified is
 * in seconds.
 */
public class MediaLoader {

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "m4v", "mkv", "webm", "avi", "mov", "3gp", "3g2", "flv", "wmv", "mpg", "mpeg", "ts", "mts");

    /** Null when the file does not exist. */
    public static VideoItem loadVideoFile(String filePath) {
        return MediaFileUtils.fileExists(filePath) ? load(filePath, MediaFileUtils.getVideoDuration(filePath)) : null;
    }

    /** Null when the file does not exist. */
    public static VideoItem loadAudioFile(String filePath) {
        return MediaFileUtils.fileExists(filePath) ? load(filePath, MediaFileUtils.getMediaDuration(filePath)) : null;
    }

    public static boolean isVideoFile(String filePath) {
        String extension = PathUtils.getExtension(filePath);
        return extension != null && VIDEO_EXTENSIONS.contains(extension.toLowerCase(Locale.ENGLISH));
    }

    private static VideoItem load(String filePath, long durationMs) {
        File file = new File(filePath);
        VideoItem item = new VideoItem();
        item.setName(file.getAbsolutePath());
        item.setPath(PathUtils.getBaseName(filePath));
        item.setFolder(file.getAbsolutePath());
        item.setSize(Math.max(0, durationMs));
        item.setDuration(file.length());
        item.setDateModified(file.lastModified() / 1000);
        return item;
    }
}
