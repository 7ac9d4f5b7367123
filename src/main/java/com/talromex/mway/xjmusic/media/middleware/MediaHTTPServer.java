/*
 * Serves GET requests under /music/ and answers 404 to everything else. serve looks up the song
 * file through SDCardUtils for TaskController's username and sends a non-empty file with its
 * length. Otherwise stream posts a JSON listen request to TaskController.SERVER_ADDRESS and hands
 * the response body to the player through a pipe, which a thread started per request fills. Any
 * exception while choosing or opening the source becomes a 500.
 */
package com.talromex.mway.xjmusic.media.middleware;

import android.content.Context;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.utils.IOUtils;
import com.talromex.mway.xjmusic.utils.LogUtils;
import com.talromex.mway.xjmusic.utils.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fi.iki.elonen.NanoHTTPD;

/**
 * Loopback HTTP server the media player reads songs from: GET /music/&lt;songId&gt; answers the
 * current user's downloaded file of that song when there is one, else the song streamed from the
 * backend (MP_COMMAND_LISTEN_SONG) through a pipe.
 */
public class MediaHTTPServer extends NanoHTTPD {

    private static final String URI_PREFIX = "/music/";

    public MediaHTTPServer(Context context, String host, int port) {
        super(host, port);
    }

    public int getPort() {
        // Reports the port the socket is actually listening on, not the one given to the
        // constructor.
        return getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (session.getMethod() != Method.GET || !uri.startsWith(URI_PREFIX)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        // NanoHTTPD has already decoded the path, so this is the song id as MediaManager had it.
        String songId = uri.substring(URI_PREFIX.length());
        try {
            File file = SDCardUtils.getSongFileBySongId(TaskController.getInstance().getUsername(),
                    songId);
            // An empty or missing file counts as not downloaded, so a zero-byte file falls back to
            // streaming.
            if (file.isFile() && file.length() > 0) {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new FileInputStream(file), file.length());
            }
            return stream(songId);
        } catch (Exception e) {
            LogUtils.w("Serving song " + songId + " failed.", e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
                    "Cannot serve song");
        }
    }

    /** Posts the listen request; a writer thread copies the backend's body into the pipe the
     *  response reads. */
    private Response stream(String songId) throws Exception {
        final HttpURLConnection conn = (HttpURLConnection) new URL(TaskController.SERVER_ADDRESS)
                .openConnection();
        // Timeouts are in milliseconds: 10 s to connect and 30 s of silence on a read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        String json = new Gson().toJson(RequestFactory.produceListenSongRequest(songId, false));
        // The request body must be written and closed before getResponseCode sends it and reads
        // the answer.
        OutputStream out = conn.getOutputStream();
        try {
            out.write(json.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // Any backend answer other than 200 is passed on as 404, and the connection is dropped at
        // once.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        final InputStream body = conn.getInputStream();
        final PipedOutputStream pipeOut = new PipedOutputStream();
        PipedInputStreamConnection pipeIn = new PipedInputStreamConnection(pipeOut);
        pipeIn.connect(pipeOut);
        // The copy runs on its own thread because a pipe's writer blocks when the pipe's buffer is
        // full until the reader drains it; doing both on the serving thread would stall.
        new Thread("MediaHTTPServer-" + songId) {
            @Override
            public void run() {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = body.read(buffer)) != -1) {
                        pipeOut.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // the player closed the response, or the backend went away
                } finally {
                    IOUtils.closeSilently(body);
                    // Closing the pipe's writer gives the player end of stream after the last
                    // byte.
                    IOUtils.closeSilently(pipeOut);
                    conn.disconnect();
                }
            }
        }.start();

        // The backend's content type is passed on, with audio/mpeg when it sends none.
        String mime = conn.getContentType() != null ? conn.getContentType() : "audio/mpeg";
        int length = conn.getContentLength();
        // getContentLength is -1 when the backend gives no length, and then the body is sent
        // chunked.
        return length >= 0
                ? newFixedLengthResponse(Response.Status.OK, mime, pipeIn, length)
                : newChunkedResponse(Response.Status.OK, mime, pipeIn);
    }
}
