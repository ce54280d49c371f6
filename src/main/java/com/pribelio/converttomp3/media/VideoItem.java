/*
 * Describes one media file (path, name, folder, size, modification time, duration and rotation)
 * plus flags for pinning, selection and checking, and passes it between components as a
 * Parcelable. SortComparator orders lists of these items by duration or by modification time and
 * gives pinned items precedence. getDateText and isAudio derive a date string and a file-type
 * check from the stored fields.
 */
package com.pribelio.converttomp3.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.Comparator;

public class VideoItem extends MediaItem implements Parcelable {
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
    private boolean checked = false;
    private long dateModified;
    private long duration;
    /**
     * Public and read directly by SortComparator, where pinned items sort ahead of unpinned ones.
     */
    public boolean pinned = false;
    public int rotation;
    private boolean selected;
    private long size;

    /**
     * Mode 1 puts pinned items first, then the longest duration first. Mode 2 puts the newest
     * modification first, with pinned items first among equal times. Any other mode treats all
     * items as equal, so a stable sort keeps the list's order.
     */
    public static final class SortComparator implements Comparator<VideoItem> {
        int mode;

        public SortComparator(int mode) {
            this.mode = mode;
        }

        public int compare(VideoItem first, VideoItem second) {
            if (mode == 1) {
                if (first.pinned && !second.pinned) {
                    return -1;
                }
                if (second.pinned && !first.pinned) {
                    return 1;
                }
                // Durations 5000 and 8000 give 8000 - 5000 = 3000, a positive result, so the 8000
                // item comes first.
                return (int) (second.getDuration() - first.getDuration());
            } else if (mode != 2) {
                return 0;
            } else {
                // Unlike mode 1, pinning only breaks ties here, so a newer unpinned item still
                // comes before an older pinned one.
                if (first.getDateModified() == second.getDateModified()) {
                    if (first.pinned && !second.pinned) {
                        return -1;
                    }
                    return second.pinned && !first.pinned ? 1 : 0;
                }
                return (int) (second.getDateModified() - first.getDateModified());
            }
        }
    }

    public VideoItem() {
    }

    /**
     * Reads in the same order writeToParcel writes. Booleans travel as single bytes, and any
     * nonzero byte means true.
     */
    private VideoItem(Parcel parcel) {
        this.rotation = parcel.readInt();
        setPath(parcel.readString());
        setName(parcel.readString());
        setFolder(parcel.readString());
        this.size = parcel.readLong();
        this.dateModified = parcel.readLong();
        this.duration = parcel.readLong();
        this.pinned = parcel.readByte() != 0;
        this.selected = parcel.readByte() != 0;
        this.checked = parcel.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public long getDateModified() {
        return this.dateModified;
    }

    public String getDateText() {
        // dateModified is taken as seconds since the epoch, hence the multiply to milliseconds;
        // 86400 gives 1970-01-02 in UTC, though the device's time zone can shift the day.
        return DateFormat.format("yyyy-MM-dd", this.dateModified * 1000).toString();
    }

    public long getSize() {
        return this.size;
    }

    public int getRotation() {
        return this.rotation;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * True for the audio formats the app writes or plays (judged by the path's extension).
     */
    public boolean isAudio() {
        // Lowercasing first makes the match ignore case, so a path ending in .MP3 counts; a null
        // path returns false.
        return getPath() != null && getPath().toLowerCase(java.util.Locale.ROOT).matches(".*\\.(mp3|m4a|aac|wav|ogg|flac|opus|wma)$");
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * This field order is the contract read back by the Parcel constructor, so any new field must
     * be added at the same place in both.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.rotation);
        parcel.writeString(getPath());
        parcel.writeString(getName());
        parcel.writeString(getFolder());
        parcel.writeLong(this.size);
        parcel.writeLong(this.dateModified);
        parcel.writeLong(this.duration);
        parcel.writeByte((byte) (this.pinned ? 1 : 0));
        parcel.writeByte((byte) (this.selected ? 1 : 0));
        parcel.writeByte((byte) (this.checked ? 1 : 0));
    }
}
