/*
 * Constants shared by the media service and its listeners: the action and extra keys of the state
 * broadcast, and the int codes for the play state that it carries.
 */
package com.talromex.mway.xjmusic;

/**
 * The media service's play states and the state broadcast it sends for the play bar
 * (XJMusicApp.bottomUIControl).
 */
public interface IConstants {

    /** Local broadcast action of the media service's state. */
    String BROADCAST_NAME = "com.talromex.xjmusicplatform.broadcast";
    /** Extras of the state broadcast: int state (MPS_*), LocalSong (absent when there is none),
     *  int position and duration in ms. */
    String PLAY_STATE_NAME = "PLAY_STATE_NAME";
    String PLAY_MUSIC = "PLAY_MUSIC";
    String PLAY_POSITION = "PLAY_POSITION";
    String PLAY_DURATION = "PLAY_DURATION";

    /** No song in the list. */
    int MPS_NOFILE = -1;
    /** A song is chosen but not loaded (after a restart or an error). */
    int MPS_STOP = 0;
    /**
     * bottomUIControl gives this the same button as MPS_PLAYING, but the timer stays stopped until
     * MPS_PLAYING arrives.
     */
    int MPS_PREPARE = 1;
    int MPS_PLAYING = 2;
    int MPS_PAUSE = 3;
}
