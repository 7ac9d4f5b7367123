/*
 * Keeps the media service's play list in its own database file. save rewrites the whole list in
 * one transaction, setCurrent moves the current marker, and getSongs and getCurrent read them
 * back. A song's position is the 0-based idx column, and at most one row carries current = 1. The
 * helper opens lazily on each call and stays open until deleteTable closes it.
 */
package com.talromex.mway.xjmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talromex.mway.xjmusic.controller.model.LocalSong;

import java.util.ArrayList;
import java.util.List;

/**
 * The media service's play list and which of its songs is the current one, kept in SQLite so they
 * survive a restart of the app.
 */
public class TempSongListDao {

    private static final String DB_NAME = "temp_song_list.db";
    private static final String TABLE = "temp_song_list";

    private final SQLiteOpenHelper helper;

    public TempSongListDao(Context context) {
        // An anonymous helper over its own file, so this list is separate from DBHelper's
        // xjmusic.db.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // idx is the INTEGER PRIMARY KEY and so serves as the rowid; rows inserted without
                // current get 0.
                db.execSQL("CREATE TABLE " + TABLE + " (idx INTEGER PRIMARY KEY, song_id TEXT,"
                        + " music_name TEXT, artist TEXT, artist_key TEXT,"
                        + " current INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Replaces the stored list with songs, current being the index of the current song. */
    public void save(List<LocalSong> songs, int current) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and all inserts commit together; a failure partway rolls back and leaves the
        // previous list in place.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (int i = 0; i < songs.size(); i++) {
                LocalSong song = songs.get(i);
                ContentValues values = new ContentValues();
                // Position in the list, so the third song gets 2; getCurrent returns this value.
                values.put("idx", i);
                values.put("song_id", song.songId);
                values.put("music_name", song.musicName);
                values.put("artist", song.artist);
                values.put("artist_key", song.artistKey);
                // A current outside 0..size-1, such as -1, marks no row, and getCurrent then
                // returns -1.
                values.put("current", i == current ? 1 : 0);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void setCurrent(int current) {
        // idx = ? yields 1 for the matching row and 0 for all others, so one statement clears the
        // old marker and sets the new one. An index not in the table leaves every row at 0.
        helper.getWritableDatabase().execSQL("UPDATE " + TABLE + " SET current = (idx = ?)",
                new Object[] { current });
    }

    /** The songs in list order. */
    public List<LocalSong> getSongs() {
        List<LocalSong> songs = new ArrayList<LocalSong>();
        // Ordering by idx restores the order that was passed to save.
        Cursor c = helper.getReadableDatabase().query(TABLE,
                new String[] { "song_id", "music_name", "artist", "artist_key" }, null, null,
                null, null, "idx");
        try {
            while (c.moveToNext()) {
                LocalSong song = new LocalSong();
                song.songId = c.getString(0);
                song.musicName = c.getString(1);
                song.artist = c.getString(2);
                song.artistKey = c.getString(3);
                songs.add(song);
            }
        } finally {
            c.close();
        }
        return songs;
    }

    /** Index of the current song, -1 when none. */
    public int getCurrent() {
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "idx" },
                "current = 1", null, null, null, null);
        try {
            // The row with current = 1, or -1 when the table is empty or no row is marked.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** Empties the list and closes the database until the next use. */
    public void deleteTable() {
        // Rows go before the close; the next call to any method reopens the database through the
        // helper.
        helper.getWritableDatabase().delete(TABLE, null, null);
        helper.close();
    }
}
