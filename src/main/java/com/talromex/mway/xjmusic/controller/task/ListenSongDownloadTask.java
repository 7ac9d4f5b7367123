/*
 * Downloads one song to a per-user file path and reports each stage of the download as a local
 * broadcast. The constructor builds the listen-song request, resolves the path from the username
 * held by the TaskController singleton, and records the size of any file already at that path.
 * onBegin stamps the start time, and execute hands the work to a DownloadTaskExecutor, which
 * reports back through onProgress and then onExecuted or onError; onEnd marks the task finished.
 * On success the song is saved to the downloaded-songs table and an analysis row is written, with
 * a speed worked out from the start time and the initial size. Every event goes out under one
 * action, with an EXTRA_EVENT code that lets a single receiver tell the events apart.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.GetAllLanInfoResponse;
import com.talromex.mway.xjmusic.controller.task.executor.DownloadTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;
import com.talromex.mway.xjmusic.database.AnalysisDao;
import com.talromex.mway.xjmusic.database.AnalysisDao.Analysis;
import com.talromex.mway.xjmusic.database.DownloadedSongDao;
import com.talromex.mway.xjmusic.utils.LogUtils;
import com.talromex.mway.xjmusic.utils.SDCardUtils;
import com.talromex.mway.xjmusic.utils.ToastUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ListenSongDownloadTask extends Task {
    private static final long serialVersionUID = 1L;
    /**
     * Built once in the constructor; getSerialId reads its serial id, so the id stays the same for
     * the life of the task.
     */
    private Request request;
    /**
     * Kept only so it can be passed to DownloadedSongDao.add when the download succeeds.
     */
    private GetAllLanInfoResponse lanResponse;
    private Song song;
    private String filePath;
    /**
     * Last values passed to onProgress; both stay 0 until the first progress callback.
     */
    private long done;
    private long total;
    /**
     * READY from the constructor, RUNNING from onBegin, END from onEnd, or CANCELED whenever
     * cancel is called.
     */
    private int taskState;
    /**
     * Stays null until execute runs, which is why cancel checks it.
     */
    private TaskExecutor executor;
    /**
     * Set in onBegin; if onBegin never ran it stays 0, and the analysis duration becomes the full
     * epoch time.
     */
    long beginMillis;
    /**
     * Bytes already at filePath when the task was built; onExecuted subtracts it so the speed
     * counts only bytes written by this run.
     */
    long initSize = 0;

    public ListenSongDownloadTask(Song song, GetAllLanInfoResponse lanResponse)
            throws Exception {
        this.request = RequestFactory.produceListenSongRequest(
                song.getsId(), false);
        this.lanResponse = lanResponse;
        this.song = song;
        // The username is read once here, so the file path stays fixed even if the controller's
        // username changes later.
        String username = TaskController.getInstance().getUsername();
        this.filePath = SDCardUtils.getSongFilePath(username, song);
        this.taskState = TASK_STATUS_READY;
        // A failed size check is only logged and leaves initSize at 0, so the speed then counts
        // the whole file.
        try {
            if (new File(filePath).exists()) {
                initSize = new File(filePath).length();
            }
        } catch (Exception e) {
            LogUtils.w("", e);
        }
    }

    @Override
    public void onBegin(Context context) {
        this.beginMillis = System.currentTimeMillis();
        this.taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_DOWNLOAD");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        // Each call makes a new executor and replaces the reference that cancel uses.
        this.executor = new DownloadTaskExecutor(this, filePath, true);
        this.executor.execute(context);
    }

    @Override
    public void onProgress(final Context context, long done, long total) {
        // Stored before the broadcast so getDone and getTotal return the values receivers have
        // just been sent.
        this.done = done;
        this.total = total;

        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_DOWNLOAD");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_PROGRESS);
        intent.putExtra("EXTRA_PROGRESS_DONE", done);
        intent.putExtra("EXTRA_PROGRESS_TOTAL", total);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    public long getDone() {
        return done;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public void onExecuted(final Context context, String result) {
        LogUtils.d("downloaded");
        // The toast is posted to the main looper because this callback is not bound to the UI
        // thread, and a toast needs a Looper thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                ToastUtils.show(context, R.string.download_succeed,
                        Toast.LENGTH_LONG);
            }
        });

        // store to database
        TaskController tc = TaskController.getInstance();
        DownloadedSongDao songDao = new DownloadedSongDao(context);
        // This insert sits outside the try block, so if it throws, both the analysis row and the
        // succeed broadcast are skipped.
        songDao.add(tc.getUsername(), song, filePath, lanResponse);
        try {
            File file = new File(filePath);
            long endMillis = System.currentTimeMillis();
            long timeDelta = endMillis - beginMillis;
            // Speed in KiB per second using integer math, for example (3145728 - 1048576) / 1024 =
            // 2048, times 1000 = 2048000, divided by 4000 ms = 512; a zero timeDelta throws
            // ArithmeticException, which the catch below absorbs.
            long speed = (file.length() - initSize) / 1024 * 1000 / timeDelta;
            Analysis analysis = new Analysis();
            analysis.setAction("download");
            // The timestamp uses the default locale and time zone.
            analysis.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date()));
            analysis.setDuration(timeDelta);
            analysis.setNetwork(Analysis.getActiveNetworkName(context));
            analysis.setSpeed(speed);
            AnalysisDao analysisDao = new AnalysisDao(context);
            analysisDao.add(analysis);
        } catch (Exception e) {
            LogUtils.w("", e);
        }

        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_DOWNLOAD");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onError(final Context context, final int errorCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            // Both toasts are queued from one runnable: first the generic failure message, then
            // the message for the specific code.
            public void run() {
                ToastUtils.show(context, R.string.download_failed,
                        Toast.LENGTH_LONG);
                // TaskController maps the numeric error code to a string resource id.
                ToastUtils.show(context,
                        TaskController.getResIdByErrorCode(errorCode),
                        Toast.LENGTH_LONG);
            }
        });

        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_DOWNLOAD");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        this.taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_DOWNLOAD");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public int getTaskState() {
        return taskState;
    }

    @Override
    public void cancel() {
        // The state is set first so getTaskState reports CANCELED even when cancel comes before
        // execute has created an executor.
        this.taskState = TASK_STATUS_CANCELED;
        if (this.executor != null) {
            this.executor.cancel();
        }
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public String getSerialId() {
        return request.getSerialId();
    }

    public Song getSong() {
        return song;
    }

    /**
     * Compares with the song's id on the left, so a null songId gives false instead of throwing.
     */
    public boolean isTheSameSong(String songId) {
        return song.getsId().equals(songId);
    }
}
