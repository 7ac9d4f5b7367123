/*
 * Executor for tasks that POST a Request to TaskController.SERVER_ADDRESS and get a JSON text
 * reply, as GiveSongTask does.
 */
package com.talromex.mway.xjmusic.controller.task.executor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.response.BaseResponse;
import com.talromex.mway.xjmusic.controller.task.Task;

/**
 * POSTs the task's request as JSON to the server and gives the reply body to onExecuted. A reply
 * of 009 (unknown or expired session) while the app holds a session sends ACTION_RELOGIN_NEEDED.
 */
public class JsonTaskExecutor extends TaskExecutor {

    private Task task;

    public JsonTaskExecutor(Task task) {
        this.task = task;
    }

    @Override
    public void execute(Context context) {
        String body;
        try {
            // Failures, including non-200 statuses, become an error code through
            // TaskController.getErrorCodeByException. If the failure follows a cancel, nothing is
            // reported.
            body = readBody(open(TaskController.SERVER_ADDRESS, task.getRequest(), 0));
        } catch (Exception e) {
            if (!canceled) {
                task.onError(context, TaskController.getErrorCodeByException(e));
            }
            return;
        }
        if (!canceled) {
            task.onExecuted(context, body);
            // The task sees the reply first. The body is then parsed a second time, only for its
            // response code, and only while isLoggedIn, so a 009 with no session held broadcasts
            // nothing.
            if (TaskController.getInstance().isLoggedIn()
                    && "009".equals(new Gson().fromJson(body, BaseResponse.class).getRespCode())) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(TaskController.ACTION_RELOGIN_NEEDED));
            }
        }
    }
}
