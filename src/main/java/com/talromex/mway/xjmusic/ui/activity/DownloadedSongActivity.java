/*
 * Shows DownloadedSongDao's songs for TaskController's username and the language from SettingUtil
 * in a SongListAdapter, with a SongMenuDialog for each song's menu. onResume refills the list. A
 * tap hands the whole list and the tapped position to the app's ServiceManager, which makes it the
 * play list. The dialog is released in onDestroy and is given the activity results.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.adapter.SongListAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.database.DownloadedSongDao;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.SettingUtil;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * The current user's downloaded songs, named in the current language; a tapped song plays.
 */
public class DownloadedSongActivity extends BaseActivity {

    private final ArrayList<Song> songs = new ArrayList<Song>();
    private SongListAdapter adapter;
    private SongMenuDialog mMenuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        TypefaceUtils.applyFontByLocale(this, getWindow().getDecorView());
        ((TextView) findViewById(R.id.text_title)).setText(R.string.downloaded_songs);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMenuDialog = new SongMenuDialog(this);
        // The adapter holds this same list, so refilling it and calling notifyDataSetChanged is
        // enough to redraw.
        adapter = new SongListAdapter(this, songs, mMenuDialog);
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.text_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The whole list goes to the player, so the next downloaded songs follow the
                // tapped one; ServiceManager builds new LocalSong objects from it, so later
                // refills do not change the play list.
                XJMusicApp.mServiceManager.listenSong(songs, position);
            }
        });
    }

    /** Read on every resume, so a download finished meanwhile shows up. */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared first, so songs removed meanwhile drop out.
        songs.clear();
        songs.addAll(new DownloadedSongDao(this).get(TaskController.getInstance().getUsername(),
                SettingUtil.getLanguageValue(this)));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        mMenuDialog.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the dialog before the default handling.
        mMenuDialog.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
