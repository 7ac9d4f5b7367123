/*
 * Downloads a lyric file, identified by session, lanId and song id, to a path the caller chooses,
 * and relays each executor callback as a local broadcast under one action. The task only tracks
 * its own state and forwards events: it keeps no progress values, writes to no database and shows
 * no toast. execute creates a DownloadTaskExecutor for the path, which then calls onProgress and
 * finally onExecuted or onError, while onBegin and onEnd set the RUNNING and END states around
 * that work.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.task.executor.DownloadTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class ListenSongLrcTask extends Task {
    private static final long serialVersionUID = 1L;
    private Request request;
    private String filePath;
    private int taskState;
    private TaskExecutor executor;

    public ListenSongLrcTask(String sessionId, int lanId, String songId, String filePath)
            throws Exception {
        // The constructor declares throws Exception, so a failure from the factory aborts creating
        // the task.
        this.request = RequestFactory.produceListenSongLrcRequest(sessionId,
                lanId, songId);
        // The path is stored as given; this class does not check that it exists or can be written.
        this.filePath = filePath;
        this.taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        this.taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_LRC");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        // Here the executor's boolean flag is false, while the song download passes true; the
        // executor alone decides what that flag changes.
        this.executor = new DownloadTaskExecutor(this, filePath, false);
        this.executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long done, long total) {
        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_LRC");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_PROGRESS);
        // Progress is forwarded as-is; nothing is stored, so the UI gets these values only from
        // the broadcast.
        intent.putExtra("EXTRA_PROGRESS_DONE", done);
        intent.putExtra("EXTRA_PROGRESS_TOTAL", total);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onExecuted(Context context, String result) {
        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_LRC");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_LRC");
        // Unlike the song and login tasks, no EXTRA_ERROR_CODE is attached here, so receivers see
        // only that an error happened.
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        this.taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_LRC");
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
        // Works before execute as well; with no executor yet, only the state changes.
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
}
