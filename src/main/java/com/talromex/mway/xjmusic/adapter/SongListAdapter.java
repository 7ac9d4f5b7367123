/*
 * Song rows for a ListView. It binds Song fields to the row layout, loads each singer logo through
 * the image loader, and routes the row's "more" button to one shared SongMenuDialog. The dialog is
 * shown only after setSong has pointed it at the tapped song. The song list is held by reference,
 * so the caller's changes show after notifyDataSetChanged.
 */
package com.talromex.mway.xjmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.ui.fragment.RecommendFragment;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * One row per song: singer logo, song and singer name, and a "more" button opening the song menu.
 * The list is the caller's; it calls notifyDataSetChanged after changing it.
 */
public class SongListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Song> songs;
    /**
     * One dialog serves all rows; each tap retargets it before showing.
     */
    private final SongMenuDialog menuDialog;

    public SongListAdapter(Context context, ArrayList<Song> songs, SongMenuDialog menuDialog) {
        this.context = context;
        this.songs = songs;
        this.menuDialog = menuDialog;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Song getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes whenever the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The font is applied only when a row is first inflated; reused rows keep the font they
        // got then.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_song_list_item,
                    parent, false);
            TypefaceUtils.applyFontByLocale(context, convertView);
        }
        // Final so the click listener below captures the song bound at this position and not a
        // later one.
        final Song song = songs.get(position);
        ((TextView) convertView.findViewById(R.id.text_songName)).setText(song.getsName());
        ((TextView) convertView.findViewById(R.id.text_singerName)).setText(song.getSingerName());
        ImageView logo = (ImageView) convertView.findViewById(R.id.image_logo);
        // The logo URL uses 2 and the singer id, the counterpart of the advert pager's 1 and
        // advert id.
        ImageLoader.getInstance().displayImage(
                TaskController.getInstance().produceGetSongLogoUrl(2, song.getSingerId()), logo,
                RecommendFragment.getDisplayImageOptions());
        // Replaced on every bind, so a reused row never opens the menu for the song it showed
        // before.
        convertView.findViewById(R.id.list_item_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSong must come before showDialog so the menu acts on this row's song.
                menuDialog.setSong(song);
                menuDialog.showDialog();
            }
        });
        return convertView;
    }
}
