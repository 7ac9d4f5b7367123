/*
 * Single-threaded background runner for Task objects. enqueue hands each task to one daemon
 * worker. run drives a task's lifecycle and is also called by DownloadQueue on its own worker.
 * newWorker creates both workers, so both share the same thread setup.
 */
package com.talromex.mway.xjmusic.controller;

import android.content.Context;

import com.talromex.mway.xjmusic.controller.task.Task;
import com.talromex.mway.xjmusic.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one after another on a background thread, in the order they were queued.
 */
public class TaskQueue {

    /**
     * One thread, so tasks run strictly one at a time in the order queued.
     */
    private static final ExecutorService EXECUTOR = newWorker("TaskQueue");

    static ExecutorService newWorker(final String name) {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                // Daemon threads do not keep the process from ending while tasks wait.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static void enqueue(Context context, final Task task) {
        // Uses the application context so a waiting task holds no Activity.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                TaskQueue.run(appContext, task);
            }
        });
    }

    /**
     * onBegin, execute, onEnd on the calling thread; a task cancelled before it starts is skipped.
     */
    static void run(Context context, Task task) {
        // A task cancelled before it starts never gets onBegin or onEnd.
        if (task.getTaskState() == Task.TASK_STATUS_CANCELED) {
            return;
        }
        try {
            task.onBegin(context);
            // a cancel that came before execute made its executor would otherwise be missed
            if (task.getTaskState() != Task.TASK_STATUS_CANCELED) {
                task.execute(context);
            }
        } catch (Exception e) {
            LogUtils.w("Task failed.", e);
        } finally {
            // Once onBegin has been reached, onEnd always runs: after success, after an exception,
            // or after a cancel between the two steps.
            task.onEnd(context);
        }
    }
}
