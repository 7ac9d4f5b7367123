/*
 * Runs an HTTPGetTask. open gets no request, so no body is written and the connection keeps
 * HttpURLConnection's default GET. readBody then turns a 200 reply into text for the task.
 */
package com.talromex.mway.xjmusic.controller.task.executor;

import android.content.Context;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.task.HTTPGetTask;

/**
 * GETs the task's URL and gives the reply body to onExecuted.
 */
public class HTTPGetTaskExecutor extends TaskExecutor {

    private HTTPGetTask task;

    public HTTPGetTaskExecutor(HTTPGetTask task) {
        this.task = task;
    }

    @Override
    public void execute(Context context) {
        String body;
        try {
            // Offset 0 adds no Range header. A non-200 status becomes an IOException here and
            // reaches the task as an error code.
            body = readBody(open(task.getUrl(), null, 0));
        } catch (Exception e) {
            if (!canceled) {
                task.onError(context, TaskController.getErrorCodeByException(e));
            }
            return;
        }
        if (!canceled) {
            task.onExecuted(context, body);
        }
    }
}
