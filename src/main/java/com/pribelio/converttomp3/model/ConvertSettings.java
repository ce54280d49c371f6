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
    private String inputPath;
    private String outputPath;
    private boolean visible = true;
    private boolean audioOutput;
    private boolean convertedToMp4;
    private boolean trimmed;


    /**
     * visible starts true; audioOutput, convertedToMp4, trimmed and outputPath stay at their defaults until set.
     */
    public ConvertSettings(String inputPath){
        this.inputPath = inputPath;
    }

    /**
     * Reads must follow the order of writeToParcel: inputPath, outputPath, then visible as one byte.
     * audioOutput, convertedToMp4 and trimmed are not in the parcel, so a copy rebuilt here has all three false.
     */
    protected ConvertSettings(Parcel in) {
        inputPath = in.readString();
        outputPath = in.readString();
        visible = in.readByte() != 0;
    }


    public String getInputPath() {
        return inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAudioOutput() {
        return audioOutput;
    }

    public boolean isConvertedToMp4() {
        return convertedToMp4;
    }

    public boolean isTrimmed() {
        return trimmed;
    }

    public void setAudioOutput(boolean audioOutput) {
        this.audioOutput = audioOutput;
    }


    public void setConvertedToMp4(boolean convertedToMp4) {
        this.convertedToMp4 = convertedToMp4;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is the wire format; the parcel constructor reads in exactly this order.
        dest.writeString(inputPath);
        dest.writeString(outputPath);
        dest.writeByte((byte) (visible ? 1 : 0));
    }
}
