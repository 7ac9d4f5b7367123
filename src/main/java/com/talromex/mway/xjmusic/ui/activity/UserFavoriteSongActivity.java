/*
 * Shows the logged-in user's favourite songs and asks for a login first when there is none. One
 * receiver hears both the fetch broadcasts and the favourite-operation broadcasts. A successful
 * operation only calls load() again, while fetch events drive the progress dialog and replace the
 * song list. load() runs from onCreate when the user is already logged in, or from
 * onActivityResult after LoginActivity returns RESULT_OK. Any other login result closes the
 * screen.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.adapter.SongListAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.response.GetUserFavoriteSongResponse;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * The user's favourite songs (a guest logs in first). A tapped song plays; its menu offers
 * "cancel favourite", after which the list is read again.
 */
public class UserFavoriteSongActivity extends BaseActivity {

    /**
     * Request code for LoginActivity, checked in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;

    /**
     * Shared by the adapter, the long-press menu and listenSong, so the positions of all three
     * refer to the same songs.
     */
    private final ArrayList<Song> songs = new ArrayList<Song>();
    private SongListAdapter adapter;
    private SongMenuDialog mMenuDialog;
    private CustomDialog dialog;

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int event = intent.getIntExtra(TaskController.EXTRA_EVENT, -1);
            // Operation events are handled first and then return. Their begin and end events
            // therefore open no dialog and show no toast, and only their success matters, which
            // refetches the list.
            if (TaskController.ACTION_OPR_USER_FAVORITE_SONG.equals(intent.getAction())) {
                if (event == TaskController.EVENT_TASK_SUCCEED) {
                    load();
                }
                return;
            }
            switch (event) {
                case TaskController.EVENT_TASK_BEGIN:
                    dialog = CustomDialog.progress(UserFavoriteSongActivity.this, true, null);
                    break;
                case TaskController.EVENT_TASK_SUCCEED:
                    // The cast holds because operation broadcasts have already returned above, so
                    // only ACTION_GET_USER_FAVORITE_SONG events reach this switch.
                    GetUserFavoriteSongResponse response = (GetUserFavoriteSongResponse) intent
                            .getSerializableExtra(TaskController.EXTRA_RESPONSE);
                    // The list is cleared before the refill, so each reload replaces the list
                    // instead of adding to it.
                    songs.clear();
                    songs.addAll(response.getSongObjList());
                    adapter.notifyDataSetChanged();
                    break;
                case TaskController.EVENT_TASK_FAILED:
                case TaskController.EVENT_TASK_ERROR:
                    toast(R.string.process_failed);
                    break;
                case TaskController.EVENT_TASK_END:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        TypefaceUtils.applyFontByLocale(this, getWindow().getDecorView());
        ((TextView) findViewById(R.id.text_title)).setText(R.string.my_favorite);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMenuDialog = new SongMenuDialog(this);
        adapter = new SongListAdapter(this, songs, mMenuDialog);
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.text_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                XJMusicApp.mServiceManager.listenSong(songs, position);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // A long press always opens the menu for that song and consumes the event.
                mMenuDialog.setSong(songs.get(position));
                mMenuDialog.showDialog();
                return true;
            }
        });

        IntentFilter filter = new IntentFilter(TaskController.ACTION_GET_USER_FAVORITE_SONG);
        filter.addAction(TaskController.ACTION_OPR_USER_FAVORITE_SONG);
        // The receiver is registered before the first load() so that the first fetch's events are
        // heard.
        LocalBroadcastManager.getInstance(this).registerReceiver(taskEventReceiver, filter);

        if (TaskController.getInstance().isLoggedIn()) {
            load();
        } else {
            // A guest gets no fetch here. The list loads only once the login returns RESULT_OK.
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskEventReceiver);
        mMenuDialog.release();
        super.onDestroy();
    }

    private void load() {
        TaskController.getInstance().getUserFavoriteSong(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The menu dialog is given every result first. Only REQUEST_LOGIN is acted on in this
        // method.
        mMenuDialog.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                load();
            } else {
                // Without a login there are no favourites to show, so the screen closes.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
