/*
 * Streams a download straight to disk on the calling thread. execute opens the connection through
 * the base class's open, sending a Range offset when resuming. It then copies the body in 16 KiB
 * chunks and calls onProgress after each one. Unless cancel() came first, the task hears exactly
 * one of onExecuted or onError.
 */
package com.talromex.mway.xjmusic.controller.task.executor;

import android.content.Context;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.task.Task;
import com.talromex.mway.xjmusic.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * POSTs the task's request and writes the reply body into filePath, reporting progress. With
 * resume, an existing file is continued: the server's 206 is appended, a 200 rewrites the file,
 * and 416 (nothing left after the file's length) counts as already complete. onExecuted gets the
 * file path.
 */
public class DownloadTaskExecutor extends TaskExecutor {

    private Task task;
    private String filePath;
    private boolean resume;

    public DownloadTaskExecutor(Task task, String filePath, boolean resume) {
        this.task = task;
        this.filePath = filePath;
        this.resume = resume;
    }

    @Override
    public void execute(Context context) {
        File file = new File(filePath);
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // Resume offset is the current file length. For example, 300000 bytes on disk asks for
            // bytes=300000-. Without resume, or with no file yet, it is 0 and no Range header is
            // sent.
            long existing = resume && file.exists() ? file.length() : 0;
            HttpURLConnection c = open(TaskController.SERVER_ADDRESS, task.getRequest(), existing);
            int status = c.getResponseCode();
            // A 416 counts as done only when a range was asked for; with no offset it fails the
            // status check below.
            boolean complete = existing > 0 && status == 416;
            if (!complete) {
                if (status != HttpURLConnection.HTTP_OK
                        && !(existing > 0 && status == HttpURLConnection.HTTP_PARTIAL)) {
                    throw new IOException("HTTP " + status);
                }
                // Only a 206 continues from the offset. A 200 carries the whole file, so counting
                // restarts at 0.
                long done = status == HttpURLConnection.HTTP_PARTIAL ? existing : 0;
                int length = c.getContentLength();
                // Stays -1 when the server sends no length. For example, 300000 bytes on disk plus
                // a 206 of 700000 gives 1000000.
                long total = length < 0 ? -1 : done + length;
                in = c.getInputStream();
                // Appends only when done > 0, that is, a 206 after an offset; otherwise the file
                // is truncated.
                out = new FileOutputStream(file, done > 0);
                byte[] buffer = new byte[16384];
                int n;
                // canceled is checked before each read. The disconnect done by cancel may instead
                // break the read with an exception, which the catch keeps quiet because canceled
                // is already set.
                while (!canceled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    task.onProgress(context, done, total);
                }
                // Closed here so a failing close becomes an error before onExecuted; the second
                // close in finally does nothing.
                out.close();
            }
        } catch (Exception e) {
            if (!canceled) {
                task.onError(context, TaskController.getErrorCodeByException(e));
            }
            return;
        } finally {
            IOUtils.closeSilently(in);
            IOUtils.closeSilently(out);
        }
        if (!canceled) {
            task.onExecuted(context, filePath);
        }
    }
}
