/*
 * Callback that ServiceManager runs with the bound service, either when the connection is made or
 * at once if it already exists.
 */
package com.talromex.mway.xjmusic.lrc;

import com.talromex.mway.xjmusic.aidl.IMediaService;

/** Told when ServiceManager has connected to the media service. */
public interface IOnServiceConnectComplete {
    void onServiceConnectComplete(IMediaService service);
}
