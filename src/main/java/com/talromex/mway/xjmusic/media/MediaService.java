/*
 * Owns one MediaPlayer and the play list, and exposes them to clients through the binder that
 * onBind returns. listenSong and onCompletion both go through play, which resets the player,
 * points it at MediaManager's local URL for the song and prepares it asynchronously; onPrepared
 * then starts playback and records the listen. mPlayState, mCurIndex and mSongs are shared by
 * every path, and setState is the one place where the state changes and is broadcast. The list and
 * current index survive restarts through TempSongListDao, and onCreate restores them as a stopped,
 * unloaded song.
 */
package com.talromex.mway.xjmusic.media;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.aidl.IMediaService;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.database.TempSongListDao;
import com.talromex.mway.xjmusic.media.middleware.MediaManager;
import com.talromex.mway.xjmusic.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the play list's songs one after the other from the local media server, keeps the list in
 * TempSongListDao and broadcasts every change of state on BROADCAST_NAME. Runs in the app's
 * process; every call arrives on the main thread.
 */
public class MediaService extends Service implements IConstants, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mPlayer;
    private TempSongListDao mDao;
    private List<LocalSong> mSongs = new ArrayList<LocalSong>();
    /**
     * Index into mSongs of the current song, or -1 when there is none; setState and getCurMusic
     * read mSongs only when it is 0 or more.
     */
    private int mCurIndex = -1;
    private int mPlayState = MPS_NOFILE;

    private final IMediaService.Stub mBinder = new IMediaService.Stub() {
        @Override
        public void listenSong(List<LocalSong> songs, int pos) {
            // An out-of-range pos leaves the old list and the playback untouched.
            if (pos < 0 || pos >= songs.size()) {
                return;
            }
            // The list is kept as its own copy, so the caller can change its list later without
            // affecting playback.
            mSongs = new ArrayList<LocalSong>(songs);
            mDao.save(mSongs, pos);
            play(pos);
        }

        @Override
        public boolean pause() {
            if (mPlayState != MPS_PLAYING) {
                return false;
            }
            mPlayer.pause();
            setState(MPS_PAUSE);
            return true;
        }

        @Override
        public boolean replay() {
            if (mPlayState == MPS_PAUSE) {
                mPlayer.start();
                setState(MPS_PLAYING);
                return true;
            }
            // A stopped song (after exit, an error or a restart) is loaded again from the start;
            // every other state answers false.
            return mPlayState == MPS_STOP && play(mCurIndex);
        }

        @Override
        public void clearSongList() {
            // The player is reset and the index set to -1 before setState, so the broadcast
            // carries no song and a zero position.
            mPlayer.reset();
            mSongs.clear();
            mCurIndex = -1;
            mDao.deleteTable();
            setState(MPS_NOFILE);
        }

        @Override
        public void exit() {
            mPlayer.reset();
            // With no current song the state is left as it is instead of being reported as STOP.
            if (mCurIndex >= 0) {
                setState(MPS_STOP);
            }
        }

        @Override
        public LocalSong getCurMusic() {
            return mCurIndex >= 0 ? mSongs.get(mCurIndex) : null;
        }

        @Override
        public int position() {
            return curPosition();
        }

        @Override
        public int duration() {
            return curDuration();
        }

        @Override
        public int getPlayState() {
            return mPlayState;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        // The list of the last run comes back with its current song, not loaded yet.
        mDao = new TempSongListDao(this);
        mSongs = mDao.getSongs();
        mCurIndex = mDao.getCurrent();
        // A stored index past the end of the stored list is treated as no current song.
        if (mCurIndex >= mSongs.size()) {
            mCurIndex = -1;
        }
        setState(mCurIndex >= 0 ? MPS_STOP : MPS_NOFILE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * Only in these states does the player hold a loaded source, so position and duration are
     * asked of it only then and read 0 otherwise.
     */
    private boolean isLoaded() {
        return mPlayState == MPS_PLAYING || mPlayState == MPS_PAUSE;
    }

    private int curPosition() {
        return isLoaded() ? mPlayer.getCurrentPosition() : 0;
    }

    private int curDuration() {
        return isLoaded() ? mPlayer.getDuration() : 0;
    }

    /** Loads the song at index; onPrepared starts it. */
    private boolean play(int index) {
        if (index < 0 || index >= mSongs.size()) {
            return false;
        }
        // The DAO is written only when the index changes, so replaying the same song does not
        // store it again.
        if (index != mCurIndex) {
            mCurIndex = index;
            mDao.setCurrent(index);
        }
        try {
            // reset returns the player to idle, which setDataSource needs whatever state the
            // player was in.
            mPlayer.reset();
            mPlayer.setDataSource(MediaManager.getInstance(this).getLocalHTTPURL(mSongs.get(index)));
            mPlayer.prepareAsync();
            setState(MPS_PREPARE);
            return true;
        } catch (Exception e) {
            LogUtils.w("Cannot play song " + mSongs.get(index).songId, e);
            setState(MPS_STOP);
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(MPS_PLAYING);
        TaskController.getInstance().listenSongRecordPost(this, mSongs.get(mCurIndex).songId);
        // the recently listened list of My music now has this song
        XJMusicApp.isMyMusicListNeedupdate = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances and wraps: with 3 songs, finishing index 2 plays index 0, so the list repeats.
        play((mCurIndex + 1) % mSongs.size());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.w("MediaPlayer error " + what + "/" + extra);
        mPlayer.reset();
        setState(MPS_STOP);
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not also
        // called and the next song is not started.
        return true;
    }

    private void setState(int state) {
        // The state is stored before the intent is built, so curPosition and curDuration answer
        // for the new state.
        mPlayState = state;
        Intent intent = new Intent(BROADCAST_NAME);
        intent.putExtra(PLAY_STATE_NAME, state);
        if (mCurIndex >= 0) {
            intent.putExtra(PLAY_MUSIC, (Parcelable) mSongs.get(mCurIndex));
        }
        intent.putExtra(PLAY_POSITION, curPosition());
        intent.putExtra(PLAY_DURATION, curDuration());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
