/*
 * Small play-list entry that can travel both as Serializable and as Parcelable. It can be built
 * from a catalogue Song. writeToParcel and CREATOR must read and write the same four strings in
 * the same order.
 */
package com.talromex.mway.xjmusic.controller.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A song of the play list as the media service holds it: artistKey is the singer id, which gives
 * the singer's logo. Parcelable so it can cross the media service's AIDL interface.
 */
@SuppressWarnings("serial")
public class LocalSong implements Serializable, Parcelable {
    public String songId;
    public String musicName;
    public String artist;
    public String artistKey;

    public LocalSong() {
    }

    /**
     * Copies four fields from the Song; a null song throws.
     */
    public LocalSong(Song song) {
        this.songId = song.getsId();
        this.musicName = song.getsName();
        this.artist = song.getSingerName();
        this.artistKey = song.getSingerId();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel exactly, or fields come back shifted into one
        // another.
        dest.writeString(songId);
        dest.writeString(musicName);
        dest.writeString(artist);
        dest.writeString(artistKey);
    }

    public static final Parcelable.Creator<LocalSong> CREATOR = new Parcelable.Creator<LocalSong>() {
        @Override
        public LocalSong createFromParcel(Parcel in) {
            LocalSong song = new LocalSong();
            song.songId = in.readString();
            song.musicName = in.readString();
            song.artist = in.readString();
            song.artistKey = in.readString();
            return song;
        }

        @Override
        public LocalSong[] newArray(int size) {
            return new LocalSong[size];
        }
    };
}
