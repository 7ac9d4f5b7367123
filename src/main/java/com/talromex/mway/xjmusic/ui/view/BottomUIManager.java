/*
 * Binds the play bar views found in the given view and fills them from the player. mHandler takes
 * MusicTimer's REFRESH_PROGRESS_EVENT messages on the main thread and passes position, duration
 * and the current song from XJMusicApp.mServiceManager to refreshUI. The play and pause buttons
 * are handled here and call the same manager, while the owner sets which button shows through
 * showPlay. refreshLogo loads the singer picture with the image loader and a shared options set.
 */
package com.talromex.mway.xjmusic.ui.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.media.ServiceManager;
import com.talromex.mway.xjmusic.utils.MusicTimer;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.Locale;

/**
 * The play bar (layout play_bar) of a screen: the current song with its singer's logo, its
 * progress, and play / pause buttons. A click on the logo (headicon_iv) goes to the activity when
 * it is a View.OnClickListener. MusicTimer ticks arrive on mHandler and refresh the progress.
 */
public class BottomUIManager implements View.OnClickListener {

    /**
     * Public so that the owner can hand it to a MusicTimer; it runs on the main looper, so
     * refreshUI may touch views from here.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ServiceManager manager = XJMusicApp.mServiceManager;
            // Messages with other codes, and messages that arrive before the manager exists, are
            // ignored.
            if (msg.what == MusicTimer.REFRESH_PROGRESS_EVENT && manager != null) {
                refreshUI(manager.position(), manager.duration(), manager.getCurMusic());
            }
        }
    };

    private final ImageView mHeadIcon;
    private final TextView mMusicName;
    private final TextView mArtist;
    private final TextView mTime;
    private final ProgressBar mProgress;
    private final View mPlayButton;
    private final View mPauseButton;
    /**
     * Null or failing URLs show playbar_default_logo; loaded images are cached in memory and on
     * disc.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.playbar_default_logo)
            .showImageOnFail(R.drawable.playbar_default_logo)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    public BottomUIManager(Activity activity, View view) {
        mHeadIcon = (ImageView) view.findViewById(R.id.headicon_iv);
        mMusicName = (TextView) view.findViewById(R.id.playbar_name_tv);
        mArtist = (TextView) view.findViewById(R.id.playbar_artist_tv);
        mTime = (TextView) view.findViewById(R.id.playbar_time_tv);
        mProgress = (ProgressBar) view.findViewById(R.id.playbar_progress);
        mPlayButton = view.findViewById(R.id.playbar_play_btn);
        mPauseButton = view.findViewById(R.id.playbar_pause_btn);
        // An activity that does not implement the listener leaves the logo without a click
        // handler.
        if (activity instanceof View.OnClickListener) {
            mHeadIcon.setOnClickListener((View.OnClickListener) activity);
        }
        mPlayButton.setOnClickListener(this);
        mPauseButton.setOnClickListener(this);
    }

    /** Shows the logo of the singer singerId (the default picture for null). */
    public void refreshLogo(String singerId) {
        // A null URL makes the loader show the empty-URI image from mOptions.
        String url = singerId == null ? null
                : TaskController.getInstance().produceGetSongLogoUrl(2, singerId);
        ImageLoader.getInstance().displayImage(url, mHeadIcon, mOptions);
    }

    /** Shows song (none for null) at position of duration, both in ms. */
    public void refreshUI(int position, int duration, LocalSong song) {
        if (song == null) {
            mMusicName.setText(R.string.playbar_no_song);
            mArtist.setText("");
        } else {
            mMusicName.setText(song.musicName);
            mArtist.setText(song.artist);
        }
        // The max is set before the progress so the position is measured against the current
        // song's length.
        mProgress.setMax(duration);
        mProgress.setProgress(position);
        // Example: 65000 ms of 245000 ms reads 01:05 / 04:05.
        mTime.setText(formatTime(position) + " / " + formatTime(duration));
    }

    /** true shows the play button, false the pause button. */
    public void showPlay(boolean show) {
        mPlayButton.setVisibility(show ? View.VISIBLE : View.GONE);
        mPauseButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        ServiceManager manager = XJMusicApp.mServiceManager;
        if (manager == null) {
            // Without a player the buttons do nothing.
            return;
        }
        if (v == mPlayButton) {
            // Button visibility is not changed here; the owner switches the buttons with showPlay.
            manager.replay();
        } else if (v == mPauseButton) {
            manager.pause();
        }
    }

    private static String formatTime(int millis) {
        // Fractions of a second are dropped, and minutes are not wrapped into hours: 3725000 ms
        // gives 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
