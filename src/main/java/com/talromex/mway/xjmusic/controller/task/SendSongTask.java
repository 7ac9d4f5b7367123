/*
 * Wraps one send-song request as a task whose lifecycle goes out as local broadcasts on a single
 * action, with EXTRA_EVENT telling receivers which stage fired. The constructor builds the request
 * through RequestFactory, execute hands this task to a new JsonTaskExecutor, and onExecuted turns
 * the JSON reply into a SendSongResponse. taskState moves from READY to RUNNING to END, or to
 * CANCELED when cancel runs, so whichever of onEnd and cancel runs last decides the reported
 * state.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.SendSongResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class SendSongTask extends Task {

    /**
     * Task is Serializable, and a fixed id keeps the serialized form readable across builds whose
     * fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private int taskState;
    private Request request;
    /**
     * Stays null until execute runs, which is why cancel checks it before delegating.
     */
    private TaskExecutor executor;

    /**
     * Any exception from RequestFactory escapes the constructor, so a task never exists without
     * its request.
     */
    public SendSongTask(String sessionId, String receivePhone, String songId, String wishId,
            String sendTiming) throws Exception {
        request = RequestFactory.produceSendSongRequest(sessionId, receivePhone, songId, wishId,
                sendTiming);
        taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SEND_SONG");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        // A new executor is made on each call and replaces the field, so cancel only reaches the
        // most recent one.
        executor = new JsonTaskExecutor(this);
        executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long done, long total) {
        // do nothing
    }

    @Override
    public void onExecuted(Context context, String jsonResponse) {
        Gson gson = new Gson();
        SendSongResponse response = gson.fromJson(jsonResponse, SendSongResponse.class);
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SEND_SONG");
        // Calling equals on the literal means a null respCode yields FAILED instead of a
        // NullPointerException; respCode "001" or null both send EVENT_TASK_FAILED.
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // Intent.putExtra has no Object overload, so SendSongResponse must be Serializable or
        // Parcelable for this to compile; receivers get the parsed reply for success and failure
        // alike.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SEND_SONG");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // Receivers read the executor's code under EXTRA_ERROR_CODE; taskState is left unchanged
        // here.
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SEND_SONG");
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
        // The state is set before the executor is told, so getTaskState reports CANCELED even when
        // execute never ran and executor is still null.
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
