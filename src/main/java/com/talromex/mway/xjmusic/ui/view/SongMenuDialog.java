/*
 * Shows a per-song menu through CustomDialog and turns the chosen item into TaskController
 * requests. One LocalBroadcastManager receiver, registered in the constructor and removed in
 * release, reacts to their broadcasts. Each pending request keeps its song in a field. Downloads
 * and shares also keep the serial id their request returned and act only on a reply with that id,
 * while a favourite reply is taken whenever favouriteSong is set. For a guest, a favourite stores
 * loginSong and starts LoginActivity, and the hosting screen must forward onActivityResult for the
 * favourite to continue; setSong must be called before showDialog.
 */
package com.talromex.mway.xjmusic.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.response.BaseResponse;
import com.talromex.mway.xjmusic.controller.response.GetAllLanInfoResponse;
import com.talromex.mway.xjmusic.controller.response.SongShareSongResponse;
import com.talromex.mway.xjmusic.share.ShareUtils;
import com.talromex.mway.xjmusic.ui.activity.LoginActivity;
import com.talromex.mway.xjmusic.utils.ToastUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * The menu of one song: favourite (or cancel the favourite), download, share. A guest asking for
 * a favourite logs in first; the favourite follows when the login succeeds. Several menus live at
 * once (one per screen), so each acts only on the replies to its own requests.
 */
public class SongMenuDialog {

    /** Passed to the activity's startActivityForResult, so it must fit in 16 bits. */
    private static final int REQUEST_LOGIN = 0x5301;

    private final Activity activity;
    /**
     * The song for the next showDialog; while it is null, showDialog does nothing.
     */
    private Song song;
    private CustomDialog dialog;

    /** Song waiting for a login before its favourite request. */
    private Song loginSong;
    /** Song whose favourite request is under way, and whether it adds or cancels. */
    private Song favouriteSong;
    private boolean favouriteAdd;

    /**
     * Song whose download info request is pending; lanInfoSerialId is that request's serial id and
     * becomes null once its reply is taken.
     */
    private Song downloadSong;
    private String lanInfoSerialId;
    /**
     * The same pairing for a share request.
     */
    private Song shareSong;
    private String shareSerialId;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int event = intent.getIntExtra(TaskController.EXTRA_EVENT, -1);
            String action = intent.getAction();
            if (TaskController.ACTION_OPR_USER_FAVORITE_SONG.equals(action)) {
                // Favourite broadcasts go through with whatever event they carry; onFavouriteEvent
                // filters them.
                onFavouriteEvent(event);
            } else if (event == TaskController.EVENT_TASK_SUCCEED
                    || event == TaskController.EVENT_TASK_FAILED) {
                // Other actions are handled only on success or failure; any other event is
                // ignored.
                onReply(action, event,
                        (BaseResponse) intent.getSerializableExtra(TaskController.EXTRA_RESPONSE));
            }
        }
    };

    public SongMenuDialog(Activity activity) {
        this.activity = activity;
        IntentFilter filter = new IntentFilter(TaskController.ACTION_OPR_USER_FAVORITE_SONG);
        filter.addAction(TaskController.ACTION_GET_ALL_LAN_INFO);
        filter.addAction(TaskController.ACTION_SONG_SHARE_SONG);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    public void setSong(Song song) {
        this.song = song;
    }

    public void showDialog() {
        if (song == null) {
            return;
        }
        // The song and its favourite state are fixed when the menu opens, so a later setSong does
        // not change what the items act on.
        final Song menuSong = song;
        final boolean isFavourite = TaskController.getInstance().getUserFavoriteSongs()
                .contains(menuSong);
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(R.string.song_menu);
        // Both arrays must list favourite, download and share in that order, because the switch
        // below reads the index.
        builder.setItems(isFavourite ? R.array.song_menu_items_favourite
                : R.array.song_menu_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                switch (which) {
                    case 0:
                        // Toggles: a favourite song is cancelled, and any other song is added.
                        favourite(menuSong, !isFavourite);
                        break;
                    case 1:
                        downloadSong = menuSong;
                        // The serial id is kept so this reply can be told apart from the requests
                        // of other menus.
                        lanInfoSerialId = TaskController.getInstance().getAllLanInfo(activity,
                                menuSong.getsId());
                        break;
                    case 2:
                        shareSong = menuSong;
                        shareSerialId = TaskController.getInstance().songShareSong(activity,
                                menuSong.getsId());
                        break;
                    default:
                        break;
                }
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sends the add or cancel request for target. For a guest it asks for a login first and lets
     * onActivityResult call here again.
     */
    private void favourite(Song target, boolean add) {
        TaskController controller = TaskController.getInstance();
        if (!controller.isLoggedIn()) {
            loginSong = target;
            // Started from the hosting activity, so the result reaches that activity's
            // onActivityResult, which has to pass it on.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class),
                    REQUEST_LOGIN);
            return;
        }
        // Only one favourite request is tracked; a second one before the reply replaces the first.
        favouriteSong = target;
        favouriteAdd = add;
        if (add) {
            controller.addUserFavoriteSong(activity, target.getsId());
        } else {
            controller.deleteUserFavoriteSong(activity, target.getsId());
        }
    }

    /** The task toasts the outcome; on success the shared favourites list follows it. */
    private void onFavouriteEvent(int event) {
        // Events outside the range from EVENT_TASK_SUCCEED to EVENT_TASK_ERROR are skipped and
        // leave the request pending.
        if (favouriteSong == null || event < TaskController.EVENT_TASK_SUCCEED
                || event > TaskController.EVENT_TASK_ERROR) {
            return;
        }
        if (event == TaskController.EVENT_TASK_SUCCEED) {
            ArrayList<Song> favourites = TaskController.getInstance().getUserFavoriteSongs();
            // Removing first keeps an add from listing the song twice and makes a cancel take it
            // out.
            favourites.remove(favouriteSong);
            if (favouriteAdd) {
                favourites.add(favouriteSong);
            }
        }
        // Cleared for any event in the range, so a failed request also ends.
        favouriteSong = null;
    }

    private void onReply(String action, int event, BaseResponse response) {
        // A reply without a serial id cannot be matched to this menu and is dropped.
        if (response == null || response.getSerialId() == null) {
            return;
        }
        String serialId = response.getSerialId();
        if (TaskController.ACTION_GET_ALL_LAN_INFO.equals(action)
                && serialId.equals(lanInfoSerialId)) {
            // Cleared before acting, so a repeated broadcast with the same id is not taken twice.
            lanInfoSerialId = null;
            if (event == TaskController.EVENT_TASK_SUCCEED) {
                TaskController.getInstance().listenSongDownload(activity, downloadSong,
                        (GetAllLanInfoResponse) response);
                toast(R.string.download_added);
            } else {
                toast(R.string.download_failed);
            }
        } else if (TaskController.ACTION_SONG_SHARE_SONG.equals(action)
                && serialId.equals(shareSerialId)) {
            shareSerialId = null;
            if (event == TaskController.EVENT_TASK_SUCCEED) {
                // The response is cast to the share type only after both the action and the serial
                // id have matched.
                ShareUtils.selectPlatformThenShare(activity, shareSong,
                        ((SongShareSongResponse) response).getShareUrl());
            } else {
                toast(R.string.process_failed);
            }
        }
    }

    private void toast(int resId) {
        ToastUtils.show(activity, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Screens forward every result here; only the login this menu asked for is taken.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, and results when no login is pending, are left alone.
        if (requestCode != REQUEST_LOGIN || loginSong == null) {
            return;
        }
        Song target = loginSong;
        // Cleared first, so a later result with the same code does nothing.
        loginSong = null;
        if (resultCode == Activity.RESULT_OK) {
            // The add or cancel is chosen again from the favourites list as it stands after the
            // login, not from the item chosen in the menu.
            favourite(target, !TaskController.getInstance().getUserFavoriteSongs()
                    .contains(target));
        }
    }

    public void release() {
        // Call this when the screen's view goes, or the receiver stays registered with the
        // activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
