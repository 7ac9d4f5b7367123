/*
 * Drives a search screen with a keyword box above a suggestion list. Each text change rebuilds the
 * list: the typed keyword comes first if it is non-empty, then saved options newest first, keeping
 * only those that contain the keyword. A saved option is skipped when its key is already contained
 * in an earlier entry's key. Tapping a suggestion or pressing Enter sets the language from
 * settings and opens the result screen.
 */
package com.talromex.mway.xjmusic.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talromex.mway.xjmusic.adapter.SearchOptionsAdapter;
import com.talromex.mway.xjmusic.adapter.TextWatchAdapter;
import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.database.SearchOptionsDao;
import com.talromex.mway.xjmusic.ui.activity.SearchResultActivity;
import com.talromex.mway.xjmusic.utils.SettingUtil;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;
import java.util.Collections;

public class SearchFragment extends BaseFragment {
    private EditText edit_search;
    private ListView list;
    private SearchOptionsAdapter adapter;
    private View mRootView;
    private ArrayList<SearchOptions> optionsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the list exists before onViewCreated hands it to the adapter,
        // which shares this same list instance.
        createOptionsList();
    }

    private void createOptionsList() {
        optionsList = new ArrayList<SearchOptions>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.search_fragment, container,
                false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        list = (ListView) mRootView.findViewById(R.id.list);
        edit_search = (EditText) mRootView.findViewById(R.id.edit_search);
        adapter = new SearchOptionsAdapter(getActivity(), optionsList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchOptions option = optionsList.get(position);
                option.setLanguage(SettingUtil.getLanguageValue(getActivity()));
                SearchResultActivity.start(getActivity(), option);
            }
        });
        edit_search.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                updateKeywords(keyword);
            }
        });
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one Enter press starts one search. Returning false
                // leaves the event to the EditText's default handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER: {
                            SearchOptions option = new SearchOptions(edit_search.getText()
                                    .toString());
                            option.setLanguage(SettingUtil.getLanguageValue(getActivity()));
                            SearchResultActivity.start(getActivity(), option);
                        }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Fills the list with all saved options before any typing, because every key contains the
        // empty string.
        updateKeywords("");
        super.onViewCreated(view, savedInstanceState);
    }

    private void updateKeywords(String inputKeyword) {
        // The adapter holds this same list, so it is changed in place and then notified, rather
        // than replaced.
        optionsList.clear();

        if (!TextUtils.isEmpty(inputKeyword)) {
            SearchOptions option = new SearchOptions(inputKeyword);
            optionsList.add(option);
        }

        SearchOptionsDao dao = new SearchOptionsDao(getActivity());
        ArrayList<SearchOptions> options = dao.get();
        // Reversed so that later-stored options come first, assuming the store returns them oldest
        // first.
        Collections.reverse(options);
        for (SearchOptions op : options) {
            if (op.getKey().contains(inputKeyword)) {
                boolean isExist = false;
                for (SearchOptions optionsExist : optionsList) {
                    // For example, input "ab" with saved "abc" then "ab": "abc" is added because
                    // "ab" does not contain it. Saved "ab" is then skipped because the typed "ab"
                    // already contains it.
                    if (optionsExist.getKey().contains(op.getKey())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    optionsList.add(op);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
