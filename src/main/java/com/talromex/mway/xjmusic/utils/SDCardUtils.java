/*
 * Builds paths under the external storage root for the app's folders: songs, lrc files, download
 * cache, taken photos, crash logs and head photos. Every getter goes through getDirectory, which
 * creates the folder if it is missing. So asking for a path also makes the directory exist, and
 * callers never need mkdirs of their own. Song files are named by song ID inside a per-user
 * subfolder.
 */
package com.talromex.mway.xjmusic.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.controller.model.Song;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDCardUtils {
    
    private static final String ROOT_PATH = 
            "/Android/data/com.talromex.mway.xjmusic";
    private static final String SONG_URI = "/song";
    private static final String TAKE_PHOTO_URI = "/takePhoto";
    private static final String CRASH_URI = "/crash";
    private static final String HEAD_PHOTO_URI = "/headPhoto";
    private static final String LRC_URI = "/lrc";
    private static final String DOWNLOAD_MUSIC_CACHE_URI = "/cache";

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }
    
    /**
     * This gives the same path as getSongFile for the same song, as a string; for username "user1"
     * and song ID "42" it ends in ".../com.talromex.mway.xjmusic/song/user1/42".
     */
    public static String getSongFilePath(String username, Song song) {
        return getSongDirectoryPath(username) + "/" + song.getsId();
    }

    public static File getSongFile(String username, Song song) {
        return getSongFileBySongId(username, song.getsId());
    }

    public static File getSongFile(String username, LocalSong song) {
        return getSongFileBySongId(username, song.songId);
    }

    public static File getSongFileBySongId(String username, String songId) {
        return new File(getSongDirectoryPath(username), songId);
    }

    public static String getSongDirectoryPath(String username) {
        // An empty or null username uses the shared "/song" folder, so songs saved without a login
        // do not go to a "song/null" folder.
        return TextUtils.isEmpty(username) ? getDirectoryPath(SONG_URI)
                : getDirectoryPath(SONG_URI + "/" + username);
    }

    public static String getLrcDirectoryPath() {
        return getDirectoryPath(LRC_URI);
    }

    public static String getDownloadMusicDirectoryPath() {
        return getDirectoryPath(DOWNLOAD_MUSIC_CACHE_URI);
    }

    public static String getTakePhotoDirectoryPath() {
        return getDirectoryPath(TAKE_PHOTO_URI);
    }

    public static File getCrashDirectory() {
        return getDirectory(CRASH_URI);
    }
    
    public static String getHeadPhotoDirectoryPath() {
        return getDirectoryPath(HEAD_PHOTO_URI);
    }
    
    @SuppressLint("SimpleDateFormat")
    public static String getTakePhotoFilePath() {
        Date date = new Date(System.currentTimeMillis());
        // Text in quotes is literal, so names look like "IMG_" plus yyyyMMdd_HHmmss and ".tmp".
        // They resolve only to the second, so two calls in one second give the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        String filename = dateFormat.format(date) + ".tmp";
        return getTakePhotoDirectoryPath() + "/" + filename;
    }

    private static File getDirectory(String uri) {
        File file = new File(Environment.getExternalStorageDirectory(),
                ROOT_PATH + uri);
        // mkdirs creates every missing parent, and its result is not checked, so the returned File
        // may still not exist if storage is not mounted.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static String getDirectoryPath(String uri) {
        File file = getDirectory(uri);
        return file.getAbsolutePath();
    }
}
