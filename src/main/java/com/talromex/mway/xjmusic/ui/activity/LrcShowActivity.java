/*
 * Shows the current song's title and its lyrics. onCreate registers the receiver for lyrics-task
 * broadcasts and then asks TaskController to fetch the song's LRC file into the lyrics directory,
 * naming it after the songId. The receiver drives the screen from then on: begin opens a progress
 * dialog, success fills the text from that file, error shows the no-lyrics text, and end closes
 * the dialog. readLyrics reads the same lrcFile whose path was handed to the task, so the two must
 * stay in step.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.SDCardUtils;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The playing song and its lyrics: the LRC file is fetched into the lyrics directory and its lines
 * are shown without their time tags.
 */
public class LrcShowActivity extends BaseActivity {

    private TextView text_lrc;
    private File lrcFile;
    /**
     * Created on each begin event and dismissed on the end event. It stays null until the first
     * begin.
     */
    private CustomDialog dialog;

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra(TaskController.EXTRA_EVENT, -1)) {
                case TaskController.EVENT_TASK_BEGIN:
                    dialog = CustomDialog.progress(LrcShowActivity.this, true, null);
                    break;
                case TaskController.EVENT_TASK_SUCCEED:
                    // readLyrics opens lrcFile, the path that onCreate passed to listenSongLrc.
                    text_lrc.setText(readLyrics());
                    break;
                case TaskController.EVENT_TASK_ERROR:
                    text_lrc.setText(R.string.no_lyrics);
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
        setContentView(R.layout.lrc_show_activity);
        TypefaceUtils.applyFontByLocale(this, getWindow().getDecorView());
        text_lrc = (TextView) findViewById(R.id.text_lrc);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The receiver is registered before the task is started so that none of the task's events
        // go unheard. onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(taskEventReceiver,
                new IntentFilter(TaskController.ACTION_LISTEN_SONG_LRC));

        LocalSong song = XJMusicApp.mServiceManager.getCurMusic();
        // With no current song there is no songId to name the file by. The screen shows the
        // no-song text and never starts a task.
        if (song == null) {
            text_lrc.setText(R.string.no_song);
            return;
        }
        ((TextView) findViewById(R.id.text_title)).setText(song.musicName + " - " + song.artist);
        // For example, a songId of 123 gives "123.lrc" inside the lyrics directory.
        lrcFile = new File(SDCardUtils.getLrcDirectoryPath(), song.songId + ".lrc");
        TaskController.getInstance().listenSongLrc(this, song.songId, lrcFile.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskEventReceiver);
        super.onDestroy();
    }

    /** "[00:12.30]words" lines become "words"; lines left empty are dropped. */
    private String readLyrics() {
        StringBuilder lyrics = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(lrcFile), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every bracketed tag is removed wherever it appears, and then the ends are
                // trimmed. For example, "[00:12.30][01:02.00] words " becomes "words", and a
                // metadata line such as "[ti:x]" becomes empty and is skipped.
                String text = line.replaceAll("\\[[^\\]]*\\]", "").trim();
                if (text.length() > 0) {
                    lyrics.append(text).append('\n');
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file gives the no-lyrics text. If reading fails partway, any
            // lines already read are discarded as well.
            return getString(R.string.no_lyrics);
        }
        // A file with only tags or blank lines leaves the builder empty and also gives the
        // no-lyrics text. Otherwise every kept line ends in a newline, including the last one.
        return lyrics.length() > 0 ? lyrics.toString() : getString(R.string.no_lyrics);
    }
}
