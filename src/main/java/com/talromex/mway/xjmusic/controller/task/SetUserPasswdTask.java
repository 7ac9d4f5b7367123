/*
 * Carries a request that sets a user's password from a phone number and password, and broadcasts
 * its start, result, error and end locally on one action distinguished by EXTRA_EVENT. execute
 * gives this task to a new JsonTaskExecutor, and onExecuted reads the JSON reply only as the
 * shared BaseResponse, deciding success by respCode. State goes READY, RUNNING, END, and cancel
 * can switch it to CANCELED.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.BaseResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class SetUserPasswdTask extends Task {

    /**
     * Fixed id for the Serializable form inherited from Task.
     */
    private static final long serialVersionUID = 1L;

    private int taskState;
    private Request request;
    /**
     * Null until execute creates it, which cancel allows for.
     */
    private TaskExecutor executor;

    public SetUserPasswdTask(String userPhone, String passwd) throws Exception {
        // Exceptions from building the request propagate, so construction either fully succeeds or
        // yields no task.
        request = RequestFactory.produceSetUserPasswdRequest(userPhone, passwd);
        taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SET_USER_PASSWD");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        executor = new JsonTaskExecutor(this);
        // A new executor replaces any earlier one on each call, and cancel targets only that
        // latest reference.
        executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long done, long total) {
        // do nothing
    }

    @Override
    public void onExecuted(Context context, String jsonResponse) {
        Gson gson = new Gson();
        // Gson ignores JSON fields that BaseResponse lacks, so only the common reply fields
        // survive parsing.
        BaseResponse response = gson.fromJson(jsonResponse, BaseResponse.class);
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SET_USER_PASSWD");
        // Success means respCode is exactly "000"; for example "101" or a missing code sends
        // EVENT_TASK_FAILED.
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // The parsed reply is attached in both branches, so receivers can inspect a failed result
        // too.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SET_USER_PASSWD");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // Only the event is broadcast here; taskState is not changed.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SET_USER_PASSWD");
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
        // Marking CANCELED before delegating keeps the state correct when execute never ran.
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
