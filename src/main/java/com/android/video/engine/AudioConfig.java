/*
 * Holds optional audio settings, where -1 means unset, and renders the set ones as option text
 * ending in a space. hasOptions uses the same tests as toCommand, so it is true exactly when that
 * text is non-empty.
 */
package com.android.video.engine;

public class AudioConfig {
    public int channels = -1;
    public int sampleRate = -1;
    public int bitrate = -1;
    public float volume = -1;

    public String toCommand() {
        StringBuilder builder = new StringBuilder();
        // Only 1 or 2 channels are written; any other count adds no -ac option.
        if (channels == 1 || channels == 2) {
            builder.append("-ac ").append(channels).append(" ");
        }
        if (sampleRate != -1) {
            builder.append("-ar ").append(sampleRate).append(" ");
        }
        if (bitrate != -1) {
            // 128 becomes "-ab 128k ".
            builder.append("-ab ").append(bitrate).append("k ");
        }
        if (volume != -1f) {
            builder.append("-filter:a volume=").append(volume).append(" ");
        }
        return builder.toString();
    }

    public boolean hasOptions(){
        return (channels == 1 || channels == 2) || sampleRate != -1 || bitrate != -1 || volume != -1f;
    }

}
