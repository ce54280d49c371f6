/*
 * Collects optional title, album, artist and genre tags and emits each non-empty one as a
 * -metadata option. toCommand gives it as one space-joined string, while toArgs gives it as
 * separate arguments. hasValues is true exactly when either would produce output.
 */
package com.android.video.engine;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Metadata {
    public String title;
    public String album;
    public String artist;
    public String genre;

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
        // Each option keeps its trailing space, so title "A" plus genre "B" gives "-metadata
        // title=A -metadata genre=B ".
        return stringBuilder.toString();
    }

    /**
     * The same tags as toCommand, as whole arguments ("-metadata", "title=My Song"), so values
     * may hold spaces.
     */
    public List<String> toArgs() {
        List<String> args = new ArrayList<>();
        // Pairing names with values lets one loop emit tags in the fixed order title, album,
        // artist, genre. A null or empty value drops both arguments of its pair.
        String[][] tags = {{"title", title}, {"album", album}, {"artist", artist}, {"genre", genre}};
        for (String[] tag : tags) {
            if (!TextUtils.isEmpty(tag[1])) {
                args.add("-metadata");
                args.add(tag[0] + "=" + tag[1]);
            }
        }
        return args;
    }

    public boolean hasValues() {
        return !TextUtils.isEmpty(title) ||
                !TextUtils.isEmpty(album) ||
                !TextUtils.isEmpty(artist) ||
                !TextUtils.isEmpty(genre);
    }
}
