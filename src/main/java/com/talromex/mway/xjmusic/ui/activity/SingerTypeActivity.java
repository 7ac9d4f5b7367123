/*
 * Lists the singers of one singer type and, in the same ListView, the songs of a tapped singer.
 * showingSongs records which of the two adapters is attached, and the click, long-click and back
 * handlers all branch on it. Both requests go through TaskController, and their broadcasts reach
 * one receiver. That receiver shares the dialog and failure handling, and showResult tells the
 * responses apart by class. Singers are fetched once in onCreate, while songs are fetched again
 * every time a singer is tapped.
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
import com.talromex.mway.xjmusic.adapter.NameListAdapter;
import com.talromex.mway.xjmusic.adapter.SongListAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Singer;
import com.talromex.mway.xjmusic.controller.model.SingerType;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.response.GetSingerByTypeResponse;
import com.talromex.mway.xjmusic.controller.response.GetSongBySingerResponse;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * The singers of one singer type; a tapped singer shows that singer's songs in the same list.
 * Back returns from the songs to the singers, then closes.
 */
public class SingerTypeActivity extends BaseActivity {

    /**
     * Passed, between 0 and 1, as an argument to both the singer request and the song request.
     */
    private static final int PAGE_SIZE = 50;

    private SingerType singerType;
    private ListView list;
    private TextView text_title;
    private SongMenuDialog mMenuDialog;
    private NameListAdapter singerAdapter;
    private SongListAdapter songAdapter;
    /**
     * True while songAdapter is attached. It decides whether a tap plays a song or opens a singer,
     * whether a long press opens the menu, and whether back returns to the singers or closes the
     * screen.
     */
    private boolean showingSongs;
    private CustomDialog dialog;

    /**
     * singers and singerNames are filled together in showResult. Index i of the names shown by
     * singerAdapter is therefore the Singer at index i, which the item click relies on.
     */
    private final ArrayList<Singer> singers = new ArrayList<Singer>();
    private final ArrayList<String> singerNames = new ArrayList<String>();
    /**
     * The same list backs songAdapter and is passed whole to listenSong, so a tap plays from the
     * tapped position within these songs.
     */
    private final ArrayList<Song> songs = new ArrayList<Song>();

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra(TaskController.EXTRA_EVENT, -1)) {
                case TaskController.EVENT_TASK_BEGIN:
                    dialog = CustomDialog.progress(SingerTypeActivity.this, true, null);
                    break;
                case TaskController.EVENT_TASK_SUCCEED:
                    showResult(intent);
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

    /**
     * The extra key "singerType" must match the key that onCreate reads back. The SingerType
     * travels in the intent as a Serializable.
     */
    public static void startWithSingerType(Context context, SingerType singerType) {
        Intent intent = new Intent(context, SingerTypeActivity.class);
        intent.putExtra("singerType", singerType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        TypefaceUtils.applyFontByLocale(this, getWindow().getDecorView());
        singerType = (SingerType) getIntent().getSerializableExtra("singerType");

        text_title = (TextView) findViewById(R.id.text_title);
        list = (ListView) findViewById(R.id.list);
        // The empty view shows whenever the attached list is empty, for example between showSongs
        // clearing songs and the song response arriving.
        list.setEmptyView(findViewById(R.id.text_empty));
        mMenuDialog = new SongMenuDialog(this);
        singerAdapter = new NameListAdapter(this, singerNames);
        songAdapter = new SongListAdapter(this, songs, mMenuDialog);

        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar button goes through onBackPressed, so it steps from the songs back
                // to the singers just as the system back key does.
                onBackPressed();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (showingSongs) {
                    // listenSong gets the whole song list and the tapped index.
                    XJMusicApp.mServiceManager.listenSong(songs, position);
                } else {
                    showSongs(singers.get(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                if (!showingSongs) {
                    // Returning false on the singer list leaves the long press unhandled, so no
                    // menu appears there.
                    return false;
                }
                mMenuDialog.setSong(songs.get(position));
                mMenuDialog.showDialog();
                return true;
            }
        });

        IntentFilter filter = new IntentFilter(TaskController.ACTION_GET_SINGER_BY_TYPE);
        filter.addAction(TaskController.ACTION_GET_SONG_BY_SINGER);
        // One receiver hears both actions. The progress dialog and the failure toast therefore
        // serve either request.
        LocalBroadcastManager.getInstance(this).registerReceiver(taskEventReceiver, filter);

        // The title and the singer adapter are set before the request, so the empty view shows
        // until the singers arrive.
        showSingers();
        TaskController.getInstance().getSingerByType(this, singerType.getSitId(), 0, PAGE_SIZE, 1);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskEventReceiver);
        mMenuDialog.release();
        super.onDestroy();
    }

    private void showResult(Intent intent) {
        // The response's class chooses which list is refilled. Any other class is ignored.
        Object response = intent.getSerializableExtra(TaskController.EXTRA_RESPONSE);
        if (response instanceof GetSingerByTypeResponse) {
            // Both lists are cleared together before the refill, so a repeated response replaces
            // the entries instead of appending to them and the lists stay the same length.
            singers.clear();
            singerNames.clear();
            for (Singer singer : ((GetSingerByTypeResponse) response).getSingerObjList()) {
                singers.add(singer);
                singerNames.add(singer.getSingerName());
            }
            singerAdapter.notifyDataSetChanged();
        } else if (response instanceof GetSongBySingerResponse) {
            songs.clear();
            songs.addAll(((GetSongBySingerResponse) response).getSongObjList());
            songAdapter.notifyDataSetChanged();
        }
    }

    private void showSingers() {
        showingSongs = false;
        text_title.setText(singerType.getSitName());
        list.setAdapter(singerAdapter);
    }

    /**
     * The old singer's songs are cleared before the new adapter is attached, so they are not shown
     * while this singer's request runs.
     */
    private void showSongs(Singer singer) {
        showingSongs = true;
        text_title.setText(singer.getSingerName());
        songs.clear();
        list.setAdapter(songAdapter);
        TaskController.getInstance().getSongBySinger(this, singer.getSingerId(), 0, PAGE_SIZE, 1);
    }

    @Override
    public void onBackPressed() {
        if (showingSongs) {
            // Going back to the singer list needs no new request, because singers and singerNames
            // still hold the earlier result.
            showSingers();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mMenuDialog receives every result first, whatever its request code.
        mMenuDialog.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
