/*
 * Static helpers for media files: size and duration formatting, media metadata and frame
 * extraction, turning content and document URIs into file paths, and naming output files. Metadata
 * calls try FFmpegMediaMetadataRetriever first; the duration helpers fall back to MediaPlayer when
 * it fails. Output paths sit under two directories whose paths are kept in Preferences under
 * "default_studio_path" and "default_studio_mp3_path". On first use, getDefaultStudioPath and
 * getDefaultStudioMp3Path create these directories and store their paths. Batch deletion runs on
 * an AsyncTask behind a blocking progress dialog.
 */
package com.pribelio.converttomp3.media2;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.video.engine.FFmpegMediaMetadataRetriever;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.Preferences;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaFileUtils {

    /**
     * Deletes each listed path that still exists on a background thread, while a non-cancelable
     * dialog blocks the screen; the result of each delete is ignored, so a file that cannot be
     * removed is skipped silently.
     */
    private static class FileDeleteTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        private ArrayList<String> paths;

        /**
         * The dialog is shown here, before execute runs, so the task must be built on the UI
         * thread with a Context that can host a dialog.
         */
        private FileDeleteTask(ArrayList<String> paths, Context context) {
            this.paths = paths;
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage(context.getString(R.string.dialog_please_wait));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // An empty list deletes nothing, but onPostExecute still runs and dismisses the
            // dialog.
            if (paths.size() > 0) {
                for (String path : paths) {
                    if (fileExists(path)) {
                        new File(path).delete();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // onPostExecute runs on the main thread after doInBackground returns, so the dialog
            // stays up until every deletion has been attempted.
            progressDialog.dismiss();
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so a null or empty path returns false
     * without touching the file system.
     */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isMediaDocument(Uri uri) {
        return  "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * A rotation of 0 returns the input unchanged; any other angle returns a new rotated bitmap,
     * e.g. 90 degrees turns 1920x1080 into 1080x1920. The input is recycled when a copy was made,
     * so callers must use only the returned bitmap.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (newBm != bitmap) {
                bitmap.recycle();
            }
            return newBm;
        }
        return bitmap;
    }

    public static String formatFileSize(long bytes) {
        // Divides by 1048576 (2^20), so 5242880 bytes gives "5.00 MB". The decimal separator
        // follows the default locale.
        return String.format(Locale.getDefault(), "%.2f MB", bytes / 1048576.0f);
    }

    /**
     * Integer division drops leftover milliseconds. For example, 3725000 ms is 3725 s, so minutes
     * = 62 and seconds = 5. Because 62 > 59, hours = 1 and minutes = 2, giving "01:02:05". Up to
     * 59:59 the shorter "MM:SS" form is used.
     */
    public static String formatDuration(long millis) {
        long sixty = 60;
        long minutes = (millis / 1000) / sixty;
        long seconds = (millis / 1000) - (minutes * sixty);
        if (minutes > 59) {
            long hours = minutes / sixty;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes - (hours * sixty), seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Returns at once; the files are deleted later on the task's background thread.
     */
    public static void deleteFiles(Context context, ArrayList<String> paths) {
        new FileDeleteTask(paths,context).execute();
    }

    public static boolean deleteFile(String path) {
        // Returns true when the file was already absent or was deleted; it returns false for a
        // null or empty path or when delete fails.
        return !TextUtils.isEmpty(path) && (!new File(path).exists() || new File(path).delete());
    }

    /**
     * Any exception from the FFmpeg path falls through to MediaPlayer, including
     * NumberFormatException when the duration tag is missing. An IOException from MediaPlayer
     * yields 0, and other throwables are rethrown. The finally block releases the FFmpeg retriever
     * on every exit.
     */
    public static long getMediaDuration(String path) {
        long result;
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            result = Long.parseLong(retriever.extractMetadata("duration"));
        } catch (Exception e) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                result = mediaPlayer.getDuration();
                mediaPlayer.release();
            } catch (IOException ioException) {
                result = 0;
                mediaPlayer.release();
                return result;
            } catch (Throwable th) {
                mediaPlayer.release();
                throw th;
            }
        } finally {
            retriever.release();
        }
        return result;
    }

    /**
     * Reads the "_data" column of the first matching row. It returns null when the query gives no
     * cursor or no rows, or when the column is missing (getColumnIndexOrThrow throws
     * IllegalArgumentException). Every exit closes the cursor, and any other throwable is rethrown
     * after closing.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (cursor != null) {
                    cursor.close();
                }
                return path;
            } else if (cursor == null) {
                return null;
            } else {
                cursor.close();
                return null;
            }
        } catch (IllegalArgumentException e) {
            if (cursor == null) {
                return null;
            }
            cursor.close();
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * If the preference is empty, this tries to create the directory and reads the preference
     * again. If creation failed, nothing was stored, so "" is returned.
     */
    public static String getDefaultStudioPath() {
        String defStudioPath = Preferences.getInstance().getString("default_studio_path", "");
        if (TextUtils.isEmpty(defStudioPath)) {
            createDefaultStudioDir();
            defStudioPath = Preferences.getInstance().getString("default_studio_path", "");
        }
        return defStudioPath;
    }

    /**
     * Same lazy creation as getDefaultStudioPath, but for the audio subdirectory and its own
     * preference key.
     */
    public static String getDefaultStudioMp3Path() {
        String defStudioPath = Preferences.getInstance().getString("default_studio_mp3_path", "");
        if (TextUtils.isEmpty(defStudioPath)) {
            createDefaultMp3Dir();
            defStudioPath = Preferences.getInstance().getString("default_studio_mp3_path", "");
        }
        return defStudioPath;
    }

    /**
     * Returns "" rather than null when the path is empty or the file does not exist.
     */
    public static String getFileName(String path) {
        String result = "";
        if (fileExists(path)) {
            result = new File(path).getName();
        }
        return result;
    }

    public static long getFileSize(String path) {
        long result = 0;
        if (fileExists(path)) {
            result = new File(path).length();
        }
        return result;
    }

    /**
     * Takes the retriever's default frame and corrects it with the container's "rotate" tag. Any
     * exception gives null, and the retriever is released whether or not extraction succeeded.
     */
    public static Bitmap getThumbnail(String path) {
        Bitmap bitmap;
        FFmpegMediaMetadataRetriever retriever = null;
        try {
            retriever = new FFmpegMediaMetadataRetriever();
            retriever.setDataSource(path);

            int rotation = 0;
            try {
                rotation = Integer.parseInt(retriever.extractMetadata("rotate"));
            } catch (Exception e){
                //ignore if no present rotation metadata
            }
            bitmap = retriever.getFrameAtTime();
            bitmap = rotateBitmap(bitmap,rotation);

        } catch (Exception e) {
            return null;
        } finally {
            if (null != retriever) {
                retriever.release();
            }
        }

        return bitmap;
    }

    /**
     * Position is in milliseconds. With keyframe true, the FFmpeg retriever is used and the frame
     * is rotated per the "rotate" tag. With false, the platform retriever is used and no rotation
     * is applied.
     */
    public static Bitmap getFrameAtTime(String path, long position, boolean keyframe) {
        if(keyframe) {
            return getFrameFFmpeg(path, position);
        } else {
            return getFrameSystem(path, position);
        }
    }

    public static Bitmap getFrameFFmpeg(String path, long position) {
        Bitmap bitmap;
        FFmpegMediaMetadataRetriever retriever = null;
        try {
            retriever = new FFmpegMediaMetadataRetriever();
            retriever.setDataSource(path);
            int rotation = 0;

            try {
                rotation = Integer.parseInt(retriever.extractMetadata("rotate"));
            } catch (Exception e){
                //ignore if no present rotation metadata
            }

            DebugLog.log("getFrameAtTime " + rotation);

            // The retriever takes microseconds, so 2500 ms becomes 2500000. OPTION_CLOSEST_SYNC
            // picks the nearest sync frame rather than the exact time.
            bitmap = retriever.getFrameAtTime(position * 1000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            bitmap = rotateBitmap(bitmap,rotation);

        } catch (Exception e) {
            return null;
        } finally {
            if (null != retriever) {
                retriever.release();
            }
        }

        return bitmap;
    }

    /**
     * Only RuntimeException maps to null here; the catch around release swallows failures so the
     * frame already read is still returned.
     */
    public static Bitmap getFrameSystem(String path, long position) {
        Bitmap bitmap;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(position * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

        } catch (RuntimeException e) {
            return null;
        } finally {
            if (null != retriever) {
                try {
                    retriever.release();
                } catch (RuntimeException | IOException e) {

                }
            }
        }

        return bitmap;
    }

    /**
     * Gives one entry per clip item in the same order; an entry can be null or "" when its URI
     * cannot be resolved to a path.
     */
    public static List<String> getPathsFromClipData(Context context,ClipData clipData) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            list.add(getPathFromUri(context, clipData.getItemAt(i).getUri()));
        }
        return list;
    }

    /**
     * The extension is lowercased, so ("song", "MP3") gives "<audio dir>/song.mp3". If that file
     * exists, a name with a timestamp suffix is used instead.
     */
    public static String getUniqueOutputPath(String name, String extension) {
        String path = getDefaultStudioMp3Path() + File.separator + name + "." + extension.toLowerCase();
        if(new File(path).exists()) {
            path = getTimestampedPath(name, extension);
        }

        return path;
    }

    /**
     * The stamp has one-second resolution, so two calls within the same second for the same name
     * give the same path.
     */
    public static String getTimestampedPath(String name, String extension) {
        // HH is the 24-hour clock, so 3 AM and 3 PM give "03" and "15"; the English locale keeps
        // the digits ASCII.
        String path = name + "_" + new SimpleDateFormat("MM.dd.yy_HH.mm.ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        path = getDefaultStudioMp3Path() + File.separator + path + '.' + extension.toLowerCase();

        return path;
    }

    public static String getCompressedPath() {
        // If "<stamp>_compressed.mp4" exists, this tries "<stamp>_2_compressed.mp4", then _3, and
        // so on. Each try recomputes the stamp, so a second boundary can change it between tries.
        String path = getDefaultStudioPath() + File.separator + getTimestamp() + "_compressed.mp4";
        // A multi compress batch runs one job after another: a name its previous job took in the same second gets a number
        for (int i = 2; new File(path).exists(); i++) path = getDefaultStudioPath() + File.separator + getTimestamp() + "_" + i + "_compressed.mp4";
        return path;
    }

    public static String getConvertedPath() {
        // Uses the same stamp layout as getCompressedPath, but returns the name without checking
        // for an existing file.
        String path = getDefaultStudioPath() + File.separator + getTimestamp() + "_converted.mp4";
        return path;
    }

    public static String getTrimmedPath() {
        // Returns a timestamped name under the studio directory without checking for an existing
        // file.
        String path = getDefaultStudioPath() + File.separator + getTimestamp() + "_trimed.mp4";
        return path;
    }

    /**
     * This uses the same pattern and English locale as getTimestampedPath, so both give names with
     * matching stamps.
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("MM.dd.yy_HH.mm.ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis()));
    }

    /**
     * URIs that are not document URIs, or any URI before KitKat, resolve by scheme. A content URI
     * is queried for "_data", a file URI gives its path, and any other scheme gives "". A document
     * URI is handled by its authority. A non-primary external volume or an unknown authority gives
     * "".
     */
    public static String getPathFromUri(Context context,Uri uri) {
        String uriPath = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
            return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : uriPath;
        }
        if (isExternalStorageDocument(uri)) {
            // A document id such as "primary:Music/a.mp3" splits into "primary" and "Music/a.mp3",
            // giving "<external storage root>/Music/a.mp3".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if (isDownloadsDocument(uri)) {
            // The document id is a numeric row id, or on newer versions "raw:" and the path or
            // "msf:" and a files table row id.
            String id = DocumentsContract.getDocumentId(uri);
            if (id.startsWith("raw:")) {
                // Stripping the four-character prefix returns the path as is, e.g.
                // "raw:/sdcard/Download/a.mp4" gives "/sdcard/Download/a.mp4".
                return id.substring(4);
            } else if (id.startsWith("msf:")) {
                return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
            }
            // A plain id is parsed as a row id of the public downloads table. A non-numeric id
            // throws NumberFormatException, which is not caught here.
            return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue()), null, null);
        } else if (isMediaDocument(uri)) {
            // An id such as "video:42" gives type "video" and row "42", so the video table is
            // queried with _id=42.
            String[] mediaSplit = DocumentsContract.getDocumentId(uri).split(":");
            String type = mediaSplit[0];
            // Other types, such as a picked document, are rows of the files table.
            Uri contentUri = MediaStore.Files.getContentUri("external");

            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            return getDataColumn(context, contentUri, "_id=?", new String[]{mediaSplit[1]});
        }
        return uriPath;
    }

    /**
     * Starts from -1 and keeps it when both the FFmpeg retriever and MediaPlayer fail with
     * IOException. getMediaDuration returns 0 in that case instead. An exception other than
     * IOException from MediaPlayer propagates after release.
     */
    public static long getVideoDuration(String path) {
        long defaultDuration = -1;
        FFmpegMediaMetadataRetriever ffmpegMediaMetadataRetriever = null;
        try {
            ffmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
            ffmpegMediaMetadataRetriever.setDataSource(path);
            defaultDuration = Long.parseLong(ffmpegMediaMetadataRetriever.extractMetadata("duration"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ffmpegMediaMetadataRetriever != null) {
                ffmpegMediaMetadataRetriever.release();
            }
        }

        if (defaultDuration == -1) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                defaultDuration = mediaPlayer.getDuration();
            } catch (IOException e) {
            } finally {
                mediaPlayer.release();
            }
        }
        return defaultDuration;
    }

    /**
     * Returns 0 when the file cannot be opened or the "video_height" tag is missing or not a
     * number.
     */
    public static int getVideoHeight(String path) {
        int height = 0;
        FFmpegMediaMetadataRetriever retriever = null;

        try {
            retriever = new FFmpegMediaMetadataRetriever();
            retriever.setDataSource(path);

            height = Integer.parseInt(retriever.extractMetadata("video_height"));
            retriever.release();
        } catch (Exception e) {
        } finally {
            if (null != retriever) {
                retriever.release();
            }
        }

        return height;
    }

    /**
     * Returns the raw "rotate" tag text for the caller to parse. The result stays "" when opening
     * the file throws.
     */
    public static String getRotation(String path) {
        String rotation = "";
        FFmpegMediaMetadataRetriever ffmpegMediaMetadataRetriever = null;
        try {
            ffmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
            ffmpegMediaMetadataRetriever.setDataSource(path);
            rotation = ffmpegMediaMetadataRetriever.extractMetadata("rotate");
        } catch (Exception e) {
        } finally {
            if (ffmpegMediaMetadataRetriever != null) {
                ffmpegMediaMetadataRetriever.release();
            }
        }
        return rotation;
    }

    /**
     * Uses a "VidConvert" directory under the external storage root. The path is stored only when
     * the directory exists or mkdir succeeds, so a failure leaves the preference empty.
     */
    public static void createDefaultStudioDir() {
        String path = "";
        path = Environment.getExternalStorageDirectory() + File.separator + "VidConvert";
        File file = new File(path);
        if(file.exists() || file.mkdir()) {
            Preferences.getInstance().putString("default_studio_path", path);
        }
    }

    public static void createDefaultMp3Dir() {
        String path = "";
        // mkdirs also creates the VidConvert directory when it does not exist yet.
        path = Environment.getExternalStorageDirectory() + File.separator + "VidConvert" + File.separator + "audio";
        File file = new File(path);

        // The preference is written only on success, so getDefaultStudioMp3Path retries creation
        // on its next call after a failure.
        if(file.exists() || file.mkdirs()) {
            Preferences.getInstance().putString("default_studio_mp3_path", path);
        }
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

}
