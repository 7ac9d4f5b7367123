/*
 * Builds local HTTP URLs through which songs are served from an in-process server bound to
 * 127.0.0.1. Both getLocalHTTPURL overloads first call ensureMediaHTTPServer, which starts a
 * MediaHTTPServer on the first free port if none is alive. They then join the server's hostname
 * and port with "/music/" plus the URL-encoded song id. One shared instance comes from
 * getInstance, and it owns the server for its whole lifetime.
 */
package com.talromex.mway.xjmusic.media.middleware;

import android.content.Context;

import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.controller.model.Song;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class MediaManager {

    private Context context;
    private static MediaManager instance = null;
    /**
     * Null until a start succeeds; it is set back to null after each failed attempt, so a non-null
     * value means a start() returned normally.
     */
    private MediaHTTPServer mediaHTTPServer = null;

    /**
     * Only the context from the first call is kept; later calls get the same instance and their
     * argument is ignored.
     */
    public static synchronized MediaManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaManager(context);
        }
        return instance;
    }

    /**
     * Singleton
     */
    private MediaManager(Context context) {
        this.context = context;
    }

    public String getLocalHTTPURL(Song song) throws UnsupportedEncodingException {
        boolean isRunning = ensureMediaHTTPServer(this.context);
        String url;
        if (isRunning) {
            String urlString = "http://" + this.mediaHTTPServer.getHostname() + ":"
                    + this.mediaHTTPServer.getPort();
            url = urlString + MediaManager.getHttpRequestUri(song);
        } else {
            url = null;
        }
        return url;
    }

    public String getLocalHTTPURL(LocalSong song) throws UnsupportedEncodingException {
        boolean isRunning = ensureMediaHTTPServer(this.context);
        String url;
        if (isRunning) {
            String urlString = "http://" + this.mediaHTTPServer.getHostname() + ":"
                    + this.mediaHTTPServer.getPort();
            url = urlString + MediaManager.getHttpRequestUri(song);
        } else {
            url = null;
        }
        return url;
    }

    /**
     * Tries ports 10000 through 65534 in order and keeps the first server whose constructor and
     * start() do not throw. The final check returns false both when every port failed and when the
     * started server reports it is not alive.
     */
    private boolean ensureMediaHTTPServer(Context context) {
        if (!isMediaHTTPServerRunning()) {
            for (int port = 10000; port < 65535; port++) {
                try {
                    this.mediaHTTPServer = new MediaHTTPServer(context, "127.0.0.1", port);
                    this.mediaHTTPServer.start();
                    break;
                } catch (Exception e) {
                    this.mediaHTTPServer = null;
                }
            }
            if (!isMediaHTTPServerRunning()) {
                return false;
            }
        }
        return true;
    }

    private static String getHttpRequestUri(String songId) throws UnsupportedEncodingException {
        return "/music/" + encode(songId);
    }

    public static String getHttpRequestUri(LocalSong song) throws UnsupportedEncodingException {
        String songId = song.songId;
        return getHttpRequestUri(songId);
    }

    public static String getHttpRequestUri(Song song) throws UnsupportedEncodingException {
        String songId = song.getsId();
        return getHttpRequestUri(songId);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the declared exception does not
     * occur in practice.
     */
    private static String encode(String toEncode) throws UnsupportedEncodingException {
        return URLEncoder.encode(toEncode, "UTF-8");
    }

    private boolean isMediaHTTPServerRunning() {
        return (this.mediaHTTPServer != null) && (this.mediaHTTPServer.isAlive());
    }

}
