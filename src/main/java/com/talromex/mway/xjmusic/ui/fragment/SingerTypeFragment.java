/*
 * Loads the singer types and lists their names. A tapped type is handed to the hosting activity.
 * The fetch runs only while types is empty, so a view recreated on the same fragment instance
 * shows the types it already holds without a new request. Only success events are handled: there
 * is no progress dialog and no error message, and on failure the empty view stays.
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

import com.talromex.mway.xjmusic.adapter.NameListAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.SingerType;
import com.talromex.mway.xjmusic.controller.response.GetSingerTypeResponse;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * The singer types. A tapped type goes to the hosting activity, which must implement
 * OnSingerTypeSelectedListener.
 */
public class SingerTypeFragment extends BaseFragment {

    /**
     * The host activity receives the SingerType object itself, not its name or position.
     */
    public interface OnSingerTypeSelectedListener {
        void onSingerTypeClicked(SingerType selectedSingerType);
    }

    /**
     * types and typeNames are refilled together, so a list position indexes both of them.
     */
    private final ArrayList<SingerType> types = new ArrayList<SingerType>();
    private final ArrayList<String> typeNames = new ArrayList<String>();
    private NameListAdapter adapter;

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Begin, failure, error and end events are all ignored here.
            if (intent.getIntExtra(TaskController.EXTRA_EVENT, -1)
                    == TaskController.EVENT_TASK_SUCCEED) {
                GetSingerTypeResponse response = (GetSingerTypeResponse) intent
                        .getSerializableExtra(TaskController.EXTRA_RESPONSE);
                // Both lists are cleared before the refill, so a second response replaces the
                // types instead of duplicating them.
                types.clear();
                typeNames.clear();
                for (SingerType type : response.getSingerTypeList()) {
                    types.add(type);
                    typeNames.add(type.getSitName());
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static SingerTypeFragment create() {
        return new SingerTypeFragment();
    }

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
        ((TextView) view.findViewById(R.id.text_title)).setText(R.string.singer);
        // The back button is hidden, since this list is a page of its host rather than its own
        // screen.
        view.findViewById(R.id.title_bar_back).setVisibility(View.GONE);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setEmptyView(view.findViewById(R.id.text_empty));
        adapter = new NameListAdapter(getActivity(), typeNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // If the host does not implement the listener, the tap does nothing.
                if (getActivity() instanceof OnSingerTypeSelectedListener) {
                    ((OnSingerTypeSelectedListener) getActivity())
                            .onSingerTypeClicked(types.get(position));
                }
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(taskEventReceiver,
                new IntentFilter(TaskController.ACTION_GET_SINGER_TYPE));
        // An empty list triggers the request, so a failed fetch is retried the next time the view
        // is created.
        if (types.isEmpty()) {
            TaskController.getInstance().getSingerType(getActivity(), "0");
        }
    }

    @Override
    public void onDestroyView() {
        // This removes the registration made in onViewCreated, so each view has exactly one.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(taskEventReceiver);
        super.onDestroyView();
    }
}
