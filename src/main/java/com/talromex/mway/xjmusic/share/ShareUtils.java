/*
 * Shares either a song or free text to Weixin chat or Weixin circle through the Umeng social SDK.
 * The public entry points show a CustomDialog built from R.array.share_items. Choosing item 0
 * shares to chat (SHARE_MEDIA.WEIXIN) and item 1 shares to circle. The chosen path sets up a
 * UMSocialService with the app-name title, the app icon image and the share text, then calls
 * directShare. Any completion code other than 200 shows a share-canceled toast.
 */
package com.talromex.mway.xjmusic.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.lorrelix.mobile.weiyumusic.R;

public class ShareUtils {

    /**
     * The same id is passed when registering both the chat handler and the circle handler.
     */
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    /**
     * Free-text variant: the content is sent unchanged, and the circle title is only the app name.
     */
    private static void weixinShare(final Context context, final String shareContent,
            String contentUrl, SHARE_MEDIA shareMedia) {
        // The handlers, image and content must all be set on this controller before directShare at
        // the end, because the share uses whatever is configured at that moment.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
                RequestType.SOCIAL);
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(context,
                WEIXIN_APP_ID, contentUrl);
        wxHandler.setWXTitle(context.getString(R.string.app_name));
        // The share image is loaded from TaskController.APP_ICON_ADDRESS, so every share carries
        // the app icon rather than song artwork.
        UMImage shareImage = new UMImage(context, TaskController.APP_ICON_ADDRESS);
        mController.setShareImage(shareImage);
        mController.setShareContent(shareContent);
        UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(context,
                WEIXIN_APP_ID, contentUrl);
        circleHandler.setCircleTitle(context.getString(R.string.app_name));
        // shareMedia chooses which of the two configured platforms receives the post; the listener
        // only reacts when the post completes.
        mController.directShare(context, shareMedia, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only 200 counts as success; failures and cancellations alike produce the same
                // canceled toast.
                if (eCode != 200) {
                    ToastUtils.show(context, R.string.share_canceled, Toast.LENGTH_SHORT);
                }
            }

        });
    }

    /**
     * Song variant: singer "A" and song "B" give the content "  A - B" (two leading spaces). The
     * circle title is the app name followed by "  A - B", while the chat title stays the app name
     * alone.
     */
    private static void weixinShare(final Context context, String songName, String singerName,
            String contentUrl, SHARE_MEDIA shareMedia) {
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
                RequestType.SOCIAL);
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(context,
                WEIXIN_APP_ID, contentUrl);
        wxHandler.setWXTitle(context.getString(R.string.app_name));
        UMImage shareImage = new UMImage(context, TaskController.APP_ICON_ADDRESS);
        mController.setShareImage(shareImage);
        mController.setShareContent("  " + singerName + " - " + songName);
        UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(context,
                WEIXIN_APP_ID, contentUrl);
        circleHandler.setCircleTitle(context.getString(R.string.app_name) + "  "
                + singerName + " - " + songName);
        mController.directShare(context, shareMedia, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode != 200) {
                    ToastUtils.show(context, R.string.share_canceled, Toast.LENGTH_SHORT);
                }
            }

        });
    }

    private static void weixinShareTalk(Context context, String songName, String singerName,
            String contentUrl) {
        weixinShare(context, songName, singerName, contentUrl, SHARE_MEDIA.WEIXIN);
    }

    /**
     * Goes to Weixin circle. The "Talk" variants go to Weixin chat.
     */
    private static void weixinShareCircle(Context context, String songName, String singerName,
            String contentUrl) {
        weixinShare(context, songName, singerName, contentUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private static void weixinShareTalk(Context context, String shareContent, String contentUrl) {
        weixinShare(context, shareContent, contentUrl, SHARE_MEDIA.WEIXIN);
    }

    private static void weixinShareCircle(Context context, String shareContent, String contentUrl) {
        weixinShare(context, shareContent, contentUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * A null song does nothing: no dialog is shown. Otherwise the song's musicName and artist fill
     * the share text.
     */
    public static void selectPlatformThenShare(final Activity activity, LocalSong song,
            String contentUrl) {
        if (song != null) {
            ShareUtils.selectPlatformThenShare(activity, song.musicName, song.artist, contentUrl);
        }
    }

    /**
     * Same flow as the LocalSong overload, with the name and singer taken from the Song getters.
     */
    public static void selectPlatformThenShare(final Activity activity, Song song,
            String contentUrl) {
        if (song != null) {
            ShareUtils.selectPlatformThenShare(activity, song.getsName(), song.getSingerName(),
                    contentUrl);
        }
    }

    /**
     * Shares the given text exactly as passed, with no singer-and-song formatting.
     */
    public static void selectPlatformThenShareAd(final Activity activity, String shareContent,
            String contentUrl) {
        ShareUtils.selectPlatformThenShare(activity, shareContent, contentUrl);
    }

    /**
     * Text dialog: the text and URL are captured by the click listener and used only once the user
     * picks a platform.
     */
    private static void selectPlatformThenShare(final Activity activity, final String shareContent,
            final String contentUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(R.string.share);
        builder.setItems(R.array.share_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index mapping depends on the order of entries in R.array.share_items; any
                // index other than 0 or 1 shares nothing.
                switch (which) {
                    case 0:
                        ShareUtils.weixinShareTalk(activity, shareContent, contentUrl);
                        break;
                    case 1:
                        ShareUtils.weixinShareCircle(activity, shareContent, contentUrl);
                        break;
                    default:
                        break;
                }
            }
        });
        CustomDialog dialog = builder.create();
        // Tapping outside the dialog dismisses it without sharing anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Song dialog: the same choices as the text dialog, but the song and singer go to the
     * formatting variants of the share methods.
     */
    private static void selectPlatformThenShare(final Activity activity, final String songName,
            final String singer, final String contentUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(R.string.share);
        builder.setItems(R.array.share_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ShareUtils.weixinShareTalk(activity, songName, singer, contentUrl);
                        break;
                    case 1:
                        ShareUtils.weixinShareCircle(activity, songName, singer, contentUrl);
                        break;
                    default:
                        break;
                }
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
