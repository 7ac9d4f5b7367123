/*
 * Serial download runner beside TaskQueue, with its own worker thread. A shared list records which
 * tasks are waiting or running, so cancel can find them by serial id and getQueue can list them.
 * enqueue adds a task to the list before handing it to the worker. The worker removes it once
 * TaskQueue.run returns. cancel removes it at once.
 */
package com.talromex.mway.xjmusic.controller;

import android.content.Context;

import com.talromex.mway.xjmusic.controller.task.ListenSongDownloadTask;
import com.talromex.mway.xjmusic.controller.task.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Song downloads, one at a time in the order queued. A task stays listed from enqueue until it
 * ends or is cancelled.
 */
public class DownloadQueue {

    /**
     * A separate worker from TaskQueue's, so a long download never holds up the other tasks.
     */
    private static final ExecutorService EXECUTOR = TaskQueue.newWorker("DownloadQueue");
    /**
     * Guarded by its own lock in every method, because the worker thread and callers both change
     * it.
     */
    private static final List<ListenSongDownloadTask> tasks =
            new ArrayList<ListenSongDownloadTask>();

    public static void enqueue(Context context, final ListenSongDownloadTask task) {
        // Uses the application context so a queued task does not keep an Activity alive; the
        // passed context is the fallback when there is none.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;
        synchronized (tasks) {
            // Listed before execution starts, so a cancel that comes while the task still waits
            // finds it, and TaskQueue.run then skips it.
            tasks.add(task);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                TaskQueue.run(appContext, task);
                synchronized (tasks) {
                    // If cancel already removed the task, this remove finds nothing and changes
                    // nothing.
                    tasks.remove(task);
                }
            }
        });
    }

    /**
     * Cancels the pending or running download with this serial id and drops it from the queue.
     */
    public static void cancel(Context context, String serialId) {
        synchronized (tasks) {
            Iterator<ListenSongDownloadTask> it = tasks.iterator();
            while (it.hasNext()) {
                ListenSongDownloadTask task = it.next();
                // Compares from the caller's id, so a null serialId throws. Every task with an
                // equal id is cancelled, not only the first.
                if (serialId.equals(task.getSerialId())) {
                    task.cancel();
                    it.remove();
                }
            }
        }
    }

    public static Queue getQueue(Context context) {
        List<ListenSongDownloadTask> list = new ArrayList<ListenSongDownloadTask>();
        synchronized (tasks) {
            for (ListenSongDownloadTask task : tasks) {
                // an ended task is dropped right after its end event; receivers of it see it gone
                if (task.getTaskState() != Task.TASK_STATUS_END) {
                    list.add(task);
                }
            }
        }
        // A copy taken under the lock; later queue changes do not show in a returned Queue.
        return new Queue(list);
    }

    /**
     * A snapshot of the queue: the running download first, then the pending ones in order.
     */
    public static class Queue {
        private final List<ListenSongDownloadTask> tasks;

        Queue(List<ListenSongDownloadTask> tasks) {
            this.tasks = tasks;
        }

        public List<ListenSongDownloadTask> getTasks() {
            return tasks;
        }
    }
}
