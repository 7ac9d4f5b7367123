/*
 * Sends a set-ring request built from a session id, ring id and set-ring type, and reports its
 * lifecycle as local broadcasts on one action, each tagged with an EXTRA_EVENT value. execute
 * hands the task to a new JsonTaskExecutor, and onExecuted parses the returned JSON into
 * SetRingResponse, sending SUCCEED for respCode "000" and FAILED otherwise. taskState is READY
 * after construction, RUNNING after onBegin, END after onEnd and CANCELED after cancel.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.SetRingResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

public class SetRingTask extends Task {
    /**
     * Pins the serialized form that Task's Serializable contract brings in.
     */
    private static final long serialVersionUID = 1L;

    private int taskState;
    private Request request;
    /**
     * Assigned only in execute, so it is null until then.
     */
    private TaskExecutor executor;

    /**
     * The request is made eagerly, so a factory failure surfaces to whoever creates the task.
     */
    public SetRingTask(String sessionId, String ringId, int setRingType) throws Exception {
        request = RequestFactory.produceSetRingRequest(sessionId, ringId, setRingType);
        taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SET_RING");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        // LocalBroadcastManager delivers only to receivers registered in this app's process, and
        // delivery happens after sendBroadcast returns.
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        executor = new JsonTaskExecutor(this);
        // Each call replaces the previous executor reference, so cancel affects only the newest
        // one.
        executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long done, long total) {
        // nothing todo
    }

    @Override
    public void onExecuted(Context context, String jsonResponse) {
        Gson gson = new Gson();
        SetRingResponse response = gson.fromJson(jsonResponse, SetRingResponse.class);
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SET_RING");
        // The literal-first comparison turns a null respCode into FAILED rather than an exception.
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // SetRingResponse has to be Serializable or Parcelable for this putExtra call to compile.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SET_RING");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // Only the event goes out here, and taskState keeps whatever value it had.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_SET_RING");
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
        // The state is changed even when no executor exists yet, so cancelling before execute
        // still reports CANCELED.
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
