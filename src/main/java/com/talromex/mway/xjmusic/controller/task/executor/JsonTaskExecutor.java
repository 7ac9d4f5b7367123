package com.talromex.mway.xjmusic.controller.task.executor;

import android.content.Context;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.task.Task;

/**
 * POSTs the task's request as JSON to the server and gives the reply body to onExecuted.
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
            body = readBody(open(TaskController.SERVER_ADDRESS, task.getRequest(), 0));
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
