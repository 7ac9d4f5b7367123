/*
 * Runs a share request for one song id and publishes its lifecycle as local broadcasts on a single
 * action, using EXTRA_EVENT to mark begin, success, failure, error and end. execute passes the
 * task to a new JsonTaskExecutor, and onExecuted decodes the JSON reply into SongShareSongResponse
 * and chooses SUCCEED or FAILED from its respCode. taskState runs READY, RUNNING, END, unless
 * cancel sets CANCELED.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.SongShareSongResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class SongShareSongTask extends Task {

    /**
     * Fixed id for the serialized form required by Task being Serializable.
     */
    private static final long serialVersionUID = 1L;

    private int taskState;
    private Request request;
    /**
     * Remains null until execute, so cancel checks it first.
     */
    private TaskExecutor executor;

    /**
     * The request is built right away, and any factory exception reaches the caller.
     */
    public SongShareSongTask(String songId) throws Exception {
        request = RequestFactory.produceSongShareSongRequest(songId);
        taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SONG_SHARE_SONG");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        executor = new JsonTaskExecutor(this);
        // Each call makes a fresh executor and drops the reference to the old one.
        executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long done, long total) {
        // do nothing
    }

    @Override
    public void onExecuted(Context context, String jsonResponse) {
        Gson gson = new Gson();
        SongShareSongResponse response = gson.fromJson(jsonResponse,
                SongShareSongResponse.class);
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SONG_SHARE_SONG");
        // Only "000" is success; a null respCode is safe here because equals is called on the
        // literal.
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // SongShareSongResponse must be Serializable or Parcelable for this putExtra overload to
        // exist; it is sent on both outcomes.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SONG_SHARE_SONG");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // Only the event goes out, and taskState stays as it was.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SONG_SHARE_SONG");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public int getTaskState() {
        return taskState;
    }

    @Override
    public void cancel() {
        // CANCELED is recorded even before any executor exists, so an early cancel still shows in
        // getTaskState.
        taskState = TASK_STATUS_CANCELED;
        if (executor != null) {
            executor.cancel();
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
