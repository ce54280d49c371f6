/*
 * Holds the title, artist, album and genre tags for an audio file and passes them between
 * components as a Parcelable. A new instance starts with empty strings and the first GENRES entry,
 * while the four-argument constructor stores its arguments as given.
 */
package com.pribelio.converttomp3.media;

import android.os.Parcel;
import android.os.Parcelable;

public class SongInfo implements Parcelable {
    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        public SongInfo createFromParcel(Parcel parcel) {
            return new SongInfo(parcel);
        }

        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };
    /**
     * The genre names; position 0 is the default genre for a new SongInfo.
     */
    public static final String[] GENRES = new String[]{"Unknown", "Pop", "Rock", "Rnb", "Hip Hop", "Dance", "Ballad", "EDM"};
    private String album = "";
    private String artist = "";
    private String genre = GENRES[0];
    private String title = "";

    public SongInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: title, artist, album, genre. The two must change
     * together.
     */
    protected SongInfo(Parcel parcel) {
        this.title = parcel.readString();
        this.artist = parcel.readString();
        this.album = parcel.readString();
        this.genre = parcel.readString();
    }

    /**
     * No checks are made, so null arguments are stored as they are and written to the parcel as
     * null strings.
     */
    public SongInfo(String title, String artist, String album, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getGenre() {
        return this.genre;
    }

    public String getTitle() {
        return this.title;
    }

    public int describeContents() {
        return 0;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.artist);
        parcel.writeString(this.album);
        parcel.writeString(this.genre);
    }
}
