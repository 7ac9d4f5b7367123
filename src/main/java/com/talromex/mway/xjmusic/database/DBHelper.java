/*
 * Owns the schema of the database shared by AnalysisDao, DownloadedSongDao and SearchOptionsDao.
 * Each DAO makes its own helper, and the table names are package-private constants that the DAOs
 * use.
 */
package com.talromex.mway.xjmusic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database "xjmusic.db": usage statistics, downloaded songs and the search history.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Read by the DAOs of this package.
     */
    static final String TABLE_ANALYSIS = "analysis";
    static final String TABLE_DOWNLOADED_SONG = "downloaded_song";
    static final String TABLE_SEARCH_OPTIONS = "search_options";

    public DBHelper(Context context) {
        // The application context keeps the helper from holding an activity. Version 1 means
        // onCreate runs once, on the first open of a new file.
        super(context.getApplicationContext(), "xjmusic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ANALYSIS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " action TEXT, time TEXT, duration INTEGER, network TEXT, speed INTEGER)");
        // one row per user, song and language, holding the names in that language
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOADED_SONG + " (username TEXT, song_id TEXT,"
                + " language INTEGER, song_name TEXT, singer_id TEXT, singer_name TEXT,"
                + " file_path TEXT, PRIMARY KEY (username, song_id, language))");
        // No uniqueness constraint here; SearchOptionsDao looks for an equal row before it
        // inserts.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_OPTIONS + " (_id INTEGER PRIMARY KEY"
                + " AUTOINCREMENT, search_key TEXT, language INTEGER, mode INTEGER,"
                + " scope INTEGER, order_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
