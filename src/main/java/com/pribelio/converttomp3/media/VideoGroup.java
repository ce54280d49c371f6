package com.pribelio.converttomp3.media;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A dated group of videos. selectedCount is kept by callers; nothing here changes it when the list
 * changes.
 */
public class VideoGroup extends MediaItem {
    private long date = 0;
    public int selectedCount = 0;
    private List<VideoItem> videos = new ArrayList<>();

    public List<VideoItem> getVideos() {
        return videos;
    }

    /**
     * The plural is used only above one, so an empty group reads "0 video".
     */
    public String getCountText() {
        if (videos.size() > 1)
            return String.format(Locale.getDefault(), "%d videos", videos.size());
        else
            return String.format(Locale.getDefault(), "%d video", videos.size());
    }

    /**
     * The album's folder name.
     */
    public String getTitle() {
        return getName();
    }

    /**
     * The newest video's file (MediaStoreHelper keeps the file path in the name slot), or null
     * for an empty group.
     */
    public String getThumbPath() {
        return videos.isEmpty() ? null : videos.get(0).getName();
    }

    public long getDate() {
        return date;
    }

    public boolean hasSelection() {
        return selectedCount > 0;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
