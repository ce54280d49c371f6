package com.android.video.engine;

import android.text.TextUtils;

/**
 * Null or empty fields are left out of the command. hasValues is true exactly when toCommand would
 * emit something.
 */
public class Metadata {
    public String title;
    public String album;
    public String artist;
    public String genre;

    /**
     * Each set tag becomes "-metadata key=value" plus a trailing space, for example -metadata
     * title=Song.
     */
    public String toCommand() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            stringBuilder.append("-metadata title=").append(title).append(" ");
        }
        if (!TextUtils.isEmpty(album)) {
            stringBuilder.append("-metadata album=").append(album).append(" ");
        }
        if (!TextUtils.isEmpty(artist)) {
            stringBuilder.append("-metadata artist=").append(artist).append(" ");
        }
        if (!TextUtils.isEmpty(genre)) {
            stringBuilder.append("-metadata genre=").append(genre).append(" ");
        }
        return stringBuilder.toString();
    }

    public boolean hasValues() {
        return !TextUtils.isEmpty(title) ||
                !TextUtils.isEmpty(album) ||
                !TextUtils.isEmpty(artist) ||
                !TextUtils.isEmpty(genre);
    }
}
