/*
 * Base holder for a folder, a name and a path, which VideoItem and VideoGroup extend. Its
 * constructor is package-private, so only classes in this package can create or extend it.
 */
package com.pribelio.converttomp3.media;

public class MediaItem {
    private String folder;
    private String name;
    private String path;

    MediaItem() {
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
