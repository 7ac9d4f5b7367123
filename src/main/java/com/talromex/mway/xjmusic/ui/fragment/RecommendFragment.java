/*
 * Shows a recommendation screen with an auto-scrolling advert pager above a song area. The first
 * four fetched songs fill a grid, and the remaining songs fill a list. Adverts appear at once from
 * the local store and are replaced when a fresh advert response arrives. Songs are requested once
 * and shared by both adapters. A local broadcast receiver, registered in onViewCreated and
 * unregistered in onDestroyView, passes task results to the handlers. Those handlers refresh the
 * shared lists and the dot indicator, which tracks the pager position through onPageScrolled.
 */
package com.talromex.mway.xjmusic.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.adapter.AdvertsPagerAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Advert;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.response.GetAdvertResponse;
import com.talromex.mway.xjmusic.controller.response.GetSongByTopSongListResponse;
import com.talromex.mway.xjmusic.database.AdvertStore;
import com.talromex.mway.xjmusic.ui.view.AutoLoopViewPager;
import com.talromex.mway.xjmusic.ui.view.MyGridView;
import com.talromex.mway.xjmusic.ui.view.ScrollListView;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.AnimateFirstDisplayListener;
import com.talromex.mway.xjmusic.utils.DisplayUtils;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * show the recommend song.
 */
public class RecommendFragment extends BaseFragment
        implements
            ViewPager.OnPageChangeListener, IConstants {
    private View mRootView;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built from the static factory during field initialisation, so it exists before any adapter
     * asks for images.
     */
    private DisplayImageOptions options = getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * One indicator image per advert dot, rebuilt by drawPoint. Its index matches the page index
     * modulo the dot count.
     */
    private ArrayList<ImageView> dots = new ArrayList<ImageView>();
    /**
     * Dot index currently marked as shown. drawPoint uses it to highlight the right dot after the
     * adverts are replaced.
     */
    private int mCurrentIndex = 0;
    private AutoLoopViewPager mLoopViewPager;
    private AdvertsPagerAdapter mLoopAdapter;
    /**
     * Id returned by the last song request. Song responses whose id differs are ignored.
     */
    private String serialId;
    private ArrayList<Advert> adverts = new ArrayList<Advert>();
    /**
     * Holds all fetched songs. Indices 0 to 3 belong to the grid and index 4 onward to the list.
     * Both adapters read this field directly, so replacing it and notifying both keeps them in
     * step.
     */
    private ArrayList<Song> songs = new ArrayList<Song>();
    private static final long ADVERTISE_SCROLL_INTERVAL = 5000L;
    private MyGridView hotSongGridView;
    private ScrollListView songListView;
    private HotGridViewAdapter gridAdapter;
    private SongListViewAdapter listAdapter;
    private SongMenuDialog mMenuDialog;
    /**
     * Routes local broadcasts by action. Song-list and listen-song results go to handleAction, and
     * advert results go to handleGetAdvertAction.
     */
    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_TOP_SONG_LIST".equals(action)
                    || "com.talromex.mway.xjmusic.ACTION_LISTEN_SONG".equals(action)) {
                handleAction(intent);
            } else if ("com.talromex.mway.xjmusic.ACTION_GET_ADVERT".equals(action)) {
                handleGetAdvertAction(intent);
            }
        }
    };

    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState, int layout) {
        // The root is kept because onViewCreated and later helpers look views up through mRootView
        // rather than the view parameter.
        mRootView = inflater.inflate(layout, container, false);
        return mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.recommend_fragment);
    }

    @Override
    public void onResume() {
        // mLoopViewPager is assigned in onViewCreated, which runs before onResume, so scrolling
        // starts only once the pager exists.
        mLoopViewPager.startAutoScroll();
        super.onResume();
    }

    @Override
    public void onPause() {
        mLoopViewPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the same receiver that onViewCreated registered, so broadcasts stop reaching
        // handlers whose views are gone.
        mLoopViewPager.removeAllViews();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(taskEventReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        mLoopViewPager = (AutoLoopViewPager) mRootView.findViewById(R.id.viewpager);
        mLoopViewPager.setInterval(ADVERTISE_SCROLL_INTERVAL);
        mLoopViewPager.setScrollDurationFactor(2.0);
        mLoopViewPager.setOnPageChangeListener(this);
        // Clears first so that a recreated view does not append cached adverts to ones already
        // held by the fragment.
        adverts.clear();
        adverts.addAll(AdvertStore.getInstance(activity).getAdverts());
        mLoopAdapter = new AdvertsPagerAdapter(getActivity(), adverts);
        mLoopViewPager.setAdapter(mLoopAdapter);
        // Must run after the adapter is set, because the dot count comes from mLoopAdapter.
        drawPoint();
        mMenuDialog = new SongMenuDialog(activity);
        hotSongGridView = (MyGridView) findViewById(R.id.hot_song_grid);
        songListView = (ScrollListView) findViewById(R.id.song_list);
        gridAdapter = new HotGridViewAdapter(activity);
        hotSongGridView.setAdapter(gridAdapter);
        listAdapter = new SongListViewAdapter(activity);
        songListView.setAdapter(listAdapter);
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // List rows start at song index 4, so row 0 plays songs.get(4) within the full
                // list.
                XJMusicApp.mServiceManager.listenSong(songs, pos + 4);
            }
        });
        hotSongGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                XJMusicApp.mServiceManager.listenSong(songs, pos);
            }
        });
        hotSongGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Grid positions map directly onto songs indices 0 to 3.
                mMenuDialog.setSong(songs.get(pos));
                mMenuDialog.showDialog();
                return true;
            }
        });

        songListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Same offset of 4 as the list click handler, e.g. row 2 opens the menu for
                // songs.get(6).
                mMenuDialog.setSong(songs.get(pos + 4));
                mMenuDialog.showDialog();
                return true;
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_TOP_SONG_LIST");
        filter.addAction("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG");
        filter.addAction("com.talromex.mway.xjmusic.ACTION_GET_ADVERT");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        // Registered before the requests below are issued, so their result broadcasts can be
        // received.
        localBroadcastManager.registerReceiver(taskEventReceiver, filter);
        // Songs survive view recreation in the field, so they are fetched only when the list is
        // still empty.
        if (songs.size() == 0) {
            getSong();
        }
        TaskController controller = TaskController.getInstance();
        controller.getAdvert(getActivity());
    }

    /**
     * Static so the field initialiser can call it. Empty URIs and failed loads both show the
     * default logo, and images are cached in memory and on disc.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.default_song_and_ad_logo);
        builder.showImageOnFail(R.drawable.default_song_and_ad_logo);
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);
        builder.displayer(new SimpleBitmapDisplayer());
        return builder.build();
    }

    private void handleGetAdvertAction(Intent intent) {
        // A missing event extra defaults to -1, which falls to the default branch and leaves the
        // current adverts in place.
        int event = intent.getIntExtra("EXTRA_EVENT", -1);
        switch (event) {
            case TaskController.EVENT_TASK_SUCCEED:
                GetAdvertResponse response = (GetAdvertResponse) intent
                        .getSerializableExtra("EXTRA_RESPONSE");
                adverts.clear();
                adverts.addAll(response.getAdvertList());
                // A new adapter is created instead of notifying the old one, and drawPoint then
                // rebuilds the dots for the new count.
                mLoopAdapter = new AdvertsPagerAdapter(getActivity(), adverts);
                mLoopViewPager.setAdapter(mLoopAdapter);
                drawPoint();
                break;
            default:
                break;
        }
    }

    private void handleAction(Intent intent) {
        // A missing event extra is treated as an error and ignored.
        int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        switch (event) {
            case TaskController.EVENT_TASK_SUCCEED:
                String action = intent.getAction();
                if ("com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_TOP_SONG_LIST".equals(action)) {
                    GetSongByTopSongListResponse response = (GetSongByTopSongListResponse) intent
                            .getSerializableExtra("EXTRA_RESPONSE");
                    // Drops responses from any other request. If getSong failed, serialId stays
                    // null and equals(null) is false, so every response is dropped.
                    if (!response.getSerialId().equals(serialId))
                        return;
                    // Replaces the list reference. The adapters read songs on each call, so
                    // notifying both shows the new data in both views.
                    songs = response.getSongObjList();
                    gridAdapter.notifyDataSetChanged();
                    listAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests up to 20 songs of top song list "0". If the call throws, serialId keeps its previous
     * value.
     */
    private void getSong() {
        try {
            TaskController controller = TaskController.getInstance();
            String tslistId = "0";
            int returnCount = 20;
            serialId = controller.getSongByTopSongList(getActivity(), tslistId, returnCount, 1);
        } catch (Exception e) {

        }

    }

    /**
     * Rebuilds the indicator row with one dot per advert. The dot at mCurrentIndex gets the shown
     * image and the others get the unshown image.
     */
    private void drawPoint() {
        LinearLayout point_layout = (LinearLayout) mRootView.findViewById(R.id.gallery_point);
        // Old dots are removed from both the layout and the list so that setSelectedDot indexes
        // only the current set.
        point_layout.removeAllViews();
        dots.clear();
        for (int i = 0; i < mLoopAdapter.getDotCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView pointView = new ImageView(getActivity());
            int leftMargin = getDotLeftMargin();
            params.leftMargin = leftMargin;
            // With a single advert, the dot still takes up space but is hidden.
            if (mLoopAdapter.getDotCount() == 1) {
                pointView.setVisibility(View.INVISIBLE);
            }
            dots.add(pointView);
            if (i == mCurrentIndex) {
                pointView.setImageResource(R.drawable.shown);
            } else {
                pointView.setImageResource(R.drawable.unshown);
            }
            point_layout.addView(pointView, params);
        }
    }

    /**
     * Returns 8 dp converted to pixels for the current display. The zero check is always true, so
     * the conversion runs on every call.
     */
    private int getDotLeftMargin() {
        int leftMargin = 0;
        if (leftMargin == 0) {
            float dotMarginDp = 8;
            leftMargin = DisplayUtils.dip2px(getActivity(), dotMarginDp);
        }
        return leftMargin;
    }

    /**
     * Marks only the dot at position as shown. A position outside the list leaves every dot
     * unshown.
     */
    private void setSelectedDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            ImageView dot = dots.get(i);
            if (i == position) {
                dots.get(position).setImageResource(R.drawable.shown);
            } else {
                dot.setImageResource(R.drawable.unshown);
            }
        }
    }

    private View findViewById(int resId) {
        return mRootView.findViewById(resId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Maps the looping pager position onto a dot index. For example, with 3 dots, position 7
        // gives 7 % 3 = 1. The dots are redrawn only when that index changes.
        int newIndex = position % mLoopAdapter.getDotCount();
        if (mCurrentIndex != newIndex) {
            setSelectedDot(newIndex);
            mCurrentIndex = newIndex;
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Shows at most the first four songs. The count is min(size, 4), so 2 songs give 2 cells and
     * 20 songs give 4.
     */
    class HotGridViewAdapter extends BaseAdapter {
        LayoutInflater gridInflater;
        Context context;

        public HotGridViewAdapter(Context context) {
            this.context = context;
            gridInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return songs.size() <= 4 ? songs.size() : 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = gridInflater.inflate(
                        R.layout.hot_grid_view_item, null);
                holder.songName = (TextView)convertView.findViewById(R.id.song_name);
                holder.album = (ImageView) convertView.findViewById(R.id.album);
                convertView.setTag(holder);
                // The font is applied only when a cell is first inflated. Recycled cells keep the
                // font they already have.
                TypefaceUtils.applyFontByLocale(context, convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Guards against a position beyond the current song list. In that case the cell is
            // returned with its old contents.
            if (songs.size() > position) {
                Song song = songs.get(position);
                holder.songName.setText(song.getsName());
                TaskController controller = TaskController.getInstance();
                imageLoader.displayImage(
                        controller.produceGetSongLogoUrl(
                                2, song.getSingerId()),
                        holder.album, options, animateFirstListener);
            }
            return convertView;
        }

    }

    /**
     * Caches the grid cell's views in the view tag so recycled cells skip findViewById.
     */
    private class ViewHolder {
        private ImageView album;
        private TextView songName;
    }

    private class ListViewHolder {
        ImageView image_logo;
        TextView songName;
        TextView singerName;
        RelativeLayout layout_itemMore;

        public ListViewHolder(View convertView) {
            image_logo = (ImageView) convertView.findViewById(R.id.image_logo);
            songName = (TextView) convertView.findViewById(R.id.text_songName);
            singerName = (TextView) convertView.findViewById(R.id.text_singerName);
            layout_itemMore = (RelativeLayout) convertView.findViewById(R.id.list_item_more);
        }

    }

    /**
     * Shows songs from index 4 onward. The count is size - 4 when more than four songs exist,
     * otherwise 0, so 20 songs give 16 rows.
     */
    class SongListViewAdapter extends BaseAdapter {
        LayoutInflater listInflater;
        Context context;

        public SongListViewAdapter(Context context) {
            this.context = context;
            listInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return songs.size() > 4 ? songs.size() - 4 : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            if (convertView == null) {
                convertView = listInflater.inflate(
                        R.layout.recommend_song_list_item, null);
                holder = new ListViewHolder(convertView);
                convertView.setTag(holder);
                TypefaceUtils.applyFontByLocale(context, convertView);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }
            // Converts the row index to a songs index. Being final lets the click listener below
            // capture it.
            final int pos = position + 4;
            // The listener is replaced on every bind, so a recycled row opens the menu for its
            // current song.
            holder.layout_itemMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuDialog.setSong(songs.get(pos));
                    mMenuDialog.showDialog();
                }
            });
            if (songs.size() > pos && songs.get(pos) != null) {
                Song song = songs.get(pos);

                TaskController controller = TaskController.getInstance();
                imageLoader.displayImage(
                        controller.produceGetSongLogoUrl(
                                2, song.getSingerId()),
                        holder.image_logo, options, animateFirstListener);
                holder.singerName.setText(song.getSingerName());
                holder.songName.setText(song.getsName());
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // songListView recomputes its height from its children before the base class notifies
            // observers.
            songListView.setListViewHeightBasedOnChildren();
            super.notifyDataSetChanged();
        }

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the song menu dialog, which is null only before onViewCreated has
        // run.
        if (mMenuDialog != null) {
            mMenuDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
