/*
 * Binds to MediaService in the app's process and wraps each IMediaService call, turning a missing
 * connection or a RemoteException into a neutral answer. mConnection sets and clears mService.
 * mBound tracks whether bindService succeeded, so connectService binds at most once until exit
 * unbinds. A listenSong made before the connection is parked in mPendingSongs and mPendingPos, and
 * onServiceConnected forwards it before the connect listener is told.
 */
package com.talromex.mway.xjmusic.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.aidl.IMediaService;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.lrc.IOnServiceConnectComplete;
import com.talromex.mway.xjmusic.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's handle on MediaService. Binding is asynchronous: until the service is connected the
 * queries answer "nothing playing", the commands do nothing, and listenSong is kept and sent once
 * the connection is made.
 */
public class ServiceManager implements IConstants {

    private final Context mContext;
    private IMediaService mService;
    /**
     * True only while a bindService call has succeeded and exit has not unbound it; it stays true
     * across onServiceDisconnected.
     */
    private boolean mBound;
    private IOnServiceConnectComplete mConnectComplete;
    /**
     * Only the latest unsent listenSong is kept; a later call replaces it.
     */
    private List<LocalSong> mPendingSongs;
    private int mPendingPos;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IMediaService.Stub.asInterface(binder);
            if (mService == null) {
                return;
            }
            // The pending list is cleared before sending, so a second connection does not play it
            // again.
            if (mPendingSongs != null) {
                List<LocalSong> songs = mPendingSongs;
                mPendingSongs = null;
                listen(songs, mPendingPos);
            }
            // The listener runs after the pending list is sent, so the service it receives already
            // holds that list.
            if (mConnectComplete != null) {
                mConnectComplete.onServiceConnectComplete(mService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mBound is left true, so connectService does not bind again; with BIND_AUTO_CREATE
            // the system reconnects when the service comes back.
            mService = null;
        }
    };

    public ServiceManager(Context context) {
        // The application context is held so the manager can outlive the activity that made it,
        // and bind and unbind use one context.
        mContext = context.getApplicationContext();
    }

    public void connectService() {
        if (!mBound) {
            // If bindService returns false, mBound stays false and the next call tries again.
            mBound = mContext.bindService(new Intent(mContext, MediaService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void setOnServiceConnectComplete(IOnServiceConnectComplete listener) {
        mConnectComplete = listener;
        // A listener set after the connection is told at once, so callers need not know which came
        // first.
        if (mService != null && listener != null) {
            listener.onServiceConnectComplete(mService);
        }
    }

    /** Makes songs the play list and plays the one at pos. */
    public void listenSong(List<Song> songs, int pos) {
        // The songs are converted before the connection check, so a parked list is already in the
        // service's type.
        List<LocalSong> list = new ArrayList<LocalSong>();
        for (Song song : songs) {
            list.add(new LocalSong(song));
        }
        if (mService == null) {
            mPendingSongs = list;
            mPendingPos = pos;
            connectService();
        } else {
            listen(list, pos);
        }
    }

    /**
     * Callers make sure mService is not null before this runs.
     */
    private void listen(List<LocalSong> songs, int pos) {
        try {
            mService.listenSong(songs, pos);
        } catch (RemoteException e) {
            LogUtils.w("listenSong failed.", e);
        }
    }

    public boolean pause() {
        try {
            // The short-circuit keeps a null service from being called; false means nothing was
            // paused.
            return mService != null && mService.pause();
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Resumes a paused song, or loads the current one again when it is not loaded. */
    public boolean replay() {
        try {
            return mService != null && mService.replay();
        } catch (RemoteException e) {
            return false;
        }
    }

    public void clearSongList() {
        // The pending list is dropped so a connection made later does not play a list the user
        // cleared.
        mPendingSongs = null;
        try {
            if (mService != null) {
                mService.clearSongList();
            }
        } catch (RemoteException e) {
            LogUtils.w("clearSongList failed.", e);
        }
    }

    /** Stops playing and lets the service go; the play list stays stored. */
    public void exit() {
        try {
            if (mService != null) {
                mService.exit();
            }
        } catch (RemoteException e) {
            LogUtils.w("exit failed.", e);
        }
        // unbindService throws when nothing is bound, hence the flag.
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        // mService is cleared here because unbinding does not call onServiceDisconnected.
        mService = null;
    }

    public LocalSong getCurMusic() {
        try {
            return mService != null ? mService.getCurMusic() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    public int position() {
        try {
            return mService != null ? mService.position() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    public int duration() {
        try {
            return mService != null ? mService.duration() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** One of IConstants.MPS_*. */
    public int getPlayState() {
        try {
            return mService != null ? mService.getPlayState() : MPS_NOFILE;
        } catch (RemoteException e) {
            return MPS_NOFILE;
        }
    }
}
