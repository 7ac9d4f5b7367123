/*
 * Defines the lifecycle every request task implements: callbacks for begin, execution, progress,
 * result, error and end, plus state, cancellation and access to the request and its serial id.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;

import com.talromex.mway.xjmusic.controller.request.Request;

import java.io.Serializable;

public abstract class Task implements Serializable {
    /**
     * State codes returned by getTaskState; subclasses such as SendSongTask set READY in the
     * constructor, RUNNING in onBegin, END in onEnd and CANCELED in cancel.
     */
    public static final int TASK_STATUS_READY = 0;
    public static final int TASK_STATUS_RUNNING = 1;
    public static final int TASK_STATUS_CANCELED = 2;
    public static final int TASK_STATUS_END = 3;

    public Task() {
    }

    public abstract void onBegin(Context context);

    public abstract void execute(Context context);

    public abstract void onProgress(Context context, long done, long total);

    /**
     * result is the raw reply text, which subclasses here parse as JSON.
     */
    public abstract void onExecuted(Context context, String result);

    public abstract void onError(Context context, int errorCode);

    public abstract void onEnd(Context context);

    public abstract int getTaskState();

    public abstract void cancel();

    public abstract Request getRequest();

    public abstract String getSerialId();
}
