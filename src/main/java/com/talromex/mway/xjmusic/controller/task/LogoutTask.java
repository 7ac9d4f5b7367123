/*
 * Ends a server session by sending a logout request for the given session id and broadcasting the
 * result under one logout action. execute runs a JsonTaskExecutor, and onExecuted parses the reply
 * into a LogoutResponse, treating response code "000" as success and any other code as failure.
 * Only the begin and end broadcasts carry the task's serial id, which lets a receiver match them
 * to this task. The state goes from READY to RUNNING to END, or to CANCELED through cancel.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.LogoutResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class LogoutTask extends Task {
    private static final long serialVersionUID = 1L;
    private Request request;
    private int taskState;
    private TaskExecutor executor;

    public LogoutTask(String sessionId) throws Exception {
        // The session id is fixed at construction; this task never reads the controller's current
        // session.
        this.request = RequestFactory.produceLogoutRequest(sessionId);
        this.taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        this.taskState = TASK_STATUS_RUNNING;
        // broadcast
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGOUT");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        // Taken from the request, so the same id appears on the begin and end events of this task.
        intent.putExtra("EXTRA_SERIAL_ID", getSerialId());
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        this.executor = new JsonTaskExecutor(this);
        this.executor.execute(context);

    }

    @Override
    public void onProgress(Context context, long done, long total) {
    }

    @Override
    public void onExecuted(Context context, String result) {
        Gson gson = new Gson();
        // A non-empty JSON reply is needed, since Gson returns null for empty input and
        // getRespCode would then throw.
        LogoutResponse response = gson.fromJson(result, LogoutResponse.class);

        // notify user interface
        if ("000".equals(response.getRespCode())) {
            Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGOUT");
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGOUT");
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }

    @Override
    public void onError(Context context, int errorCode) {
        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGOUT");
        // No error code is attached, so receivers cannot tell one transport error from another.
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        this.taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGOUT");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
        // Repeats the serial id sent in onBegin so a receiver can pair the end event with its
        // begin.
        intent.putExtra("EXTRA_SERIAL_ID", getSerialId());
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public int getTaskState() {
        return taskState;
    }

    @Override
    public void cancel() {
        // The state changes even when no executor exists yet.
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
