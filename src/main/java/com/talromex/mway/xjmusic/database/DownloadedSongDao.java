/*
 * Stores and reads downloaded songs in the shared database. add writes one row per language
 * through insert, and get reads back one user's rows in one language as Song objects. Each call
 * opens the database through this DAO's helper and closes it at the end, so no connection stays
 * open between calls.
 */
package com.talromex.mway.xjmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.response.GetAllLanInfoResponse;
import com.talromex.mway.xjmusic.controller.response.GetAllLanInfoResponse.LanInfo;

import java.util.ArrayList;

/**
 * The songs each user has downloaded, with their names in every language.
 */
public class DownloadedSongDao {

    private DBHelper helper;

    public DownloadedSongDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Stores the song once per language of lanResponse, replacing an earlier download of it.
     * Without language data the song's own names are stored for both languages.
     */
    public void add(String username, Song song, String filePath,
            GetAllLanInfoResponse lanResponse) {
        // A null response and a response without a list both take the fallback below.
        ArrayList<LanInfo> lanInfoList = lanResponse == null
                ? null
                : lanResponse.getLanInfoList();
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            if (lanInfoList == null || lanInfoList.isEmpty()) {
                // Fallback: languages 1 and 2 both get the song's own names, so get finds the song
                // whichever language is asked for.
                insert(db, username, song, filePath, 1, song.getsName(), song.getSingerName());
                insert(db, username, song, filePath, 2, song.getsName(), song.getSingerName());
            } else {
                // One row per LanInfo; two entries with the same language replace each other, and
                // the later one wins.
                for (LanInfo info : lanInfoList) {
                    insert(db, username, song, filePath, info.getLanguage(), info.getsName(),
                            info.getSingerName());
                }
            }
        } finally {
            // Closed even when an insert throws; rows written before the failure stay, since there
            // is no transaction.
            helper.close();
        }
    }

    /**
     * Because of the primary key (username, song_id, language), CONFLICT_REPLACE makes a repeat
     * download overwrite the row, file_path included, instead of failing. The replaced row
     * normally gets a new rowid, so get then lists it as the newest.
     */
    private static void insert(SQLiteDatabase db, String username, Song song, String filePath,
            int language, String songName, String singerName) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("song_id", song.getsId());
        values.put("language", language);
        values.put("song_name", songName);
        values.put("singer_id", song.getSingerId());
        values.put("singer_name", singerName);
        values.put("file_path", filePath);
        db.insertWithOnConflict(DBHelper.TABLE_DOWNLOADED_SONG, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The user's downloaded songs, oldest download first, named in language (3 reads as 2).
     */
    public ArrayList<Song> get(String username, int language) {
        ArrayList<Song> songs = new ArrayList<Song>();
        // Language 3 reads the rows stored for 2, so get(user, 3) returns the same songs and names
        // as get(user, 2). Ordering by rowid gives insertion order. file_path is not selected, so
        // the songs carry no path.
        Cursor c = helper.getReadableDatabase().query(DBHelper.TABLE_DOWNLOADED_SONG,
                new String[] { "song_id", "song_name", "singer_id", "singer_name" },
                "username = ? AND language = ?",
                new String[] { username, String.valueOf(language == 3 ? 2 : language) }, null,
                null, "rowid");
        try {
            while (c.moveToNext()) {
                Song song = new Song();
                song.setsId(c.getString(0));
                song.setsName(c.getString(1));
                song.setSingerId(c.getString(2));
                song.setSingerName(c.getString(3));
                songs.add(song);
            }
        } finally {
            c.close();
            // Closed after the cursor, which reads from the open database.
            helper.close();
        }
        return songs;
    }
}
