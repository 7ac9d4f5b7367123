/*
 * Lists song types in one ListView and, after a type is tapped, that type's songs in the same
 * ListView by swapping adapters. showingSongs records which adapter is set and steers clicks and
 * long clicks. Both lists are filled only by taskEventReceiver, which listens for the two
 * TaskController broadcasts and copies each succeeded response into the ArrayLists the adapters
 * hold. The receiver is registered in onViewCreated and unregistered in onDestroyView, which also
 * releases the SongMenuDialog. Activity results are forwarded to the menu so that a favourite
 * asked for by a guest can continue after a login.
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
import android.widget.TextView;

import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.adapter.NameListAdapter;
import com.talromex.mway.xjmusic.adapter.SongListAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.model.SongType;
import com.talromex.mway.xjmusic.controller.response.GetSongByTypeResponse;
import com.talromex.mway.xjmusic.controller.response.GetSongTypeResponse;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * The song types; a tapped type shows its songs in the same list, and the back button of the
 * title bar returns to the types.
 */
public class SortFragment extends BaseFragment {

    /**
     * The count asked for in one getSongByType call.
     */
    private static final int SONG_COUNT = 50;

    private ListView list;
    private TextView text_title;
    private View title_bar_back;
    private SongMenuDialog mMenuDialog;
    private NameListAdapter typeAdapter;
    private SongListAdapter songAdapter;
    /**
     * true while songAdapter is on the list; only showTypes and showSongs set it.
     */
    private boolean showingSongs;

    /**
     * types and typeNames are kept index for index, so a tapped position in the type list picks
     * its SongType.
     */
    private final ArrayList<SongType> types = new ArrayList<SongType>();
    private final ArrayList<String> typeNames = new ArrayList<String>();
    /**
     * Backs songAdapter and is also passed to listenSong, so a click hands this same list to the
     * player.
     */
    private final ArrayList<Song> songs = new ArrayList<Song>();

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Failed and other events are dropped, so a list keeps its previous contents.
            if (intent.getIntExtra(TaskController.EXTRA_EVENT, -1)
                    != TaskController.EVENT_TASK_SUCCEED) {
                return;
            }
            if (TaskController.ACTION_GET_SONG_TYPE.equals(intent.getAction())) {
                GetSongTypeResponse response = (GetSongTypeResponse) intent
                        .getSerializableExtra(TaskController.EXTRA_RESPONSE);
                // Both lists are rebuilt together so names and types stay aligned.
                types.clear();
                typeNames.clear();
                for (SongType type : response.getSongTypeList()) {
                    types.add(type);
                    typeNames.add(type.getStName());
                }
                typeAdapter.notifyDataSetChanged();
            } else {
                GetSongByTypeResponse response = (GetSongByTypeResponse) intent
                        .getSerializableExtra(TaskController.EXTRA_RESPONSE);
                // The adapters hold these same list objects, so the lists are filled in place
                // rather than replaced.
                songs.clear();
                songs.addAll(response.getSongObjList());
                songAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.list_screen, container, false);
        TypefaceUtils.applyFontByLocale(getActivity(), root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (ListView) view.findViewById(R.id.list);
        text_title = (TextView) view.findViewById(R.id.text_title);
        title_bar_back = view.findViewById(R.id.title_bar_back);
        // The empty view shows while a list has no rows, such as right after showSongs clears the
        // songs.
        list.setEmptyView(view.findViewById(R.id.text_empty));
        mMenuDialog = new SongMenuDialog(getActivity());
        typeAdapter = new NameListAdapter(getActivity(), typeNames);
        // The menu dialog is shared by songAdapter and the long click handler below.
        songAdapter = new SongListAdapter(getActivity(), songs, mMenuDialog);

        title_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypes();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (showingSongs) {
                    // The whole list and the tapped index go to the player.
                    XJMusicApp.mServiceManager.listenSong(songs, position);
                } else {
                    // The position indexes types because typeAdapter, built on typeNames, is on
                    // the list.
                    showSongs(types.get(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Returning false leaves a long click in the type list unhandled.
                if (!showingSongs) {
                    return false;
                }
                mMenuDialog.setSong(songs.get(position));
                mMenuDialog.showDialog();
                return true;
            }
        });

        IntentFilter filter = new IntentFilter(TaskController.ACTION_GET_SONG_TYPE);
        filter.addAction(TaskController.ACTION_GET_SONG_BY_TYPE);
        // Registered before the request below, so its reply cannot be missed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(taskEventReceiver,
                filter);
        // A recreated view always starts on the types, even if songs were showing before.
        showTypes();
        // The types survive a new view, so they are asked for once.
        if (types.isEmpty()) {
            TaskController.getInstance().getSongType(getActivity(), "0");
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, so no reply reaches this fragment after its views are gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(taskEventReceiver);
        // release also unregisters the menu's receiver and closes an open menu.
        mMenuDialog.release();
        super.onDestroyView();
    }

    private void showTypes() {
        showingSongs = false;
        text_title.setText(R.string.sort);
        title_bar_back.setVisibility(View.GONE);
        list.setAdapter(typeAdapter);
    }

    private void showSongs(SongType type) {
        showingSongs = true;
        text_title.setText(type.getStName());
        title_bar_back.setVisibility(View.VISIBLE);
        // Cleared before the request so the previous type's songs are not shown under the new
        // title.
        songs.clear();
        list.setAdapter(songAdapter);
        // The reply reaches taskEventReceiver, which fills songs.
        TaskController.getInstance().getSongByType(getActivity(), type.getStId(), 0, SONG_COUNT,
                1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The menu is null until onViewCreated has run.
        if (mMenuDialog != null) {
            mMenuDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
