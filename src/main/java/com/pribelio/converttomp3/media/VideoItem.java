package com.pribelio.converttomp3.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.Comparator;

/**
 * dateModified is in seconds, not milliseconds, as getDateText multiplies it by 1000. pinned has
 * no setter and is read and written directly.
 */
public class VideoItem extends MediaItem implements Parcelable {
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        public VideoItem[] newArray(int i) {
            return new VideoItem[i];
        }
    };
    private boolean checked = false;
    private long dateModified;
    private long duration;
    public boolean pinned = false;
    public int rotation;
    private boolean selected;
    private long size;

    /**
     * Mode 1 puts pinned items first, then longer durations first. Mode 2 puts newer dateModified
     * first. Any other mode reports every pair equal, so a stable sort such as Collections.sort
     * keeps the existing order.
     */
    public static final class SortComparator implements Comparator<VideoItem> {
        int mode;

        public SortComparator(int i) {
            this.mode = i;
        }

        public int compare(VideoItem videoItem, VideoItem videoItem2) {
            int i = this.mode;
            if (i == 1) {
                if (videoItem.pinned && !videoItem2.pinned) {
                    return -1;
                }
                if (videoItem2.pinned && !videoItem.pinned) {
                    return 1;
                }
                // For example, durations 5000 and 3000 give 3000 - 5000 = -2000, so the 5000 item
                // sorts first.
                return (int) (videoItem2.getDuration() - videoItem.getDuration());
            } else if (i != 2) {
                return 0;
            } else {
                // In mode 2, pinning only breaks ties between equal dates; a pinned item still
                // sorts after any newer item.
                if (videoItem.getDateModified() == videoItem2.getDateModified()) {
                    if (videoItem.pinned && !videoItem2.pinned) {
                        return -1;
                    }
                    return videoItem2.pinned && !videoItem.pinned ? 1 : 0;
                }
                return (int) (videoItem2.getDateModified() - videoItem.getDateModified());
            }
        }
    }

    public VideoItem() {
    }

    /**
     * Field order must match writeToParcel exactly. Booleans travel as bytes, and any nonzero byte
     * reads back as true.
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

    /**
     * Formats the date in the device's default time zone.
     */
    public String getDateText() {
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
        return getPath() != null && getPath().toLowerCase(java.util.Locale.ROOT).matches(".*\\.(mp3|m4a|aac|wav|ogg|flac|opus|wma)$");
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setDateModified(long j) {
        this.dateModified = j;
    }

    public void setSize(long j) {
        this.size = j;
    }

    public void setRotation(int i) {
        this.rotation = i;
    }

    public void setChecked(boolean z) {
        this.checked = z;
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public void setDuration(long j) {
        this.duration = j;
    }

    public void writeToParcel(Parcel parcel, int i) {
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
