/*
 * Plain text rows from a list of strings. The list is shared with the caller.
 */
package com.talromex.mway.xjmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.List;

/**
 * One line of text per name (song types, singer types, singers, dialog items). The list is shared
 * with the caller, who changes it and calls notifyDataSetChanged.
 */
public class NameListAdapter extends ArrayAdapter<String> {

    public NameListAdapter(Context context, List<String> names) {
        super(context, R.layout.name_list_item, R.id.text_name, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter reuses convertView and writes the string at this position into
        // R.id.text_name.
        View view = super.getView(position, convertView, parent);
        // Runs on every bind, so reused rows also get the font for the current locale.
        TypefaceUtils.applyFontByLocale(getContext(), view);
        return view;
    }
}
