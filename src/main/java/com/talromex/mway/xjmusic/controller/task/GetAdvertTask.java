/*
 * Fetches the advert list for a language code as JSON, replaces the contents of AdvertStore with
 * it on success, and announces each stage on ACTION_GET_ADVERT. The constructor builds the Request
 * and execute runs a JsonTaskExecutor on this task. onExecuted is the only place that writes to
 * the store, and it does so before sending its broadcast, so receivers of SUCCEED already find the
 * new adverts in AdvertStore.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.GetAdvertResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;
import com.talromex.mway.xjmusic.database.AdvertStore;

import java.util.ArrayList;

public class GetAdvertTask extends Task {

    private static final long serialVersionUID = 1L;
    private Request request;
    private TaskExecutor executor;
    private int taskState;

    public GetAdvertTask(int language) throws Exception {
        // The language value goes to the factory unchanged, and a throw there aborts construction.
        request = RequestFactory.produceGetAdvertRequest(language);
        taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_GET_ADVERT");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        executor = new JsonTaskExecutor(this);
        executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long progress, long total) {
    }

    @Override
    public void onExecuted(Context context, String responseBody) {
        Gson gson = new Gson();
        GetAdvertResponse response = gson.fromJson(responseBody, GetAdvertResponse.class);
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_GET_ADVERT");
        // respCode "000" and "007" are handled identically. Both are reported as SUCCEED and both
        // replace the stored adverts. Any other code reports FAILED and leaves AdvertStore as it
        // was.
        if ("000".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
            // A missing list is replaced with an empty one. store.add then gets a list, receivers
            // of EXTRA_RESPONSE never see null, and the store ends up empty after clear.
            if (response.getAdvertList() == null) {
                response.setAdvertList(new ArrayList<>());
            }
            AdvertStore store = AdvertStore.getInstance(context);
            // Clearing first makes the stored set exactly the server's list, not old and new
            // adverts together.
            store.clear();
            store.add(response.getAdvertList());
        } else if ("007".equals(response.getRespCode())) {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
            if (response.getAdvertList() == null) {
                response.setAdvertList(new ArrayList<>());
            }
            AdvertStore store = AdvertStore.getInstance(context);
            store.clear();
            store.add(response.getAdvertList());
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_GET_ADVERT");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // The executor's errorCode is forwarded, and the store is not touched on error.
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        // Set unconditionally, so an onEnd after cancel reports END rather than CANCELED.
        taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_GET_ADVERT");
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
        // With no executor created yet, only the state changes.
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
