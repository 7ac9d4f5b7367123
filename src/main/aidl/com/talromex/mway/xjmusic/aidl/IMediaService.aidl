package com.talromex.mway.xjmusic.aidl;

import com.talromex.mway.xjmusic.controller.model.LocalSong;

/** The media service's interface: plays a list of songs and reports what it is doing. */
interface IMediaService {
    void listenSong(in List<LocalSong> songs, int pos);
    boolean pause();
    boolean replay();
    void clearSongList();
    void exit();
    LocalSong getCurMusic();
    int position();
    int duration();
    int getPlayState();
}
