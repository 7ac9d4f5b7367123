/*
 * Turns user actions into background network requests. Each public command builds one Task from
 * its arguments, often adding the held session id and the language read from settings, then hands
 * it to TaskQueue. Listen-song downloads go to DownloadQueue instead. Session-bound commands read
 * the sessionId held by the singleton, so setSessionId must run before those commands for their
 * tasks to carry a session. Many commands return the task's serial id, or null when building or
 * queuing threw, and each task-building command catches and only logs its own exceptions; static
 * helpers map server response codes and exceptions onto error codes and string resources.
 */
package com.talromex.mway.xjmusic.controller;

import android.content.Context;
import android.text.TextUtils;

import com.talromex.mway.xjmusic.config.ServerConfig;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.GetAllLanInfoResponse;
import com.talromex.mway.xjmusic.controller.task.AddCommentTask;
import com.talromex.mway.xjmusic.controller.task.CheckUpdateTask;
import com.talromex.mway.xjmusic.controller.task.DestroyTask;
import com.talromex.mway.xjmusic.controller.task.DownloadRingTask;
import com.talromex.mway.xjmusic.controller.task.DownloadSongTask;
import com.talromex.mway.xjmusic.controller.task.GetAdvertTask;
import com.talromex.mway.xjmusic.controller.task.GetAllLanInfoTask;
import com.talromex.mway.xjmusic.controller.task.GetCommentTask;
import com.talromex.mway.xjmusic.controller.task.GetSingerByTypeTask;
import com.talromex.mway.xjmusic.controller.task.GetSingerTask;
import com.talromex.mway.xjmusic.controller.task.GetSingerTypeTask;
import com.talromex.mway.xjmusic.controller.task.GetSongBySingerTask;
import com.talromex.mway.xjmusic.controller.task.GetSongByTopSongListTask;
import com.talromex.mway.xjmusic.controller.task.GetSongByTypeTask;
import com.talromex.mway.xjmusic.controller.task.GetSongByUserSongListTask;
import com.talromex.mway.xjmusic.controller.task.GetSongTypeTask;
import com.talromex.mway.xjmusic.controller.task.GetTopSongListTask;
import com.talromex.mway.xjmusic.controller.task.GetUserFavoriteSongTask;
import com.talromex.mway.xjmusic.controller.task.GetUserInfoTask;
import com.talromex.mway.xjmusic.controller.task.GetUserSongListTask;
import com.talromex.mway.xjmusic.controller.task.GetWishByTypeTask;
import com.talromex.mway.xjmusic.controller.task.GetWishTypeTask;
import com.talromex.mway.xjmusic.controller.task.GiveRingTask;
import com.talromex.mway.xjmusic.controller.task.GiveSongTask;
import com.talromex.mway.xjmusic.controller.task.ListenSongDownloadTask;
import com.talromex.mway.xjmusic.controller.task.ListenSongLrcTask;
import com.talromex.mway.xjmusic.controller.task.ListenSongRecordPostTask;
import com.talromex.mway.xjmusic.controller.task.LoginTask;
import com.talromex.mway.xjmusic.controller.task.LogoutTask;
import com.talromex.mway.xjmusic.controller.task.ModifyUserInfoTask;
import com.talromex.mway.xjmusic.controller.task.ModifyUserPasswdTask;
import com.talromex.mway.xjmusic.controller.task.OprUserFavoriteSongTask;
import com.talromex.mway.xjmusic.controller.task.OrderTask;
import com.talromex.mway.xjmusic.controller.task.RegisterTask;
import com.talromex.mway.xjmusic.controller.task.SearchTask;
import com.talromex.mway.xjmusic.controller.task.SendSongTask;
import com.talromex.mway.xjmusic.controller.task.SendValidCodeTask;
import com.talromex.mway.xjmusic.controller.task.SetRingTask;
import com.talromex.mway.xjmusic.controller.task.SetUserPasswdTask;
import com.talromex.mway.xjmusic.controller.task.SongShareSongTask;
import com.talromex.mway.xjmusic.controller.task.Task;
import com.talromex.mway.xjmusic.controller.task.ValidValidCodeTask;
import com.talromex.mway.xjmusic.controller.task.option.RegisterOptions;
import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.utils.LogUtils;
import com.talromex.mway.xjmusic.utils.SettingUtil;
import com.lorrelix.mobile.weiyumusic.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Keeps one shared instance, so session and user state set through one caller is seen by every
 * other caller of getInstance().
 */
public class TaskController {

    /**
     * Both addresses are read from ServerConfig once, when the class is first loaded, and are not
     * refreshed afterwards.
     */
    public static final String SERVER_ADDRESS = ServerConfig.getServerAddress();
    public static final String APP_ICON_ADDRESS = ServerConfig.getAppIconAddress();

    /**
     * Key names exposed for other classes; nothing in this class reads or writes them.
     */
    public static final String EXTRA_SERIAL_ID = "EXTRA_SERIAL_ID";
    public static final String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";
    public static final String EXTRA_RESPONSE = "EXTRA_RESPONSE";
    public static final String EXTRA_PROGRESS_DONE = "EXTRA_PROGRESS_DONE";
    public static final String EXTRA_PROGRESS_TOTAL = "EXTRA_PROGRESS_TOTAL";
    public static final String EXTRA_EVENT = "EXTRA_EVENT";

    /**
     * Codes produced by getErrorCodeByException and turned into messages by getResIdByErrorCode;
     * ERROR_CODE_UNKNOWN (-1) has no case of its own there and falls to the generic failure
     * string.
     */
    public static final int ERROR_CODE_UNKNOWN = -1;
    public static final int ERROR_CODE_NETWORK = 0;
    public static final int ERROR_CODE_CANNOT_OPEN_FILE = 1;
    public static final int ERROR_CODE_NOT_ENOUGH_STORAGE_SPACE = 2;

    /**
     * Each action name is the app package followed by the action; this class only declares them
     * and never reads them.
     */
    public static final String ACTION_LOGIN = "com.talromex.mway.xjmusic.ACTION_LOGIN";
    public static final String ACTION_LOGOUT = "com.talromex.mway.xjmusic.ACTION_LOGOUT";
    public static final String ACTION_REGISTER = "com.talromex.mway.xjmusic.ACTION_REGISTER";
    public static final String ACTION_ORDER = "com.talromex.mway.xjmusic.ACTION_ORDER";
    public static final String ACTION_DESTROY = "com.talromex.mway.xjmusic.ACTION_DESTROY";
    public static final String ACTION_GET_USER_INFO = "com.talromex.mway.xjmusic.ACTION_GET_USER_INFO";
    public static final String ACTION_MODIFY_USER_PASSWD = "com.talromex.mway.xjmusic.ACTION_MODIFY_USER_PASSWD";
    public static final String ACTION_MODIFY_USER_INFO = "com.talromex.mway.xjmusic.ACTION_MODIFY_USER_INFO";
    public static final String ACTION_GET_SINGER = "com.talromex.mway.xjmusic.ACTION_GET_SINGER";
    public static final String ACTION_GET_SINGER_BY_TYPE = "com.talromex.mway.xjmusic.ACTION_GET_SINGER_BY_TYPE";
    public static final String ACTION_SET_USER_PASSWD = "com.talromex.mway.xjmusic.ACTION_SET_USER_PASSWD";
    public static final String ACTION_SEND_VALIDCODE = "com.talromex.mway.xjmusic.ACTION_SEND_VALIDCODE";
    public static final String ACTION_VALID_VALIDCODE = "com.talromex.mway.xjmusic.ACTION_VALID_VALIDCODE";
    public static final String ACTION_GET_SONG_TYPE = "com.talromex.mway.xjmusic.ACTION_GET_SONG_TYPE";
    public static final String ACTION_GET_SONG_BY_TYPE = "com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_TYPE";
    public static final String ACTION_GET_SONG_LOGO = "com.talromex.mway.xjmusic.ACTION_GET_SONG_LOGO";
    public static final String ACTION_GET_SONG_BY_SINGER = "com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_SINGER";
    public static final String ACTION_GET_USER_SONG_LIST = "com.talromex.mway.xjmusic.ACTION_GET_USER_SONG_LIST";
    public static final String ACTION_GET_SONG_BY_USER_SONG_LIST = "com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_USER_SONG_LIST";
    public static final String ACTION_GET_USER_FAVORITE_SONG = "com.talromex.mway.xjmusic.ACTION_GET_USER_FAVORITE_SONG";
    public static final String ACTION_OPR_USER_FAVORITE_SONG = "com.talromex.mway.xjmusic.ACTION_OPR_USER_FAVORITE_SONG";
    public static final String ACTION_SEND_SONG = "com.talromex.mway.xjmusic.ACTION_SEND_SONG";
    public static final String ACTION_GIVE_SONG = "com.talromex.mway.xjmusic.ACTION_GIVE_SONG";
    public static final String ACTION_GIVE_RING = "com.talromex.mway.xjmusic.ACTION_GIVE_RING";
    public static final String ACTION_DOWNLOAD_SONG = "com.talromex.mway.xjmusic.ACTION_DOWNLOAD_SONG";
    public static final String ACTION_DOWNLOAD_RING = "com.talromex.mway.xjmusic.ACTION_DOWNLOAD_RING";
    public static final String ACTION_SET_RING = "com.talromex.mway.xjmusic.ACTION_SET_RING";
    public static final String ACTION_SEARCH = "com.talromex.mway.xjmusic.ACTION_SEARCH";
    public static final String ACTION_ADD_COMMENT = "com.talromex.mway.xjmusic.ACTION_ADD_COMMENT";
    public static final String ACTION_GET_COMMENT = "com.talromex.mway.xjmusic.ACTION_GET_COMMENT";
    public static final String ACTION_LISTEN_SONG = "com.talromex.mway.xjmusic.ACTION_LISTEN_SONG";
    public static final String ACTION_LISTEN_SONG_DOWNLOAD = "com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_DOWNLOAD";
    public static final String ACTION_LISTEN_SONG_LRC = "com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_LRC";
    public static final String ACTION_LISTEN_SONG_RECORD_POST = "com.talromex.mway.xjmusic.ACTION_LISTEN_SONG_RECORD_POST";
    public static final String ACTION_SONG_SHARE_SONG = "com.talromex.mway.xjmusic.ACTION_SONG_SHARE_SONG";
    public static final String ACTION_PASSWORD_IS_DEFAULT = "com.talromex.mway.xjmusic.ACTION_PASSWORD_IS_DEFAULT";
    public static final String ACTION_GET_ALL_LAN_INFO = "com.talromex.mway.xjmusic.ACTION_GET_ALL_LAN_INFO";
    public static final String ACTION_GET_SINGER_TYPE = "com.talromex.mway.xjmusic.ACTION_GET_SINGER_TYPE";
    public static final String ACTION_GET_TOP_SONG_LIST = "com.talromex.mway.xjmusic.ACTION_GET_TOP_SONG_LIST";
    public static final String ACTION_GET_SONG_BY_TOP_SONG_LIST = "com.talromex.mway.xjmusic.ACTION_GET_SONG_BY_TOP_SONG_LIST";
    public static final String ACTION_GET_WISH_TYPE = "com.talromex.mway.xjmusic.ACTION_GET_WISH_TYPE";
    public static final String ACTION_GET_WISH_BY_TYPE = "com.talromex.mway.xjmusic.ACTION_GET_WISH_BY_TYPE";
    public static final String ACTION_GET_ADVERT = "com.talromex.mway.xjmusic.ACTION_GET_ADVERT";
    public static final String ACTION_CHECK_UPDATE = "com.talromex.mway.xjmusic.ACTION_CHECK_UPDATE";
    public static final String ACTION_HEAD_PHOTO_CHANGED = "com.talromex.mway.xjmusic.ACTION_HEAD_PHOTO_CHANGED";
    public static final String ACTION_RELOGIN_NEEDED = "com.talromex.mway.xjmusic.ACTION_RELOGIN_NEEDED";

    /**
     * Event numbers 0 to 5, declared here and not read by this class.
     */
    public static final int EVENT_TASK_BEGIN = 0;
    public static final int EVENT_TASK_PROGRESS = 1;
    public static final int EVENT_TASK_SUCCEED = 2;
    public static final int EVENT_TASK_FAILED = 3;
    public static final int EVENT_TASK_ERROR = 4;
    public static final int EVENT_TASK_END = 5;

    /**
     * Created eagerly during class initialisation, so getInstance() never returns null and needs
     * no lazy setup.
     */
    private static TaskController instance = new TaskController();

    /**
     * Null means logged out, since isLoggedIn() checks only this field. Each session-bound task
     * receives the reference current at construction, so a later setSessionId call does not change
     * tasks already built.
     */
    private String sessionId = null;

    /**
     * Read through getUsername(), which replaces null with an empty string.
     */
    private String username;
    /**
     * Set only by setOrderType() and compared with 1 by isOrderedUser(); it starts at 0, so a
     * fresh instance reports a user who has not ordered.
     */
    private int orderType;
    /**
     * Starts false and changes only through setValidCodeSucceed(); neither validation command in
     * this class sets it.
     */
    private boolean isValidCodeSucceed;
    /**
     * One list instance for the object's whole life: setUserFavoriteSongs refills it in place and
     * getUserFavoriteSongs hands out this same reference.
     */
    private ArrayList<Song> userFavoriteSongs = new ArrayList<Song>();

    public static TaskController getInstance() {
        return instance;
    }

    private TaskController() {
    }

    /**
     * Neither uses nor sets sessionId; phone and password go straight into the task, and a failure
     * while building or queuing is only logged, so the caller gets no sign of it.
     */
    public void login(Context context, String userPhone, String password) {
        try {
            Task task = new LoginTask(userPhone, password);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute login command failed.", e);
        }
    }

    /**
     * Sends the current sessionId, which may be null, and returns the serial id read before
     * enqueueing. sessionId is not cleared here, so isLoggedIn() stays true until
     * setSessionId(null) is called.
     */
    public String logout(Context context) {
        String serialId = null;
        try {
            Task task = new LogoutTask(sessionId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute logout command failed.", e);
        }
        return serialId;
    }

    /**
     * Phone and password go to the builder's constructor, and sex, id number and email are copied
     * across as given. A null options object throws inside the try and is only logged, so nothing
     * is queued.
     */
    public void register(Context context, RegisterOptions options) {
        try {
            RegisterTask.Builder builder = new RegisterTask.Builder(options.getUserPhone(),
                    options.getPassword());
            builder.setSex(options.getSex());
            builder.setIdNumber(options.getIdNumber());
            builder.setEmail(options.getEmail());
            Task task = builder.build();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute register command failed.", e);
        }
    }

    /**
     * Like the other session-bound commands, a null sessionId is passed through to the task rather
     * than refused here.
     */
    public void order(Context context) {
        try {
            Task task = new OrderTask(sessionId);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute order command failed.", e);
        }
    }

    public void destroy(Context context) {
        try {
            Task task = new DestroyTask(sessionId);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute destroy command failed.", e);
        }
    }

    public void getUserInfo(Context context) {
        try {
            Task task = new GetUserInfoTask(sessionId);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getUserInfo command failed.", e);
        }
    }

    /**
     * sex and email are forwarded with the session id exactly as given; no range or format check
     * happens here.
     */
    public void modifyUserInfo(Context context, int sex, String email) {
        try {
            Task task = new ModifyUserInfoTask(sessionId, sex, email);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute modifyUserInfo command failed.", e);
        }
    }

    /**
     * passwordBf and passwordAf reach the task in that order after the session id, so swapping the
     * arguments changes the request.
     */
    public void modifyUserPasswd(Context context, String passwordBf, String passwordAf) {
        try {
            Task task = new ModifyUserPasswdTask(sessionId, passwordBf, passwordAf);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute modifyUserPasswd command failed.", e);
        }
    }

    /**
     * Reads the language setting on every call, so a language change affects only later requests.
     * The serial id is read after enqueueing and the catch resets it to null, so a non-null return
     * means TaskQueue.enqueue returned normally.
     */
    public String getSinger(Context context, String stId, int returnCount, int beginNo) {
        String serialId = null;
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetSingerTask(language, stId, returnCount, beginNo);
            TaskQueue.enqueue(context, task);
            serialId = task.getSerialId();
        } catch (Exception e) {
            LogUtils.w("Execute getSinger command failed.", e);
            serialId = null;
        }
        return serialId;
    }

    /**
     * orderType here is the parameter, not the field of the same name; the stored order type is
     * neither read nor changed.
     */
    public String getSingerByType(Context context, String sitId, int orderType, int returnCount,
            int beginNo) {
        String serialId = null;
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetSingerByTypeTask(language, sitId, orderType, returnCount, beginNo);
            TaskQueue.enqueue(context, task);
            serialId = task.getSerialId();
        } catch (Exception e) {
            LogUtils.w("Execute getSingerByType command failed.", e);
            serialId = null;
        }
        return serialId;
    }

    /**
     * Needs no session: the user is named by phone number, which goes to the task with the new
     * password.
     */
    public void setUserPasswd(Context context, String userPhone, String password) {
        try {
            Task task = new SetUserPasswdTask(userPhone, password);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute setUserPasswd command failed.", e);
        }
    }

    /**
     * Unlike getSinger, the serial id is taken before enqueueing, so a failure inside enqueue
     * still returns the id of a task that may not have been queued.
     */
    public String getSongType(Context context, String stId) {
        String serialId = null;
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetSongTypeTask(language, stId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getSongType command failed.", e);
        }
        return serialId;
    }

    /**
     * Reports a listened song under the current session; the serial id is read before enqueueing,
     * as in getSongType.
     */
    public String listenSongRecordPost(Context context, String songId) {
        String serialId = null;
        try {
            Task task = new ListenSongRecordPostTask(sessionId, songId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute listenSongRecordPost command failed.", e);
        }
        return serialId;
    }

    /**
     * returnCount and beginNo are passed unchecked as the page size and start; the id is read
     * after enqueueing and reset to null on failure, as in getSinger.
     */
    public String getSongByType(Context context, String stId, int orderType, int returnCount,
            int beginNo) {
        String serialId = null;
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetSongByTypeTask(language, stId, orderType, returnCount, beginNo);
            TaskQueue.enqueue(context, task);
            serialId = task.getSerialId();
        } catch (Exception e) {
            LogUtils.w("Execute getSongByType command failed.", e);
            serialId = null;
        }
        return serialId;
    }

    /**
     * Same paging and serial-id rule as getSongByType, keyed by singer instead of song type.
     */
    public String getSongBySinger(Context context, String singerId, int orderType, int returnCount,
            int beginNo) {
        String serialId = null;
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetSongBySingerTask(language, singerId, orderType, returnCount, beginNo);
            TaskQueue.enqueue(context, task);
            serialId = task.getSerialId();
        } catch (Exception e) {
            LogUtils.w("Execute getSongBySinger command failed.", e);
            serialId = null;
        }
        return serialId;
    }

    /**
     * Combines the session id with the current language and returns nothing, unlike the lookups
     * that hand back a serial id.
     */
    public void getWishType(Context context, String wtId) {
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetWishTypeTask(sessionId, language, wtId);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getWishType command failed.", e);
        }
    }

    /**
     * Same inputs as getWishType; only the task class differs.
     */
    public void getWishByType(Context context, String wtId) {
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetWishByTypeTask(sessionId, language, wtId);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getWishByType command failed.", e);
        }
    }

    /**
     * The only task in this class built with the Context itself as well as the language.
     */
    public void getTopSongList(Context context) {
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetTopSongListTask(context, language);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getTopSongList command failed.", e);
        }
    }

    /**
     * Takes the serial id from the task's request object rather than from the task, and does so
     * before enqueueing.
     */
    public String getSongByTopSongList(Context context, String tslistId, int returnCount,
            int beginNo) {
        String serialId = null;
        try {
            int language = SettingUtil.getLanguage(context).value();
            GetSongByTopSongListTask task = new GetSongByTopSongListTask(language, tslistId,
                    returnCount, beginNo);
            serialId = task.getRequest().getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getSongByTopSongList command failed.", e);
        }
        return serialId;
    }

    /**
     * Needs both the session, to pick the user, and the language read from settings at call time.
     */
    public void getUserSongList(Context context) {
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetUserSongListTask(sessionId, language);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getUserSongList command failed.", e);
        }
    }

    /**
     * uslistId is passed unchecked together with the session and language.
     */
    public void getSongByUserSongList(Context context, String uslistId) {
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetSongByUserSongListTask(sessionId, language, uslistId);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getSongByUserSongList command failed.", e);
        }
    }

    /**
     * Only queues the fetch; the held userFavoriteSongs list is not touched here and changes only
     * through setUserFavoriteSongs.
     */
    public void getUserFavoriteSong(Context context) {
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetUserFavoriteSongTask(sessionId, language);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getUserFavoriteSong command failed.", e);
        }
    }

    /**
     * Passes operation 1; deleteUserFavoriteSong is the same call with 2. Neither updates the
     * local userFavoriteSongs list.
     */
    public void addUserFavoriteSong(Context context, String songId) {
        try {
            Task task = new OprUserFavoriteSongTask(sessionId, songId, 1);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute addUserFavoriteSong command failed.", e);
        }
    }

    public void deleteUserFavoriteSong(Context context, String songId) {
        try {
            Task task = new OprUserFavoriteSongTask(sessionId, songId, 2);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute deleteUserFavoriteSong command failed.", e);
        }
    }

    /**
     * All five values reach the task unchecked, with sendTiming kept as a string; the serial id is
     * read before enqueueing.
     */
    public String sendSong(Context context, String receivePhone, String songId, String wishId,
            String sendTiming) {
        String serialId = null;
        try {
            Task task = new SendSongTask(sessionId, receivePhone, songId, wishId, sendTiming);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute sendSong command failed.", e);
        }
        return serialId;
    }

    /**
     * Same shape as sendSong without the wish and timing values.
     */
    public String giveSong(Context context, String receivePhone, String songId) {
        String serialId = null;
        try {
            Task task = new GiveSongTask(sessionId, receivePhone, songId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute giveSong command failed.", e);
        }
        return serialId;
    }

    /**
     * Returns the serial id taken before enqueueing; this download goes through TaskQueue, not
     * DownloadQueue, so cancelDownload is not its counterpart.
     */
    public String downloadSong(Context context, String songId) {
        String serialId = null;
        try {
            Task task = new DownloadSongTask(sessionId, songId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute downloadSong command failed.", e);
        }
        return serialId;
    }

    /**
     * Returns nothing, unlike giveSong, so the caller keeps no serial id for this request.
     */
    public void giveRing(Context context, String receivePhone, String ringId) {
        try {
            Task task = new GiveRingTask(sessionId, receivePhone, ringId);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute giveRing command failed.", e);
        }
    }

    /**
     * Same pattern as downloadSong, keyed by ring id.
     */
    public String downloadRing(Context context, String ringId) {
        String serialId = null;
        try {
            Task task = new DownloadRingTask(sessionId, ringId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute downloadRing command failed.", e);
        }
        return serialId;
    }

    /**
     * setRingType is forwarded unchecked together with the session and ring id.
     */
    public String setRing(Context context, String ringId, int setRingType) {
        String serialId = null;
        try {
            Task task = new SetRingTask(sessionId, ringId, setRingType);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute setRing command failed.", e);
        }
        return serialId;
    }

    /**
     * Needs no session: everything the query needs comes from SearchOptions.
     */
    public void search(Context context, SearchOptions options) {
        try {
            Task task = new SearchTask(options);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute search command failed.", e);
        }
    }

    /**
     * The comment text is forwarded unchecked; an empty or null string still produces a task.
     */
    public void addComment(Context context, String commentContent) {
        try {
            Task task = new AddCommentTask(sessionId, commentContent);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute addComment command failed.", e);
        }
    }

    /**
     * Takes only the session id; no paging values are passed.
     */
    public void getComment(Context context) {
        try {
            Task task = new GetCommentTask(sessionId);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getComment command failed.", e);
        }
    }

    /**
     * The one command that goes to DownloadQueue instead of TaskQueue. The returned serial id,
     * taken before enqueueing, is the handle cancelDownload expects.
     */
    public String listenSongDownload(Context context, Song song, GetAllLanInfoResponse response) {
        String serialId = null;
        try {
            ListenSongDownloadTask task = new ListenSongDownloadTask(song, response);
            serialId = task.getSerialId();
            DownloadQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute listenSongDownload command failed.", e);
        }
        return serialId;
    }

    /**
     * Needs no session; the song id alone builds the task.
     */
    public String songShareSong(Context context, String songId) {
        String serialId = null;
        try {
            Task task = new SongShareSongTask(songId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute songShareSong command failed.", e);
        }
        return serialId;
    }

    /**
     * Null or empty ids are ignored, so the null returned by a failed listenSongDownload can be
     * passed back here without effect.
     */
    public void cancelDownload(Context context, String serialId) {
        if (!TextUtils.isEmpty(serialId)) {
            DownloadQueue.cancel(context, serialId);
        }
    }

    /**
     * Passes straight through to DownloadQueue with no caching and no exception handling.
     */
    public DownloadQueue.Queue getQueue(Context context) {
        return DownloadQueue.getQueue(context);
    }

    /**
     * filePath goes to the task together with session, language and song id; no check is made on
     * it here.
     */
    public void listenSongLrc(Context context, String songId, String filePath) {
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new ListenSongLrcTask(sessionId, language, songId, filePath);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute listenSongLrc command failed.", e);
        }
    }

    public void sendValidCode(Context context, final String receiver) {
        try {
            // 2: e-mail address, 1: phone number
            int targetType = receiver != null && receiver.contains("@")
                    ? 2
                    : 1;
            Task task = new SendValidCodeTask(targetType, receiver);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute sendValidCode command failed.", e);
        }
    }

    /**
     * Uses the same "@" rule as sendValidCode, so the same receiver string gives the same target
     * type in both calls; the outcome is not stored in isValidCodeSucceed here.
     */
    public void validValidCode(Context context, final String receiver, String code) {
        try {
            // 2: e-mail address, 1: phone number
            int targetType = receiver != null && receiver.contains("@")
                    ? 2
                    : 1;
            Task task = new ValidValidCodeTask(targetType, receiver, code);
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute validValidCode command failed.", e);
        }
    }

    /**
     * Builds the URL at once on the calling thread instead of queuing a task, embedding the
     * current sessionId. If RequestFactory throws, the stack trace is printed and null is
     * returned.
     */
    public String produceGetSongLogoUrl(int type, String id) {
        String url = null;
        try {
            url = RequestFactory.produceGetSongLogoUrl(sessionId, type, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Needs neither session nor language; the serial id is read before enqueueing.
     */
    public String getAllLanInfo(Context context, String songId) {
        String serialId = null;
        try {
            Task task = new GetAllLanInfoTask(songId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getAllLanInfo command failed.", e);
        }
        return serialId;
    }

    /**
     * Same language and serial-id handling as getSongType, for singer types.
     */
    public String getSingerType(Context context, String sitId) {
        String serialId = null;
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetSingerTypeTask(language, sitId);
            serialId = task.getSerialId();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute getSingerType command failed.", e);
        }
        return serialId;
    }

    /**
     * Takes no input beyond the Context, and its task uses neither session nor language.
     */
    public void checkUpdate(Context context) {
        try {
            Task task = new CheckUpdateTask();
            TaskQueue.enqueue(context, task);
        } catch (Exception e) {
            LogUtils.w("Execute checkUpdate command failed.", e);
        }
    }

    /**
     * The serial id is read after enqueueing and reset to null on failure, as in getSinger.
     */
    public String getAdvert(Context context) {
        String serialId = null;
        try {
            int language = SettingUtil.getLanguage(context).value();
            Task task = new GetAdvertTask(language);
            TaskQueue.enqueue(context, task);
            serialId = task.getSerialId();
        } catch (Exception e) {
            LogUtils.w("Execute getAdvert command failed.", e);
            serialId = null;
        }
        return serialId;
    }

    /**
     * Passing null makes isLoggedIn() false; tasks built afterwards carry the new value, and tasks
     * built before keep the old one.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Never returns null: a null name is replaced with "" and stored, and a later
     * setUsername(null) is undone the same way on the next read.
     */
    public String getUsername() {
        if (username == null) {
            username = "";
        }
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isValidCodeSucceed() {
        return isValidCodeSucceed;
    }

    public void setValidCodeSucceed(boolean isValidCodeSucceed) {
        this.isValidCodeSucceed = isValidCodeSucceed;
    }

    /**
     * Returns the held list itself, not a copy, so additions or removals by the caller change the
     * controller's state.
     */
    public ArrayList<Song> getUserFavoriteSongs() {
        return userFavoriteSongs;
    }

    /**
     * The held list is cleared before copying. The very list returned by getUserFavoriteSongs()
     * is kept as it is. A null argument leaves the held list empty, and the list instance itself
     * is never replaced.
     */
    public void setUserFavoriteSongs(ArrayList<Song> userFavoriteSongs) {
        // Without this check, clear() below would also empty the argument, since both are the same
        // object, and addAll would then copy nothing.
        if (userFavoriteSongs == this.userFavoriteSongs) {
            return;
        }
        this.userFavoriteSongs.clear();
        if (userFavoriteSongs != null) {
            this.userFavoriteSongs.addAll(userFavoriteSongs);
        }
    }

    /**
     * Checks only that some session id is set, so an empty string still counts as logged in.
     */
    public boolean isLoggedIn() {
        return sessionId != null;
    }

    /**
     * The literal comes first in each equals call, so a null code is safe and, like any unmatched
     * code, yields process_failed. For example "008" gives error_wrong_password, while "8" matches
     * nothing because the comparison is on the exact string.
     */
    public static int getResIdByRespCode(String code) {
        int resId = R.string.process_failed;
        if ("000".equals(code)) {
            resId = R.string.process_succeed;
        } else if ("008".equals(code)) {
            resId = R.string.error_wrong_password;
        } else if ("011".equals(code)) {
            resId = R.string.username_used;
        } else if ("005".equals(code)) {
            resId = R.string.error_timestamp;
        } else if ("1002".equals(code)) {
            resId = R.string.error_song_exist_in_song_list;
        } else if ("1003".equals(code)) {
            resId = R.string.error_ring_exist;
        } else if ("1004".equals(code)) {
            resId = R.string.error_user_status_wrong;
        }
        return resId;
    }

    /**
     * ERROR_CODE_UNKNOWN and any value outside the three cases fall to process_failed, the same
     * default used for unmatched response codes.
     */
    public static int getResIdByErrorCode(int errorCode) {
        int resId = R.string.process_failed;
        switch (errorCode) {
        case TaskController.ERROR_CODE_NETWORK:
            resId = R.string.error_network;
            break;
        case TaskController.ERROR_CODE_CANNOT_OPEN_FILE:
            resId = R.string.error_cannot_open_file;
            break;
        case TaskController.ERROR_CODE_NOT_ENOUGH_STORAGE_SPACE:
            resId = R.string.not_enough_storage_space;
            break;
        default:
            break;
        }
        return resId;
    }

    /**
     * Branch order matters. SocketTimeoutException is not a subclass of SocketException, so both
     * are named. FileNotFoundException is an IOException, so it is tested before the broader
     * IOException branch. String.valueOf turns a null message into "null", so the text check never
     * throws.
     */
    public static int getErrorCodeByException(Exception exception) {
        // Starts at UNKNOWN, so an exception that matches no branch, or a null argument, returns
        // -1.
        int errorCode = ERROR_CODE_UNKNOWN;
        if (exception instanceof SocketException || exception instanceof SocketTimeoutException) {
            errorCode = ERROR_CODE_NETWORK;
        } else if (exception instanceof FileNotFoundException) {
            errorCode = ERROR_CODE_CANNOT_OPEN_FILE;
        } else if (exception instanceof IOException
                && String.valueOf(exception.getMessage()).contains("No space left on device")) {
            errorCode = ERROR_CODE_NOT_ENOUGH_STORAGE_SPACE;
        }
        return errorCode;
    }

    /**
     * Only stores the value, which isOrderedUser reads.
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public boolean isOrderedUser() {
        // 1 marks a user who has ordered the service
        return this.orderType == 1;
    }
}
