/*
 * Shows the songs of one ranking list and plays the tapped song or opens a menu for it. Loading
 * takes two asynchronous requests answered through local broadcasts: on first view creation it
 * asks for all ranking lists, picks the one with the smallest id, then asks for that list's songs
 * and keeps the serial id the controller returns. The receiver lives from onCreate to onDestroy,
 * so it outlives any single view. The songs list is shared with the adapter and the click
 * listeners and is refilled in place so they all see the same contents.
 */
package com.talromex.mway.xjmusic.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.adapter.TopSongListAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.model.TopSongList;
import com.talromex.mway.xjmusic.controller.response.GetSongByTopSongListResponse;
import com.talromex.mway.xjmusic.controller.response.GetTopSongListResponse;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.LogUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TopSongListFragment extends BaseFragment implements IConstants {

    private View mRootView;
    private TopSongListAdapter adapter;
    /**
     * The one list handed to the adapter and to listenSong; change its contents, never the
     * reference, or the adapter stops seeing updates.
     */
    private ArrayList<Song> songs = new ArrayList<Song>();
    private ListView list;
    private SongMenuDialog mMenuDialog;
    /**
     * Id of the latest song request; song responses with another id are dropped, and while it is
     * still null every response is dropped.
     */
    String serialId;

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_TOP_SONG_LIST".equals(action)) {
                handleGetSongByTopSongListAction(intent);
            } else if ("com.talromex.mway.xjmusic.ACTION_GET_TOP_SONG_LIST".equals(action)) {
                handleGetTopSongListAction(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so broadcasts are still handled while this
        // page's view is destroyed but the fragment is kept.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talromex.mway.xjmusic.ACTION_GET_TOP_SONG_LIST");
        filter.addAction("com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_TOP_SONG_LIST");
        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(getActivity());
        lbm.registerReceiver(taskEventReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(getActivity());
        lbm.unregisterReceiver(taskEventReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.top_song_list_fragment,
                container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mMenuDialog = new SongMenuDialog(getActivity());
        list = (ListView)mRootView.findViewById(R.id.list);
        adapter = new TopSongListAdapter(getActivity(), mMenuDialog,
                songs);
        list.setAdapter(adapter);
        // The fragment, and so songs, can outlive its view, so a recreated view reuses loaded
        // songs; while songs is still empty, every view creation requests the lists again.
        if (songs.size() == 0) {
            getTopSongList();
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // Passes the whole list plus the tapped index rather than a single song.
                XJMusicApp.mServiceManager.listenSong(songs, position);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView,
                    int position, long id) {
                mMenuDialog.setSong(songs.get(position));
                mMenuDialog.showDialog();
                // Consumed, so lifting the finger does not also play the song.
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    private void handleGetTopSongListAction(Intent intent) {
        // A missing event extra counts as an error; only success is handled and every other event
        // is ignored.
        int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        switch (event) {
            case TaskController.EVENT_TASK_SUCCEED:
                GetTopSongListResponse response = (GetTopSongListResponse)intent
                        .getSerializableExtra("EXTRA_RESPONSE");
                ArrayList<TopSongList> topSongLists = response.getTopSongListObjList();
                // With no lists nothing is requested and the shown songs stay as they are.
                if (topSongLists.size() > 0) {
                    // After sorting, the first entry is the list with the smallest id.
                    sortTopSongListsById(topSongLists);
                    TopSongList sl = topSongLists.get(0);
                    String tslistId = sl.getTslistId();
                    getTopSong(tslistId);
                }
                break;
        }
    }

    private static void sortTopSongListsById(ArrayList<TopSongList> list) {
        Collections.sort(list, new Comparator<TopSongList>() {

            @Override
            public int compare(TopSongList lhs, TopSongList rhs) {
                int result = 0;
                try {
                    String id1 = lhs.getTslistId();
                    String id2 = rhs.getTslistId();
                    // Ids compare as strings, not numbers, so "10" sorts before "9"; if either id
                    // is null the exception is logged and the pair counts as equal.
                    result = id1.compareTo(id2);
                } catch (Exception e) {
                    LogUtils.w("Exception happened while comparing TopSongList.",
                            e);
                }
                return result;
            }
        });
    }

    private void handleGetSongByTopSongListAction(Intent intent) {
        int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        switch (event) {
            case TaskController.EVENT_TASK_SUCCEED:
                GetSongByTopSongListResponse response = (GetSongByTopSongListResponse)intent
                        .getSerializableExtra("EXTRA_RESPONSE");
                if (response != null
                        && response.getSerialId().equals(serialId)) {
                    // Clearing then adding keeps the adapter's list reference, and
                    // notifyDataSetChanged redraws the rows.
                    songs.clear();
                    songs.addAll(response.getSongObjList());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void getTopSongList() {
        TaskController controller = TaskController.getInstance();
        controller.getTopSongList(getActivity());
    }

    private void getTopSong(String tslistId) {
        TaskController controller = TaskController.getInstance();
        // The returned serial id is stored so handleGetSongByTopSongListAction can match the
        // response to this request.
        serialId = controller.getSongByTopSongList(
                getActivity(), tslistId, 20, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mMenuDialog exists only after onViewCreated; results arriving earlier skip it.
        if (mMenuDialog != null) {
            mMenuDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
