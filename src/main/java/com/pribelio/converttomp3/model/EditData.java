package com.pribelio.converttomp3.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.converttomp3.media.AudioSettings;
import com.pribelio.converttomp3.media.SongInfo;

/**
 * Trim, compress and audio-output options for one input file, passed between components as a
 * Parcelable.
 */
public class EditData implements Parcelable {
    public static final Creator<EditData> CREATOR = new Creator<EditData>() {
        public EditData createFromParcel(Parcel in) {
            return new EditData(in);
        }

        public EditData[] newArray(int size) {
            return new EditData[size];
        }
    };
    /**
     * Start trim position, default is 0.
     */
    private long startTime;
    /**
     * End trim position.
     */
    private long endTime;
    /**
     * Optional compress height
     */
    public int compressHeight = -2;
    /**
     * Optional compress width
     */
    public int compressWidth = -2;


    /**
     * Trim only audio, default is false.
     */
    private boolean trimOnlyAudio = false;
    /**
     * Convert to mp4, default is false.
     */
    private boolean convertToMp4 = false;
    /**
     * New audio file name after trimmed audio file
     */
    private String audioFileName;
    /**
     * Optional audio tag info
     */
    private SongInfo audioTag;
    /**
     * Audio format info
     */
    private AudioSettings audioFormat;
    /**
     * Optional invert selected range time.
     */
    private boolean invertSelected = false;
    /**
     * Optional: delete the input file once the output is written, default is false.
     */
    private boolean deleteOriginal = false;
    /**
     * Optional: the output replaces the input file once it is written, default is false.
     */
    private boolean overwriteOriginal = false;

    /**
     * Input video path
     */
    private String inputFilePath;

    /**
     * startTime and endTime start at 0, and both compress sizes start at -2, so a new instance
     * counts as uncompressed.
     */
    public EditData(String inputFilePath) {
        this.inputFilePath = inputFilePath;
        this.convertToMp4 = false;
        this.trimOnlyAudio = false;
    }

    /**
     * Must read in the same order and with the same types as writeToParcel. Two longs, two ints,
     * three flag bytes and two nullable parcelables sit between the path and the final flags. Any
     * shift would misread every later field.
     */
    protected EditData(Parcel in) {
        inputFilePath = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        compressHeight = in.readInt();
        compressWidth = in.readInt();
        trimOnlyAudio = in.readByte() != 0;
        convertToMp4 = in.readByte() != 0;
        audioFileName = in.readString();
        // Either value may have been written as null; writeParcelable accepts null and this read
        // returns null for it.
        audioTag = in.readParcelable(SongInfo.class.getClassLoader());
        audioFormat = in.readParcelable(AudioSettings.class.getClassLoader());
        invertSelected = in.readByte() != 0;
        deleteOriginal = in.readByte() != 0;
        overwriteOriginal = in.readByte() != 0;
    }


    public String getAudioFileName() {
        return audioFileName;
    }

    /** The audio output's file name, without extension. */
    public String getOutputName() {
        return audioFileName;
    }

    public AudioSettings getAudioFormat() {
        return audioFormat;
    }

    public SongInfo getAudioTag() {
        return audioTag;
    }

    public int getCompressHeight() {
        return compressHeight;
    }

    public int getCompressWidth() {
        return compressWidth;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getInputFilePath() {
        return inputFilePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isConvertToMp4() {
        return convertToMp4;
    }

    public boolean isInvertSelected() {
        return invertSelected;
    }

    public boolean isDeleteOriginal() {
        return deleteOriginal;
    }

    public boolean isOverwriteOriginal() {
        return overwriteOriginal;
    }

    /**
     * Any size at or below 0 means "not set". The default -2/-2 gives true. Setting only the
     * height to 720 gives false even though the width is still -2.
     */
    public boolean isUncompressed() {
        return compressWidth <= 0 && compressHeight <= 0;
    }


    public boolean isTrimOnlyAudio() {
        return trimOnlyAudio;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public void setAudioFormat(AudioSettings audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setAudioTag(SongInfo audioTag) {
        this.audioTag = audioTag;
    }

    /**
     * Set compress height.
     *
     */
    public void setCompressHeight(int compressHeight) {
        this.compressHeight = compressHeight;
    }


    public void setConvertToMp4(boolean convertToMp4) {
        this.convertToMp4 = convertToMp4;
    }

    @Override
    public String toString() {
        // The label stays "ParcelableEditData" regardless of the class name, so log searches
        // should use that string.
        return "ParcelableEditData{" +
                "inputFilePath='" + inputFilePath + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", compressHeight=" + compressHeight +
                ", compressWidth=" + compressWidth +
                ", trimOnlyAudio=" + trimOnlyAudio +
                ", isConvertToMp4=" + convertToMp4 +
                ", audioFileName='" + audioFileName + '\'' +
                ", audioTag=" + audioTag +
                ", audioFormat=" + audioFormat +
                ", isInvertSelected=" + invertSelected +
                '}';
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public void setInvertSelected(boolean invertSelected) {
        this.invertSelected = invertSelected;
    }

    public void setDeleteOriginal(boolean deleteOriginal) {
        this.deleteOriginal = deleteOriginal;
    }

    public void setOverwriteOriginal(boolean overwriteOriginal) {
        this.overwriteOriginal = overwriteOriginal;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout. Adding a field means appending it to both this
     * method and the parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inputFilePath);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(compressHeight);
        dest.writeInt(compressWidth);
        dest.writeByte((byte) (trimOnlyAudio ? 1 : 0));
        dest.writeByte((byte) (convertToMp4 ? 1 : 0));
        dest.writeString(audioFileName);
        dest.writeParcelable(audioTag, flags);
        dest.writeParcelable(audioFormat, flags);
        dest.writeByte((byte) (invertSelected ? 1 : 0));
        dest.writeByte((byte) (deleteOriginal ? 1 : 0));
        dest.writeByte((byte) (overwriteOriginal ? 1 : 0));
    }

    public void setTrimOnlyAudio(boolean trimOnlyAudio) {
        this.trimOnlyAudio = trimOnlyAudio;
    }

}
