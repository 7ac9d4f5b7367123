/*
 * Process-wide setup and shared state. onCreate runs once before any screen. It first stores the
 * instance so getInstance works, then applies the saved language to the app resources and starts
 * the image loader the adapters rely on. It then creates the ServiceManager held in a static
 * field, and listens on the local broadcast bus for the relogin action. bottomUIControl is a
 * stateless static helper: it turns one state broadcast into play bar and timer updates.
 */
package com.talromex.mway.xjmusic;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.media.ServiceManager;
import com.talromex.mway.xjmusic.ui.activity.BasicTabHomeActivity;
import com.talromex.mway.xjmusic.ui.view.BottomUIManager;
import com.talromex.mway.xjmusic.utils.Language;
import com.talromex.mway.xjmusic.utils.MusicTimer;
import com.talromex.mway.xjmusic.utils.NotificationUtil;
import com.talromex.mway.xjmusic.utils.SettingUtil;

/**
 * The application: applies the saved language, sets up the image loader, holds the media
 * service's manager for every screen and posts the force-logout notice when a session has ended.
 */
public class XJMusicApp extends Application implements IConstants {

    /**
     * Static and created in onCreate, so it is null before the application starts and is shared by
     * every screen in the process.
     */
    public static ServiceManager mServiceManager;
    /** Set when a song was listened to, so My music loads its list again. */
    public static boolean isMyMusicListNeedupdate;

    /**
     * Set at the very start of onCreate, so the receiver below and any later caller of getInstance
     * see a non-null value.
     */
    private static XJMusicApp instance;

    /**
     * Public and mutable, and never assigned in this class; it stays null until other code sets
     * it.
     */
    public BasicTabHomeActivity mBasicTabHomeActivity;

    public static XJMusicApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Resources res = getResources();
        // Copies the current configuration so only the locale changes; density, orientation and
        // the rest are kept when it is applied back.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = Language.getLocaleByLanguage(this, SettingUtil.getLanguage(this));
        res.updateConfiguration(config, res.getDisplayMetrics());

        // Must come before any adapter calls ImageLoader.getInstance().displayImage, which expects
        // an initialised loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        mServiceManager = new ServiceManager(this);

        // Registered with the application context for the life of the process, so the force-logout
        // notice appears whichever screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NotificationUtil.notifyForceLogout(getInstance());
            }
        }, new IntentFilter(TaskController.ACTION_RELOGIN_NEEDED));
    }

    /**
     * Shows a state broadcast of the media service (extras in IConstants) on a play bar: song,
     * progress and the play or pause button; the timer runs while a song plays.
     */
    public static void bottomUIControl(Intent intent, BottomUIManager bottomUIManager,
            MusicTimer musicTimer) {
        // A broadcast without a state extra reads as MPS_NOFILE, so the branches below stop the
        // timer and show the play button.
        int state = intent.getIntExtra(PLAY_STATE_NAME, MPS_NOFILE);
        LocalSong song = intent.getParcelableExtra(PLAY_MUSIC);
        // Missing position or duration extras default to 0. The song may be null when the
        // broadcast carries none.
        bottomUIManager.refreshUI(intent.getIntExtra(PLAY_POSITION, 0),
                intent.getIntExtra(PLAY_DURATION, 0), song);
        // Guards the null song so refreshLogo receives null instead of the call throwing.
        bottomUIManager.refreshLogo(song != null ? song.artistKey : null);
        if (state == MPS_PLAYING) {
            musicTimer.startTimer();
        } else {
            musicTimer.stopTimer();
        }
        // The play button shows for MPS_NOFILE, MPS_STOP and MPS_PAUSE. For MPS_PREPARE and
        // MPS_PLAYING it is hidden, so a tap during loading does not ask to play again.
        bottomUIManager.showPlay(state != MPS_PLAYING && state != MPS_PREPARE);
    }
}
