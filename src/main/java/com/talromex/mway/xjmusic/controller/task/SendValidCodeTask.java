/*
 * Runs one request that sends a valid code to a receiver of a given target type, and announces
 * each stage through LocalBroadcastManager on one action, telling stages apart by EXTRA_EVENT. The
 * constructor builds the request, execute passes this task to a fresh JsonTaskExecutor, and
 * onExecuted maps the JSON reply onto SendValidCodeResponse and picks success or failure from its
 * respCode. State runs READY, RUNNING, END, with cancel able to set CANCELED at any point.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.SendValidCodeResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class SendValidCodeTask extends Task {
    /**
     * A fixed id for the Serializable form inherited from Task.
     */
    private static final long serialVersionUID = 1L;

    private int taskState;
    private Request request;
    /**
     * Null before execute, so cancel must guard against it.
     */
    private TaskExecutor executor;

    public SendValidCodeTask(int targetType, String receiver) throws Exception {
        // If the factory throws, construction fails and the exception reaches the caller.
        request = RequestFactory.produceSendValidCodeRequest(targetType, receiver);
        taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SEND_VALIDCODE");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        executor = new JsonTaskExecutor(this);
        // The field is overwritten on every call, so only the latest executor can be cancelled.
        executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long done, long total) {
        // do nothing
    }

    @Override
    public void onExecuted(Context context, String jsonResponse) {
        Gson gson = new Gson();
        SendValidCodeResponse response = gson.fromJson(jsonResponse,
                SendValidCodeResponse.class);
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SEND_VALIDCODE");
        // Only the exact string "000" counts as success; any other code, or none, broadcasts
        // EVENT_TASK_FAILED.
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // The parsed reply travels with the broadcast in both outcomes, so receivers can read its
        // details even on failure.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SEND_VALIDCODE");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // The code is attached under EXTRA_ERROR_CODE; onError does not touch taskState.
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SEND_VALIDCODE");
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
        // Setting CANCELED first lets getTaskState report it even if no executor has been made
        // yet.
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
