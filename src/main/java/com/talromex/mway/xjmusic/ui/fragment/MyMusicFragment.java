/*
 * Shows the user's own music page: an avatar and name, shortcut rows that open other screens, and
 * a list of the user's songs that can be played or opened in a song menu. onCreateView stores the
 * root view, and onActivityCreated then builds the image options and calls initView, which wires
 * the views, registers a local broadcast receiver and asks TaskController for the songs. The
 * receiver passes list results to handleAction, which swaps the songs field and refreshes the
 * adapter; a head-photo broadcast reloads the avatar instead. The songs field is shared by the
 * adapter, the click listeners and the receiver. The receiver is registered in initView and
 * removed in onDestroyView.
 */
package com.talromex.mway.xjmusic.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.response.GetSongByUserSongListResponse;
import com.talromex.mway.xjmusic.ui.activity.DownloadActivity;
import com.talromex.mway.xjmusic.ui.activity.DownloadedSongActivity;
import com.talromex.mway.xjmusic.ui.activity.LoginActivity;
import com.talromex.mway.xjmusic.ui.activity.UserFavoriteSongActivity;
import com.talromex.mway.xjmusic.ui.view.SongMenuDialog;
import com.talromex.mway.xjmusic.utils.AnimateFirstDisplayListener;
import com.talromex.mway.xjmusic.utils.HeadPhotoUtils;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The Class MyMusicFragment.
 */
public class MyMusicFragment extends BaseFragment implements View.OnClickListener, IConstants {
    
    /** The head_pic. */
    private ImageView head_pic;
    
    /** The play_type. */
    private TextView play_type;
    
    /** The user_name. */
    private TextView user_name;
    
    /** The m root view. */
    private View mRootView;
    
    /** The song menu dialog. */
    private SongMenuDialog mMenuDialog;

    /** The song list view. */
    private ListView songListView;
    
    /** The adapter. */
    private SongListViewAdapter adapter;
    
    /** The songs. */
    private ArrayList<Song> songs = new ArrayList<Song>();
    
    /** The image loader. */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    /** The options. */
    private DisplayImageOptions options;
    
    /** The animate first listener. */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Only inflates here; wiring waits for onActivityCreated, where the hosting activity is
     * available for the dialog, the fonts and the receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflateAndSetupView(
                inflater, container, savedInstanceState, R.layout.my_music_fragment);
    }

    /**
     * Inflate and setup view.
     *
     * @param inflater the inflater
     * @param container the container
     * @param savedInstanceState the saved instance state
     * @param layoutResId the layout res id
     * @return the view
     */
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState, int layoutResId) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself. mRootView is kept because the private findViewById helper searches it, so no
        // lookup may run before this line.
        mRootView = inflater.inflate(layoutResId, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Songs with no logo URL or a failed load show the default drawable. Images are cached in
        // memory and on disc, so scrolling back to a row does not fetch its logo again.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_song_and_ad_logo)
        .showImageOnFail(R.drawable.default_song_and_ad_logo) 
        .cacheInMemory(true) 
        .cacheOnDisc(true) 
        .displayer(new SimpleBitmapDisplayer())
        .build(); 
        // Runs after the options are built because initView sets the adapter, and the adapter's
        // getView passes options to the image loader.
        initView();
    }

    /**
     * Inits the view.
     */
    private void initView(){
        songListView = (ListView) findViewById(R.id.song_list);
        // The header is inflated without a parent and gets its locale font before it is added to
        // the list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_music_view, null);
        TypefaceUtils.applyFontByLocale(getActivity(),view);
        // The header is added as not selectable and takes list position 0, so each song row's list
        // position is one higher than its index in songs.
        songListView.addHeaderView(view, null, false);
        RelativeLayout my_collection = (RelativeLayout) findViewById(R.id.my_collection);
        my_collection.setOnClickListener(this);
        RelativeLayout my_download = (RelativeLayout) findViewById(R.id.my_download);
        my_download.setOnClickListener(this);
        findViewById(R.id.layout_download).setOnClickListener(this);
        head_pic = (ImageView) findViewById(R.id.head_pic);
        play_type = (TextView) findViewById(R.id.play_type);
        play_type.setOnClickListener(this);
        // One dialog instance serves both the long press and each row's more button;
        // onActivityResult forwards results to it.
        mMenuDialog = new SongMenuDialog(getActivity());
        user_name = (TextView) findViewById(R.id.user_name);
        adapter = new SongListViewAdapter(getActivity());
        findViewById(R.id.layout_user).setOnClickListener(this);
        songListView.setAdapter(adapter);
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // For example, tapping the first song gives position 1 and index 0. The whole current
            // list is passed along with that index.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position is shifted by one because of the list header
                XJMusicApp.mServiceManager.listenSong(songs, position - 1);
            }
        });
        songListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Same header shift as a tap: list position 3 opens the menu for songs.get(2).
                mMenuDialog.setSong(songs.get(position - 1));
                mMenuDialog.showDialog();

                // Consumed, so lifting the finger does not also play the song.
                return true;
            }
        });
        // Runs after head_pic is assigned, because loadHeadPhoto does nothing while it is null.
        loadHeadPhoto();

        // One receiver handles three actions and tells them apart by the action string. Through
        // LocalBroadcastManager it only gets broadcasts sent through that manager inside this app.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_USER_SONG_LIST");
        filter.addAction("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG");
        filter.addAction("com.talromex.mway.xjmusic.ACTION_HEAD_PHOTO_CHANGED");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.registerReceiver(taskEventReceiver, filter);
        // When the app-wide flag is set, the list is always requested again and the flag is
        // cleared. Otherwise a request is made only when songs is empty, so a view rebuilt while
        // the fragment object kept its earlier songs shows them without a new request.
        if(!XJMusicApp.isMyMusicListNeedupdate){
            if(this.songs.size() == 0) {
            	getSong();
            }
        } else {
        	getSong();
        	XJMusicApp.isMyMusicListNeedupdate = false;
        }
    }
    

	/**
     * Load head photo.
     */
    private void loadHeadPhoto() {
        // If the photo file is missing, the image already shown is left as it is. Only a file that
        // exists but fails to decode falls back to my_music_photo.
        if (head_pic != null) {
            TaskController taskController = TaskController.getInstance();
            String username = taskController.getUsername();
            File headPhotoFile = HeadPhotoUtils.getHeadPhotoFile(username);
            if (headPhotoFile != null && headPhotoFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(headPhotoFile.getAbsolutePath());
                if (bitmap != null) {
                    head_pic.setImageBitmap(bitmap);
                } else {
                    head_pic.setImageResource(R.drawable.my_music_photo);
                }
            }
        }
    }

    /**
     * Handle action.
     *
     * @param intent the intent
     */
    private void handleAction(Intent intent) {
        // The default is the error event, so an intent with no event extra counts as a failure and
        // changes nothing.
        int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);

        switch (event) {
            case TaskController.EVENT_TASK_SUCCEED:
                String action = intent.getAction();

                if ("com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_USER_SONG_LIST".equals(action)) {
                    // The list is replaced, not appended to. The adapter reads the songs field on
                    // every call, so notifyDataSetChanged is enough to show the new list.
                    GetSongByUserSongListResponse response = (GetSongByUserSongListResponse)
                            (intent.getSerializableExtra("EXTRA_RESPONSE"));
                    songs = response.getSongObjList();
                    adapter.notifyDataSetChanged();
                } else if ("com.talromex.mway.xjmusic.ACTION_LISTEN_SONG".equals(action)) {
                }

                break;
            default:
                break;
        }
    }

    /**
     * Gets the song list of the logged-in user.
     */
    private void getSong() {
        // When nobody is logged in, no request is sent and the current list stays on screen.
        if (TaskController.getInstance().isLoggedIn()) {
            TaskController.getInstance().getSongByUserSongList(getActivity(), "");
        }
    }

    /**
     * The Class ListViewHolder.
     */
    private class ListViewHolder {

        /** The image_logo. */
        ImageView image_logo;
        
        /** The song name and singer name. */
        TextView songName, singerName;
        
        /** The layout_item more. */
        RelativeLayout layout_itemMore;

        /**
         * Instantiates a new list view holder.
         *
         * @param base the base
         */
        public ListViewHolder(View base) {
            // The holder does each lookup once per inflated row, so recycled rows skip
            // findViewById.
            image_logo = (ImageView) base.findViewById(R.id.image_logo);
            songName = (TextView) base.findViewById(R.id.text_songName);
            singerName = (TextView) base.findViewById(R.id.text_singerName);
            layout_itemMore = (RelativeLayout) base.findViewById(R.id.list_item_more);
        }
    }

    /**
     * The Class SongListViewAdapter.
     */
    class SongListViewAdapter extends BaseAdapter {

        /** The context. */
        Context context;
        
        /** The list inflater. */
        LayoutInflater listInflater;

        /**
         * Instantiates a new song list view adapter.
         *
         * @param context the context
         */
        public SongListViewAdapter(Context context) {
            this.context = context;
            listInflater = LayoutInflater.from(context);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // The count covers songs only; the ListView adds the header row on its own.
            return songs.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument in the click listeners carries no
            // information and they use the position instead.
            return 0;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListViewHolder holder;
            // A new row is inflated only when there is no recycled view. The font is applied once
            // at inflation, and reused rows keep it.
            if (convertView == null) {
                convertView = listInflater.inflate(R.layout.recommend_song_list_item, null);
                holder = new ListViewHolder(convertView);
                convertView.setTag(holder);
                TypefaceUtils.applyFontByLocale(context,convertView);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }

            Song song = songs.get(position);
            holder.songName.setText(song.getsName());
            holder.singerName.setText(song.getSingerName());
            TaskController taskController = TaskController.getInstance();
            // The loader fills the row's logo asynchronously; the options supply the fallback
            // drawable and caching.
            imageLoader.displayImage(taskController.produceGetSongLogoUrl(2, song.getSingerId()),
                    holder.image_logo, options, animateFirstListener);
            // The listener is set again on each bind, so a recycled row opens the menu for its
            // current song. Adapter positions do not count the header, so getItem(position) needs
            // no shift here.
            holder.layout_itemMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMenuDialog.setSong((Song) getItem(position));
                    mMenuDialog.showDialog();
                }
            });
            return convertView;
        }

    }

    /**
     * Removing the receiver here means a result that arrives after the view is gone is not applied
     * to destroyed views.
     */
    @Override
    public void onDestroyView() {
        // onActivityCreated registers again for the next view
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(taskEventReceiver);
        super.onDestroyView();
    }

    @Override

    public void onResume() {
        // The name is refreshed on every resume, so coming back from LoginActivity shows the new
        // username instead of the guest label.
        super.onResume();
        updateUserName();
    }

    /**
     * Update user name.
     */
    private void updateUserName() {
        TaskController taskController = TaskController.getInstance();
        if (taskController.isLoggedIn()) {
            String userName = taskController.getUsername();
            user_name.setText(userName);
        } else {
            user_name.setText(R.string.guest);
        }
    }

    /**
     * Finds a view in the fragment's root view.
     */
    private View findViewById(int resId) {
        // Depends on mRootView, which is set in onCreateView; a call before that would throw a
        // NullPointerException.
        return mRootView.findViewById(resId);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // One intent is reused for each branch. A click on any other view id falls to the default
        // case and starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.my_collection:
                intent.setClass(getActivity(), UserFavoriteSongActivity.class);
                startActivity(intent);
                break;
            case R.id.my_download:
                intent.setClass(getActivity(), DownloadedSongActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_download:
                intent.setClass(getActivity(), DownloadActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_user:

                // Tapping the user area only opens login for a guest; for a logged-in user it does
                // nothing.
                if (!TaskController.getInstance().isLoggedIn()) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog exists only once initView has run, so a result delivered before that is not
        // forwarded.
        if (mMenuDialog != null) {
            mMenuDialog.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The task event receiver. */
    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // List and listen results go through handleAction, which checks the success event. A
            // head-photo change only reloads the avatar from disk.
            String action = intent.getAction();

            if ("com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_USER_SONG_LIST".equals(action)
                    || "com.talromex.mway.xjmusic.ACTION_LISTEN_SONG".equals(action)) {
                handleAction(intent);
            } else if ("com.talromex.mway.xjmusic.ACTION_HEAD_PHOTO_CHANGED".equals(action)) {
                loadHeadPhoto();
            }
        }
    };
}
