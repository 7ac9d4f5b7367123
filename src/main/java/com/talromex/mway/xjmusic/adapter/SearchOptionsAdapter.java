/*
 * Rows of search options, labelled by key and not by toString.
 */
package com.talromex.mway.xjmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * Shows the key of each search (typed text first, then the history). The list is the caller's.
 */
public class SearchOptionsAdapter extends ArrayAdapter<SearchOptions> {

    public SearchOptionsAdapter(Context context, ArrayList<SearchOptions> options) {
        super(context, R.layout.name_list_item, R.id.text_name, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter first writes the option's toString into text_name. The next line
        // overwrites that text with getKey, so SearchOptions needs no toString for display.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.text_name)).setText(getItem(position).getKey());
        // Applied on every bind, so reused rows follow the current locale.
        TypefaceUtils.applyFontByLocale(getContext(), view);
        return view;
    }
}
