/*
 * Base for the executors. Subclasses call open to send the request and wait for the status, then
 * read the reply themselves or through readBody, and report to the task. open keeps the connection
 * in a volatile field so that cancel, called from another thread, can disconnect it and unblock a
 * read in progress. canceled is volatile for the same reason, and subclasses check it before every
 * callback.
 */
package com.talromex.mway.xjmusic.controller.task.executor;

import android.content.Context;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one task's HTTP exchange on the calling thread and reports back to the task. After
 * cancel() the task hears nothing more from its executor.
 */
public abstract class TaskExecutor {

    /**
     * Used for connecting and for each read, so a stalled server fails after 15 seconds instead of
     * blocking the task.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    protected volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public abstract void execute(Context context);

    public void cancel() {
        canceled = true;
        // Read into a local once, since open may replace the field at the same moment.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /**
     * Opens url and waits for the status line. A non-null request is POSTed as JSON; a positive
     * from asks for the bytes from that offset on (Range header).
     */
    protected HttpURLConnection open(String url, Request request, long from) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Stored before connecting, so a cancel during the connect or the upload can already
        // disconnect it.
        connection = c;
        c.setConnectTimeout(TIMEOUT_MILLIS);
        c.setReadTimeout(TIMEOUT_MILLIS);
        // Open-ended range: from 1024 sends bytes=1024-.
        if (from > 0) {
            c.setRequestProperty("Range", "bytes=" + from + "-");
        }
        if (request != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            try {
                // Gson serializes the request with its own field names, and the text is sent as
                // UTF-8.
                out.write(new Gson().toJson(request).getBytes("UTF-8"));
            } finally {
                IOUtils.closeSilently(out);
            }
        }
        // Forces the exchange, so open returns only once the status line is in; later
        // getResponseCode calls reuse it.
        c.getResponseCode();
        return c;
    }

    /**
     * The whole body as UTF-8 text; any status but 200 is an IOException.
     */
    protected static String readBody(HttpURLConnection c) throws IOException {
        // Any code but 200, a 206 included, fails before the body is read.
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + c.getResponseCode());
        }
        InputStream in = c.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            IOUtils.closeSilently(in);
        }
    }
}
