/*
 * Checks a valid code for a receiver of a given target type and reports each stage as a local
 * broadcast on one action, with EXTRA_EVENT naming the stage. The constructor builds the request,
 * execute passes this task to a new JsonTaskExecutor, and onExecuted parses the JSON reply into
 * ValidValidCodeResponse and reports SUCCEED only when respCode is "000". taskState moves READY,
 * RUNNING, END, and cancel can set CANCELED, with the last of onEnd or cancel deciding.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.ValidValidCodeResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class ValidValidCodeTask extends Task {
    /**
     * Fixed id for the Serializable form inherited from Task.
     */
    private static final long serialVersionUID = 1L;

    private int taskState;
    private Request request;
    /**
     * Null until execute runs, so cancel guards the call.
     */
    private TaskExecutor executor;

    public ValidValidCodeTask(int targetType, String receiver, String validCode) throws Exception {
        // All three inputs go into the request at construction; a factory exception prevents the
        // task from existing.
        request = RequestFactory.produceValidValidCodeRequest(targetType, receiver, validCode);
        taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_VALID_VALIDCODE");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        executor = new JsonTaskExecutor(this);
        // The field is replaced on every call, so cancel reaches only the latest executor.
        executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long done, long total) {
        // do nothing
    }

    @Override
    public void onExecuted(Context context, String jsonResponse) {
        Gson gson = new Gson();
        ValidValidCodeResponse response = gson.fromJson(jsonResponse,
                ValidValidCodeResponse.class);
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_VALID_VALIDCODE");
        // Calling equals on the literal treats a null respCode as failure instead of throwing;
        // "002" also sends EVENT_TASK_FAILED.
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // The parsed reply rides on the broadcast in both branches, and its type must be
        // Serializable or Parcelable for putExtra to compile.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_VALID_VALIDCODE");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // Receivers find the executor's code under EXTRA_ERROR_CODE; taskState is not changed
        // here.
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_VALID_VALIDCODE");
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
        // The state flips first, so it reads CANCELED even when no executor was ever made.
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
