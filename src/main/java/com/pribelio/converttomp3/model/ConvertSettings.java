package com.pribelio.converttomp3.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConvertSettings implements Parcelable {
    public static final Creator<ConvertSettings> CREATOR = new Creator<ConvertSettings>() {
        public ConvertSettings createFromParcel(Parcel in) {
            return new ConvertSettings(in);
        }

        public ConvertSettings[] newArray(int size) {
            return new ConvertSettings[size];
        }
    };
    private String title;
    private String outputPath;
    private boolean visible = true;
    private boolean muted;
    private boolean hidden;
    private boolean enabled;


    /**
     * visible starts true; muted, hidden, enabled and outputPath stay at their defaults until set.
     */
    public ConvertSettings(String title){
        this.title = title;
    }

    /**
     * Reads must follow the order of writeToParcel: title, outputPath, then visible as one byte.
     * muted, hidden and enabled are not in the parcel, so a copy rebuilt here has all three false.
     */
    protected ConvertSettings(Parcel in) {
        title = in.readString();
        outputPath = in.readString();
        visible = in.readByte() != 0;
    }


    public String getTitle() {
        return title;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }


    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is the wire format; the parcel constructor reads in exactly this order.
        dest.writeString(title);
        dest.writeString(outputPath);
        dest.writeByte((byte) (visible ? 1 : 0));
    }
}
