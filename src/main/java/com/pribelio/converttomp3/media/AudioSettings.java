/*
 * Carries the output choices for an audio conversion (format, bitrate, sample rate, channel mode
 * and volume) and can pass between components as a Parcelable. Bitrate and sample rate are stored
 * as ints. getBitrate and getSampleRate map them through the BITRATES and SAMPLE_RATES tables when
 * they fall inside the table and otherwise return them unchanged.
 */
package com.pribelio.converttomp3.media;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioSettings implements Parcelable {
    /**
     * Both tables hold -1, the unset marker, at position 0.
     */
    public static final int[] BITRATES = new int[]{-1, 64, 128, 192, 256, 320};
    public static final String[] CHANNEL_MODES = new String[]{"Default", "Mono", "Stereo"};
    public static final Creator<AudioSettings> CREATOR = new Creator<AudioSettings>() {
        public AudioSettings createFromParcel(Parcel parcel) {
            return new AudioSettings(parcel);
        }

        public AudioSettings[] newArray(int size) {
            return new AudioSettings[size];
        }
    };
    public static final String[] FORMATS = new String[]{"M4A", "WAV", "AAC"};
    public static final int[] SAMPLE_RATES = new int[]{-1, 8000, 16000, 22050, 44100, 48000};
    /**
     * Starts at -1, which getBitrate returns as -1, the unset marker.
     */
    private int bitrateIndex = -1;
    private int channelIndex = 0;
    private String format = FORMATS[0];
    private int sampleRateIndex = -1;
    /**
     * Defaults to 100; setVolume applies no range check.
     */
    private int volume = 100;

    public AudioSettings() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other misreads every field after the change.
     */
    protected AudioSettings(Parcel parcel) {
        this.bitrateIndex = parcel.readInt();
        this.sampleRateIndex = parcel.readInt();
        this.channelIndex = parcel.readInt();
        this.volume = parcel.readInt();
        this.format = parcel.readString();
    }

    public String getFormat() {
        return this.format;
    }

    public int getBitrateIndex() {
        return this.bitrateIndex;
    }

    public int getChannelIndex() {
        return this.channelIndex;
    }

    public int getSampleRateIndex() {
        return this.sampleRateIndex;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * bitrateIndex may hold a BITRATES position or, as AudioSettingsDialog stores it, the value
     * itself; -1 stays -1 (unset). Same for getSampleRate.
     */
    public int getBitrate() {
        // For example 3 maps to BITRATES[3] = 192, while 128 lies past the table and is returned
        // as 128.
        return bitrateIndex >= 0 && bitrateIndex < BITRATES.length ? BITRATES[bitrateIndex] : bitrateIndex;
    }

    public int getSampleRate() {
        // Likewise 4 maps to SAMPLE_RATES[4] = 44100, and 48000 lies past the table and is
        // returned unchanged.
        return sampleRateIndex >= 0 && sampleRateIndex < SAMPLE_RATES.length ? SAMPLE_RATES[sampleRateIndex] : sampleRateIndex;
    }

    /**
     * CHANNEL_MODES position: 0 Default (not 1 or 2, so VideoKit leaves channels as they are),
     * 1 Mono, 2 Stereo.
     */
    public int getChannels() {
        return channelIndex;
    }

    /** The output file extension for the format, e.g. "m4a" for M4A. */
    public String getExtension() {
        // A fixed locale keeps the result the same whatever the device language.
        return format.toLowerCase(java.util.Locale.ENGLISH);
    }

    public int getVolume() {
        return this.volume;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setBitrateIndex(int bitrateIndex) {
        this.bitrateIndex = bitrateIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setSampleRateIndex(int sampleRateIndex) {
        this.sampleRateIndex = sampleRateIndex;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.bitrateIndex);
        parcel.writeInt(this.sampleRateIndex);
        parcel.writeInt(this.channelIndex);
        parcel.writeInt(this.volume);
        parcel.writeString(this.format);
    }
}
