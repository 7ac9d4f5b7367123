/*
 * Lists TaskController's download queue and keeps it current through a local broadcast receiver.
 * Every event on ACTION_LISTEN_SONG_DOWNLOAD and every cancel calls reload, which copies the queue
 * into tasks and refreshes the adapter. Progress events set done and total, which the adapter
 * shows for the running task; any other event sets them to zero. The receiver is registered in
 * onCreate and unregistered in onDestroy, so the list stays current even while the screen is
 * paused.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.task.ListenSongDownloadTask;
import com.talromex.mway.xjmusic.controller.task.Task;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * The download queue: each song with the progress of the running one (or "waiting") and a button
 * cancelling it. The list is read again on every download event.
 */
public class DownloadActivity extends BaseActivity {

    private final ArrayList<ListenSongDownloadTask> tasks = new ArrayList<ListenSongDownloadTask>();
    /**
     * Progress amounts from the last progress event; every row shares them, and only the running
     * row shows them.
     */
    private long done;
    private long total;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the text and the cancel listener are set again every time for
            // this row's task.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.download_item, parent,
                        false);
                TypefaceUtils.applyFontByLocale(context, convertView);
            }
            final ListenSongDownloadTask task = tasks.get(position);
            ((TextView) convertView.findViewById(R.id.text_songName))
                    .setText(task.getSong().getsName());
            TextView progress = (TextView) convertView.findViewById(R.id.text_progress);
            if (task.getTaskState() == Task.TASK_STATUS_RUNNING) {
                // Long arithmetic, multiplying first: done 512 of total 2048 gives 51200 / 2048 =
                // 25%; a total of 0 shows 0% instead of dividing by zero.
                progress.setText((total > 0 ? done * 100 / total : 0) + "%");
            } else {
                progress.setText(R.string.waiting);
            }
            convertView.findViewById(R.id.button_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaskController.getInstance().cancelDownload(context,
                                    task.getSerialId());
                            // The queue is read again right after the cancel, without waiting for
                            // an event.
                            reload();
                        }
                    });
            return convertView;
        }
    };

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(TaskController.EXTRA_EVENT, -1)
                    == TaskController.EVENT_TASK_PROGRESS) {
                // A missing extra reads as 0, which the adapter shows as 0%.
                done = intent.getLongExtra(TaskController.EXTRA_PROGRESS_DONE, 0);
                total = intent.getLongExtra(TaskController.EXTRA_PROGRESS_TOTAL, 0);
            } else {
                // Any other event resets the shared progress, so it cannot be shown against the
                // next running task.
                done = 0;
                total = 0;
            }
            reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        TypefaceUtils.applyFontByLocale(this, getWindow().getDecorView());
        ((TextView) findViewById(R.id.text_title)).setText(R.string.downloads);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.text_empty));
        list.setAdapter(adapter);
        LocalBroadcastManager.getInstance(this).registerReceiver(taskEventReceiver,
                new IntentFilter(TaskController.ACTION_LISTEN_SONG_DOWNLOAD));
        // The list is filled once here; after that only events and cancels refresh it.
        reload();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskEventReceiver);
        super.onDestroy();
    }

    private void reload() {
        // The adapter's list is a copy of the queue's tasks and changes only here.
        tasks.clear();
        tasks.addAll(TaskController.getInstance().getQueue(this).getTasks());
        adapter.notifyDataSetChanged();
    }
}
