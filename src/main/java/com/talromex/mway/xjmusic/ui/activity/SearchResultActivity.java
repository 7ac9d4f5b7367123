/*
 * Shows paged song search results for the SearchOptions given to start, which also records the
 * search in a history table on a background thread; each history update leaves at most 20 entries.
 * onCreate reads the options, registers for ACTION_SEARCH broadcasts and calls search(), which
 * asks TaskController for the page after the songs already shown. Each successful page is appended
 * to the shared songs list, and the load-more footer shows only after a full page of 20. Tapping a
 * row plays from that position and long-pressing opens SongMenuDialog. A bottom player bar is kept
 * current through BottomUIManager, MusicTimer and MusicPlayBroadcast, and every receiver
 * registered in onCreate is removed in onDestroy.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.adapter.SongListAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.response.SearchResponse;
import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.database.SearchOptionsDao;
import com.talromex.mway.xjmusic.media.ServiceManager;
import com.talromex.mway.xjmusic.ui.view.BottomUIManager;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.MusicTimer;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.talromex.mway.xjmusic.utils.UmengUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity implements IConstants, View.OnClickListener {

    private String lastPlaySongId = "";

    private ListView list;
    private SongListAdapter adapter;
    /**
     * The same list instance is given to SongListAdapter and to listenSong, so appending here and
     * calling notifyDataSetChanged is what updates the view.
     */
    private ArrayList<Song> songs;
    /**
     * Read from the "options" extra; search() changes its begin number before every page request.
     */
    private SearchOptions options;

    private CustomDialog dialog;
    private View layout_loadMore;

    private String downloadSerialId;

    /**
     * The activity is started first and the history update runs afterwards on a plain thread,
     * keeping the database work off the caller's thread; that thread holds the passed context
     * until it finishes.
     */
    public static void start(final Context context, final SearchOptions options) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("options", options);

        context.startActivity(intent);
        new Thread() {
            @Override
            public void run() {
                SearchOptionsDao dao = new SearchOptionsDao(context);

                ArrayList<SearchOptions> list = dao.get();
                // Trimming first keeps the cap even if the table already holds more than 20
                // entries.
                trimToMaxCount(dao, list);

                // A search already in the history is not added again, with duplicates judged by
                // SearchOptions.equals.
                if (!isExistInRecord(list, options)) {
                    ensureSpaceForAdding(dao, list);

                    dao.add(options);
                }
            }
        }.start();
    }

    /**
     * Example: 23 records give count 3, so list.get(0) is deleted from the table and from the list
     * three times, leaving 20; with 20 or fewer nothing is removed.
     */
    private static void trimToMaxCount(SearchOptionsDao dao, ArrayList<SearchOptions> list) {
        int size = list.size();
        if (size > 20) {
            int count = size - 20;
            for (int i = 0; i < count; i++) {
                // always drop the oldest remaining record
                SearchOptions item = list.get(0);
                dao.delete(item);

                // Removing from the list as well moves the next record to index 0 for the
                // following pass.
                list.remove(item);
            }
        }
    }

    /**
     * Linear scan using SearchOptions.equals; an empty history returns false.
     */
    private static boolean isExistInRecord(ArrayList<SearchOptions> list, SearchOptions options) {
        boolean isExisted = false;

        for (SearchOptions existed : list) {
            if (existed.equals(options)) {
                isExisted = true;
                break;
            }
        }

        return isExisted;
    }

    private static void ensureSpaceForAdding(SearchOptionsDao dao, ArrayList<SearchOptions> list) {
        // ensure space for adding
        if (list.size() >= 20) {
            SearchOptions item = list.get(0);
            dao.delete(item);

            list.remove(item);
        }
    }

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talromex.mway.xjmusic.ACTION_SEARCH".equals(action)) {
                handleTaskEvent(intent);
            }
        }
    };
    private SongMenuDialog mMenuDialog;
    private BottomUIManager mBottomUIManager;
    private ServiceManager mServiceManager = null;
    private MusicTimer mMusicTimer;
    private MusicPlayBroadcast mPlayBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_result_layout);

        mServiceManager = XJMusicApp.mServiceManager;
        View view = getWindow().getDecorView();
        mBottomUIManager = new BottomUIManager(this, view);
        mMenuDialog = new SongMenuDialog(this);
        // The timer is given the bottom bar's handler, so its ticks are delivered to the player
        // bar.
        mMusicTimer = new MusicTimer(mBottomUIManager.mHandler);

        songs = new ArrayList<Song>();

        list = (ListView) findViewById(R.id.list);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view_loadMore = inflater.inflate(R.layout.load_more_item_view, null);
        TypefaceUtils.applyFontByLocale(context, view_loadMore);

        layout_loadMore = view_loadMore.findViewById(R.id.layout_loadMore);
        layout_loadMore.setOnClickListener(this);
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        list.addFooterView(view_loadMore);

        list.setEmptyView(findViewById(R.id.text_empty));

        adapter = new SongListAdapter(this, songs, mMenuDialog);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XJMusicApp.mServiceManager.listenSong(songs, position);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                mMenuDialog.setSong(songs.get(position));
                mMenuDialog.showDialog();
                return true;
            }
        });

        findViewById(R.id.title_bar_back).setOnClickListener(this);
        LocalSong localSong = mServiceManager.getCurMusic();
        // With a current song, the bottom bar is filled from the player's position and duration;
        // the timer starts only when the play state is MPS_PLAYING.
        if (localSong != null) {

            mBottomUIManager.refreshLogo(localSong.artistKey);
            mBottomUIManager.refreshUI(mServiceManager.position(), mServiceManager.duration(),
                    mServiceManager.getCurMusic());
            if (mServiceManager.getPlayState() == MPS_PLAYING) {
                mMusicTimer.startTimer();
                mBottomUIManager.showPlay(false);

            }
        }
        // Must be read before search() below, which uses options.
        options = (SearchOptions) getIntent().getSerializableExtra("options");

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Registered before search() so the task's BEGIN, SUCCEED and END events reach this
        // activity.
        manager.registerReceiver(taskEventReceiver,
                new IntentFilter("com.talromex.mway.xjmusic.ACTION_SEARCH"));
        search();

        mPlayBroadcast = new MusicPlayBroadcast(mBottomUIManager, mMusicTimer);
        IntentFilter filter = new IntentFilter("com.talromex.xjmusicplatform.broadcast");
        // Two actions are subscribed, but MusicPlayBroadcast.onReceive acts only on the platform
        // broadcast action.
        filter.addAction("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG");
        LocalBroadcastManager.getInstance(SearchResultActivity.this).registerReceiver(
                mPlayBroadcast,
                filter);

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(taskEventReceiver);
        LocalBroadcastManager.getInstance(SearchResultActivity.this).unregisterReceiver(
                mPlayBroadcast);
        mMenuDialog.release();
        // Stops the timer so its ticks no longer reach the bottom bar after the activity is gone.
        mMusicTimer.stopTimer();
        super.onDestroy();
    }

    private void handleTaskEvent(Intent intent) {
        // A missing EXTRA_EVENT is read as EVENT_TASK_BEGIN.
        int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        switch (event) {
            case TaskController.EVENT_TASK_BEGIN:
                // Every search, including each load-more page, opens a new progress dialog that
                // the END event closes.
                dialog = CustomDialog.progress(this, false, null);
                break;
            case TaskController.EVENT_TASK_SUCCEED:
                SearchResponse response = (SearchResponse) intent
                        .getSerializableExtra("EXTRA_RESPONSE");
                // Results are appended to the earlier pages, never replacing them. Example: a page
                // of 20 keeps the load-more footer visible; a page of 7 hides it.
                ArrayList<Song> resultList = response.getSongObjList();
                // a short page means there is nothing more to load
                if (resultList.size() < 20) {
                    layout_loadMore.setVisibility(View.GONE);
                } else {
                    layout_loadMore.setVisibility(View.VISIBLE);
                }
                songs.addAll(resultList);

                adapter.notifyDataSetChanged();
                break;

            // Failures and errors both show the same generic toast; no response or error details
            // are read here.
            case TaskController.EVENT_TASK_FAILED:
                toast(R.string.process_failed);
                break;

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

    private void search() {
        TaskController controller = TaskController.getInstance();
        // beginNo is one-based and follows the number of songs already shown: the first call asks
        // from 1, and after one full page of 20 the load-more click asks from 21.
        options.setBeginNo(songs.size() + 1);
        controller.search(context, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:

                finish();
                break;
            case R.id.headicon_iv:// 进入歌词界面
                Intent intent = new Intent(SearchResultActivity.this, LrcShowActivity.class);
                startActivity(intent);

                // overridePendingTransition only takes effect when called right after
                // startActivity, so it stays directly after that call.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.layout_loadMore:
                search();
                break;

            default:
                break;
        }
    }

    /**
     * Static, with the bottom bar and timer passed in, so it holds no reference to the activity;
     * the bar updates are delegated to XJMusicApp.bottomUIControl.
     */
    public static class MusicPlayBroadcast extends BroadcastReceiver {
        private BottomUIManager mBottomUIManager;
        private MusicTimer mMusicTimer;

        public MusicPlayBroadcast(BottomUIManager mBottomUIManager, MusicTimer mMusicTimer) {
            this.mBottomUIManager = mBottomUIManager;
            this.mMusicTimer = mMusicTimer;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.talromex.xjmusicplatform.broadcast")) {
                XJMusicApp.bottomUIControl(intent, mBottomUIManager, mMusicTimer);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the song menu dialog regardless of request code, then to
        // the base class.
        mMenuDialog.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause to UmengUtils in step with the activity lifecycle.
        UmengUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }
}
