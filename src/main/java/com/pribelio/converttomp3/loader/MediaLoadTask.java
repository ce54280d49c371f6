package com.pribelio.converttomp3.loader;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.MediaStoreHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the studio's outputs from the media index: the videos under the studio folder or the audio
 * files under its audio folder (or under the given folder), newest first. The items come back with
 * their plain meaning (path = the file, name = its file name, size in bytes, duration in ms), as
 * the studio screens read them; the record id stays in the rotation slot for MediaStoreHelper's
 * updates.
 */
public class MediaLoadTask extends AsyncTask<Void, Void, List<VideoItem>> {

    public enum MediaType {
        VIDEOS_FROM_PATH,
        MP3_FROM_PATH
    }

    public interface MediaCallback {
        void onMediaPreload();

        void onMediaLoaded(List<VideoItem> data);
    }

    private final WeakReference<Activity> activityRef;
    private final MediaCallback callback;
    private final String folder;
    private final MediaType type;

    /**
     * folder null means the default studio folder of the type.
     */
    public MediaLoadTask(Activity activity, MediaCallback callback, String folder, MediaType type) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.folder = folder;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        callback.onMediaPreload();
    }

    @Override
    protected List<VideoItem> doInBackground(Void... voids) {
        Activity activity = activityRef.get();
        List<VideoItem> result = new ArrayList<>();
        if (activity == null) {
            return result;
        }
        boolean videos = type == MediaType.VIDEOS_FROM_PATH;
        String path = folder != null ? folder
                : videos ? MediaFileUtils.getDefaultStudioPath() : MediaFileUtils.getDefaultStudioMp3Path();
        // an empty folder would match every record
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        List<VideoItem> records = videos ? MediaStoreHelper.queryVideoByPath(activity, path)
                : MediaStoreHelper.queryAudioByPath(activity, path);
        for (VideoItem item : records) {
            if (isCancelled()) {
                break;
            }
            // MediaStoreHelper's slots: name = the file path, size = the duration
            File file = new File(item.getName());
            item.setPath(file.getAbsolutePath());
            item.setName(file.getName());
            item.setDuration(item.getSize());
            item.setSize(file.length());
            result.add(item);
        }
        Collections.sort(result, new VideoItem.SortComparator(2));
        return result;
    }

    @Override
    protected void onPostExecute(List<VideoItem> data) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            callback.onMediaLoaded(data);
        }
    }
}
