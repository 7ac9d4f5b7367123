/*
 * Posts a listen-record string for a session as a JSON request and turns the server reply into a
 * success or failure broadcast. execute runs a JsonTaskExecutor, and its result string reaches
 * onExecuted, which parses it into an AddCommentResponse. A response code of "000" counts as
 * success and any other code as failure, and in both cases the parsed response travels in the
 * intent. Transport-level failures come through onError instead and carry the numeric error code.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.AddCommentResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class ListenSongRecordPostTask extends Task {
    private static final long serialVersionUID = 1L;
    private Request request;
    private int taskState;
    private TaskExecutor executor;

    public ListenSongRecordPostTask(String sessionId, String record)
            throws Exception {
        // The record string goes into the request unchanged; this class does not parse it.
        this.request = RequestFactory.produceListenSongRecordPostRequest(
                sessionId, record);
        this.taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        this.taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_RECORD_POST");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        // A fresh executor on each call; cancel forwards only to the most recent one.
        this.executor = new JsonTaskExecutor(this);
        this.executor.execute(context);
    }

    /**
     * Left empty because a JSON exchange reports no progress that the UI shows.
     */
    @Override
    public void onProgress(Context context, long done, long total) {
    }

    @Override
    public void onExecuted(Context context, String result) {
        Gson gson = new Gson();
        // The result must be non-empty JSON, because Gson returns null for empty input and the
        // getRespCode call below would then throw.
        AddCommentResponse response = gson.fromJson(result,
                AddCommentResponse.class);

        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_RECORD_POST");
        // Putting the constant first keeps this false, not throwing, when the response code is
        // null.
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // Attached for both outcomes so receivers can read the server's code and message even on
        // failure.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_RECORD_POST");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // The error code lets receivers tell transport errors apart from a server-side failure,
        // which arrives as EVENT_TASK_FAILED.
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        this.taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_RECORD_POST");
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
