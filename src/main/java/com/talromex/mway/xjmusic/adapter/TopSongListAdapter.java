/*
 * Song rows that put the 1-based rank in front of each name; everything else is inherited.
 */
package com.talromex.mway.xjmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * A song list whose rows carry their rank: "1. name", "2. name", ...
 */
public class TopSongListAdapter extends SongListAdapter {

    /**
     * Takes the dialog before the list, the reverse of the parent constructor's order.
     */
    public TopSongListAdapter(Context context, SongMenuDialog menuDialog, ArrayList<Song> songs) {
        super(context, songs, menuDialog);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent binds the plain name and the click handler; only the name text is then
        // replaced. Position 0 shows "1. " plus the name, position 9 shows "10. ".
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.text_songName)).setText((position + 1) + ". "
                + getItem(position).getsName());
        return view;
    }
}
