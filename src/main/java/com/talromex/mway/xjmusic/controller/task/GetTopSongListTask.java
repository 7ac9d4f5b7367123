/*
 * Fetches the top song lists for one language through the shared task life cycle and announces
 * each stage with a LocalBroadcastManager intent. Only receivers in this process that registered
 * for the action see it. The constructor fixes the request, and onBegin, execute and onEnd are
 * called in that order. execute hands this task to a JsonTaskExecutor, whose outcome lands in
 * onExecuted or onError. Every broadcast builds its own Intent with the same action string, so the
 * strings must stay identical across methods.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.GetTopSongListResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

/**
 * Gets the top song lists. Reports on ACTION_GET_TOP_SONG_LIST: event 0 on begin, 2 on reply code
 * "000" and 3 on any other code (both with the reply as EXTRA_RESPONSE), 4 with EXTRA_ERROR_CODE
 * when the request fails, 5 at the end. The Context is not kept.
 */
public class GetTopSongListTask extends Task {
    private static final long serialVersionUID = 1L;
    private Request request;
    private int taskState;
    private TaskExecutor executor;

    /**
     * The request depends only on language.
     */
    public GetTopSongListTask(Context context, int language) throws Exception {
        this.request = RequestFactory.produceGetTopSongListRequest(language);
        this.taskState = TASK_STATUS_READY;
    }

    /**
     * The state is set before sending, so it already reads RUNNING when any receiver handles the
     * begin event.
     */
    @Override
    public void onBegin(Context context) {
        this.taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_GET_TOP_SONG_LIST");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        this.executor = new JsonTaskExecutor(this);
        this.executor.execute(context);
    }

    /**
     * Empty, so no progress broadcast is ever sent for this task.
     */
    @Override
    public void onProgress(Context context, long done, long total) {
    }

    @Override
    public void onExecuted(Context context, String result) {
        Gson gson = new Gson();
        // Gson fills only the fields it finds in result and leaves fields absent from the JSON
        // null or zero.
        GetTopSongListResponse response = gson.fromJson(result, GetTopSongListResponse.class);

        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_GET_TOP_SONG_LIST");
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // Added in both branches, so receivers of a failure can still read the reply's code.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_GET_TOP_SONG_LIST");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    /**
     * Sets END unconditionally, so a task cancelled earlier also reads END after this.
     */
    @Override
    public void onEnd(Context context) {
        this.taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_GET_TOP_SONG_LIST");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public int getTaskState() {
        return taskState;
    }

    /**
     * Marks CANCELED even before execute, when there is no executor to stop.
     */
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

    /**
     * The id comes from the request built in the constructor.
     */
    @Override
    public String getSerialId() {
        return request.getSerialId();
    }
}
