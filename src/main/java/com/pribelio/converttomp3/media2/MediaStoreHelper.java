/*
 * Reads and writes Android MediaStore video and audio rows as VideoItem objects, and groups videos
 * by parent directory into VideoGroup. One field mapping is used in both directions: row id into
 * rotation, title into path, _data (the file path) into name, the duration column into size and
 * the byte-size column into duration. Items read by the queries can therefore be written back by
 * the insert and update methods. The three folder queries drop rows whose file is gone from disk
 * and fill a duration by probing the file, which queryVideoByPath does for every kept row. Insert
 * and update exceptions are printed and the method returns normally.
 */
package com.pribelio.converttomp3.media2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.video.engine.FFmpegMediaMetadataRetriever;
import com.pribelio.converttomp3.loader.MediaLoader;
import com.pribelio.converttomp3.media.VideoGroup;
import com.pribelio.converttomp3.media.VideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreHelper {

    /**
     * Collects DATE_MODIFIED values, which MediaStore stores as seconds since the epoch, in the
     * provider's row order. Any exception ends the scan and returns what was gathered so far,
     * possibly nothing.
     */
    public static List<Long> listModifiedTimes(Context context) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED};
        List<Long> result = new ArrayList<>();
        try {
            Cursor query = context.getContentResolver().query(uri, columns, null, null, null);
            if (query != null) {
                while (query.moveToNext()) {
                    String data = query.getString(query.getColumnIndex(MediaStore.Video.Media.DATA));
                    // A row counts only when its path is non-null and does not contain
                    // MediaFileUtils.getDefaultStudioPath() as a substring.
                    if (!(data == null || data.contains(MediaFileUtils.getDefaultStudioPath()))) {
                        result.add(query.getLong(query.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
                    }
                }
                query.close();
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * A missing file inserts nothing. Otherwise MediaLoader builds the item from the path and
     * insertAudioRecord writes it, and that method skips a null item.
     */
    public static void addAudioFile(Context context, String audioFilePath) {
        if (MediaFileUtils.fileExists(audioFilePath)) {
            insertAudioRecord(context, MediaLoader.loadVideoFile(audioFilePath));
        }
    }

    /**
     * The capacity of 1 is only a starting size; the map grows to hold all five values written
     * with the shared mapping.
     */
    public static void insertAudioRecord(Context context, VideoItem video) {
        if (video != null) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Audio.Media.TITLE, video.getPath());
            contentValues.put(MediaStore.Audio.Media.DATA, video.getName());
            contentValues.put(MediaStore.Audio.Media.DURATION, video.getSize());
            contentValues.put(MediaStore.Audio.Media.SIZE, video.getDuration());
            contentValues.put(MediaStore.Audio.Media.DATE_MODIFIED, video.getDateModified());
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            try {
                context.getContentResolver().insert(uri, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as addAudioFile, ending in insertVideoRecord for the video table.
     */
    public static void addVideoFile(Context context, String videoFilePath) {
        if (MediaFileUtils.fileExists(videoFilePath)) {
            insertVideoRecord(context, MediaLoader.loadAudioFile(videoFilePath));
        }
    }

    /**
     * Same mapping and error handling as insertAudioRecord, written to the video table's external
     * content URI.
     */
    public static void insertVideoRecord(Context context, VideoItem video) {
        if (video != null) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Video.Media.TITLE, video.getPath());
            contentValues.put(MediaStore.Video.Media.DATA, video.getName());
            contentValues.put(MediaStore.Video.Media.DURATION, video.getSize());
            contentValues.put(MediaStore.Video.Media.SIZE, video.getDuration());
            contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, video.getDateModified());
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            try {
                context.getContentResolver().insert(uri, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With isValidationActive false, MediaLoader.isVideoFile decides which paths count. With it
     * true, that result is replaced, and only paths not ending in ".mp4" (case-sensitive) are
     * kept. Each kept file must also exist on disk. The returned HashMap is keyed by directory
     * path and has no defined iteration order.
     */
    public static Map<String, VideoGroup> queryVideoAlbums(Context context, boolean isValidationActive) {
        Map<String, VideoGroup> videoAlbums = new HashMap<>();
        // Sorting by date_modified descending means each group's list, filled in cursor order,
        // starts with its newest video.
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED}, null, null, "date_modified DESC");
        if (query != null) {
            while (query.moveToNext()) {
                VideoItem videoItem = new VideoItem();
                videoItem.setRotation(query.getInt(query.getColumnIndex(MediaStore.Video.Media._ID)));
                videoItem.setPath(query.getString(query.getColumnIndex(MediaStore.Video.Media.TITLE)));
                videoItem.setName(query.getString(query.getColumnIndex(MediaStore.Video.Media.DATA)));
                videoItem.setFolder(query.getString(query.getColumnIndex(MediaStore.Video.Media.DATA)));
                videoItem.setSize(query.getLong(query.getColumnIndex(MediaStore.Video.Media.DURATION)));
                videoItem.setDuration(query.getLong(query.getColumnIndex(MediaStore.Video.Media.SIZE)));
                videoItem.setDateModified(query.getLong(query.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
                // Rows without a path are skipped, since new File(null) would throw
                // NullPointerException.
                if (!TextUtils.isEmpty(videoItem.getName())) {
                    boolean endsWith = videoItem.getName().endsWith(".mp4");
                    boolean isVideoFile = MediaLoader.isVideoFile(videoItem.getName());
                    if (isValidationActive) {
                        isVideoFile = !endsWith;
                    }
                    File file = new File(videoItem.getName());
                    if (file.exists() && isVideoFile) {
                        File parentFile = file.getParentFile();
                        String path = parentFile.getPath();
                        if (videoItem.getSize() == 0) {
                            // Duration missing from the media store: read it via FFmpeg, else via MediaPlayer
                            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                            // Any exception here, including metadata that does not parse as a
                            // long, falls through to MediaPlayer. The finally block releases the
                            // retriever on both outcomes.
                            try {
                                retriever.setDataSource(videoItem.getName());
                                videoItem.setSize(Long.parseLong(retriever.extractMetadata("duration")));
                            } catch (Exception e) {
                                e.printStackTrace();
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                try {
                                    mediaPlayer.setDataSource(file.getAbsolutePath());
                                    mediaPlayer.prepare();
                                    videoItem.setSize(mediaPlayer.getDuration());
                                    mediaPlayer.release();
                                } catch (IOException e1) {
                                    videoItem.setSize(0L);
                                    mediaPlayer.release();
                                }
                            } finally {
                                retriever.release();
                            }
                        }
                        // The first video seen in a directory creates the group, named after the
                        // directory and given that video's folder value; later ones are appended.
                        // The group's date is a running sum of each item's duration field, which
                        // holds the SIZE column, so files of 3,000 and 2,000 bytes give 5,000.
                        if (!videoAlbums.containsKey(path)) {
                            VideoGroup videoGroup = new VideoGroup();
                            videoGroup.setName(parentFile.getName());
                            videoGroup.setPath(path);
                            videoGroup.setDate(videoItem.getDuration());
                            videoGroup.setFolder(videoItem.getFolder());
                            videoGroup.getVideos().add(videoItem);
                            videoAlbums.put(path, videoGroup);
                        } else {
                            videoAlbums.get(path).getVideos().add(videoItem);
                            videoAlbums.get(path).setDate(videoAlbums.get(path).getDate() + videoItem.getDuration());
                        }
                    }
                }
            }
            query.close();
        }
        return videoAlbums;
    }

    /**
     * Returns audio rows whose _data contains folderName anywhere, as a LIKE pattern. "Music" also
     * matches a path such as /x/OldMusic/a.mp3, and % or _ inside folderName act as wildcards.
     * folderName is bound as a selection argument, not joined into the SQL text. Every item is
     * marked checked, folder comes from ALBUM, and files missing on disk are dropped. A zero
     * duration is probed with FFmpeg and stays 0 if that throws. No sort order is given, so the
     * provider's default applies.
     */
    public static List<VideoItem> queryAudioByPath(Context context, String folderName) {
        List<VideoItem> audioList = new ArrayList<>();
        Cursor query = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED}, "_data LIKE ? ", new String[]{"%" + folderName + "%"}, null);
        if (query != null) {
            while (query.moveToNext()) {
                VideoItem audioItem = new VideoItem();
                audioItem.setRotation(query.getInt(query.getColumnIndex(MediaStore.Audio.Media._ID)));
                audioItem.setPath(query.getString(query.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                audioItem.setName(query.getString(query.getColumnIndex(MediaStore.Audio.Media.DATA)));
                audioItem.setFolder(query.getString(query.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                audioItem.setSize(query.getLong(query.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                audioItem.setDuration(query.getLong(query.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                audioItem.setDateModified(query.getLong(query.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)));
                audioItem.setChecked(true);
                if (MediaFileUtils.fileExists(audioItem.getName())) {
                    if (audioItem.getSize() == 0) {
                        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                        try {
                            retriever.setDataSource(audioItem.getName());
                            audioItem.setSize(Long.parseLong(retriever.extractMetadata("duration")));
                        } catch (Exception e) {
                            audioItem.setSize(0L);
                        } finally {
                            retriever.release();
                        }
                    }
                    audioList.add(audioItem);
                }
            }
            query.close();
        }
        return audioList;
    }

    /**
     * Same substring LIKE match as queryAudioByPath, over the video table, using raw column names
     * equal to the MediaStore constants. For each file that exists, the stored duration is
     * replaced by MediaFileUtils.getVideoDuration.
     */
    public static List<VideoItem> queryVideoByPath(Context context, String folderName) {
        List<VideoItem> videoList = new ArrayList<>();
        Cursor query = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "title", "_data", "_data", "duration", "_size", "date_modified"},
                        "_data LIKE ?",
                        new String[]{"%" + folderName + "%"},
                        null);

        if (query != null) {
            while (query.moveToNext()) {
                VideoItem videoItem = new VideoItem();
                videoItem.setRotation(query.getInt(query.getColumnIndex("_id")));
                videoItem.setPath(query.getString(query.getColumnIndex("title")));
                videoItem.setName(query.getString(query.getColumnIndex("_data")));
                videoItem.setFolder(query.getString(query.getColumnIndex("_data")));
                videoItem.setSize(query.getLong(query.getColumnIndex("duration")));
                videoItem.setDuration(query.getLong(query.getColumnIndex("_size")));
                videoItem.setDateModified(query.getLong(query.getColumnIndex("date_modified")));
                if (MediaFileUtils.fileExists(videoItem.getName())) {
                    videoItem.setSize(MediaFileUtils.getVideoDuration(videoItem.getName()));
                    videoList.add(videoItem);
                }
            }
            query.close();
        }
        return videoList;
    }

    /**
     * Rewrites only _data and title of the row whose _id equals the item's rotation value, which
     * the queries fill from the row id. The id is appended to the selection text, so no arguments
     * are passed, and an id matching no row changes nothing.
     */
    public static void updateAudioRecord(Context context, VideoItem videoItem) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Audio.Media.DATA, videoItem.getName());
        contentValues.put(MediaStore.Audio.Media.TITLE, videoItem.getPath());
        try {
            context.getContentResolver()
                    .update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            contentValues,
                            "_id = " + videoItem.getRotation(),
                            null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video-table twin of updateAudioRecord: only _data and title change, matched on _id taken
     * from the rotation field.
     */
    public static void updateVideoRecord(Context context, VideoItem videoItem) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Video.Media.DATA, videoItem.getName());
        contentValues.put(MediaStore.Video.Media.TITLE, videoItem.getPath());
        try {
            context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    contentValues,
                    "_id = " + videoItem.getRotation(),
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
