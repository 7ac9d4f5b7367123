/*
 * Drives TaskController's singleton through the commands the screens call. Each check registers a
 * listener for the command's action, issues the command and awaits a success or failure event
 * whose EXTRA_RESPONSE holds the parsed reply. Session, username and favourites live in the shared
 * controller and the server keeps users across tests, so tests that need a user register a fresh
 * phone number and log in themselves. The backend is started once per class before the controller
 * is taken.
 */
package com.talromex.mway.xjmusic.controller;

import static com.talromex.mway.xjmusic.TestSupport.context;
import static com.talromex.mway.xjmusic.TestSupport.listen;
import static com.talromex.mway.xjmusic.controller.TaskController.EVENT_TASK_FAILED;
import static com.talromex.mway.xjmusic.controller.TaskController.EVENT_TASK_PROGRESS;
import static com.talromex.mway.xjmusic.controller.TaskController.EVENT_TASK_SUCCEED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorrelix.mobile.weiyumusic.R;

import com.talromex.mway.xjmusic.TestSupport;
import com.talromex.mway.xjmusic.TestSupport.Events;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.BaseResponse;
import com.talromex.mway.xjmusic.controller.response.CheckUpdateResponse;
import com.talromex.mway.xjmusic.controller.response.GetAllLanInfoResponse;
import com.talromex.mway.xjmusic.controller.response.GetCommentResponse;
import com.talromex.mway.xjmusic.controller.response.GetSingerResponse;
import com.talromex.mway.xjmusic.controller.response.GetTopSongListResponse;
import com.talromex.mway.xjmusic.controller.response.GetUserInfoResponse;
import com.talromex.mway.xjmusic.controller.response.GetUserSongListResponse;
import com.talromex.mway.xjmusic.controller.response.GetWishByTypeResponse;
import com.talromex.mway.xjmusic.controller.response.GetWishTypeResponse;
import com.talromex.mway.xjmusic.controller.response.LoginResponse;
import com.talromex.mway.xjmusic.controller.response.ModifyUserPasswdResponse;
import com.talromex.mway.xjmusic.controller.response.SearchResponse;
import com.talromex.mway.xjmusic.controller.task.option.RegisterOptions;
import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.database.DownloadedSongDao;
import com.talromex.mway.xjmusic.ui.activity.BasicTabHomeActivity;
import com.talromex.mway.xjmusic.utils.Language;
import com.talromex.mway.xjmusic.utils.SDCardUtils;
import com.talromex.mway.xjmusic.utils.SettingUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The controller's commands as the screens call them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskControllerTest {

    /**
     * One instance for the whole class; its session and username carry over from test to test.
     */
    private static TaskController tc;

    @BeforeClass
    public static void startBackend() {
        TestSupport.startBackend();
        tc = TaskController.getInstance();
    }

    private static String register(String password) {
        // The nanoTime suffix makes each phone number unique within the run, so registration never
        // meets an existing user.
        String phone = "139" + System.nanoTime();
        Events events = listen(TaskController.ACTION_REGISTER);
        tc.register(context(), new RegisterOptions(phone, password));
        // Only success is accepted; any other outcome fails the await with the broadcast count and
        // last event.
        events.await(EVENT_TASK_SUCCEED);
        return phone;
    }

    private static Intent login(String phone, String password, int event) {
        Events events = listen(TaskController.ACTION_LOGIN);
        tc.login(context(), phone, password);
        return events.await(event);
    }

    @Test
    public void loginSetsTheSessionOnlyWithTheRightPassword() {
        String phone = register("123456");
        // Clearing the session after registration means isLoggedIn can turn true only through the
        // login below.
        tc.setSessionId(null);
        Intent failed = login(phone, "654321", EVENT_TASK_FAILED);
        // A failure still carries the parsed reply, so its code is read from EXTRA_RESPONSE.
        LoginResponse response = (LoginResponse) failed.getSerializableExtra("EXTRA_RESPONSE");
        assertEquals("008", response.getRespCode());
        assertFalse(tc.isLoggedIn());

        login(phone, "123456", EVENT_TASK_SUCCEED);
        assertTrue(tc.isLoggedIn());
        // A successful login stores the phone it used as the controller's username.
        assertEquals(phone, tc.getUsername());
    }

    private static List<Song> search(SearchOptions options) {
        Events events = listen(TaskController.ACTION_SEARCH);
        tc.search(context(), options);
        return ((SearchResponse) events.await(EVENT_TASK_SUCCEED)
                .getSerializableExtra("EXTRA_RESPONSE")).getSongObjList();
    }

    @Test
    public void searchForASingerPagesThroughTheSingersSongs() {
        // catalogue.json: singer 1, 艾尔肯, sings 22 songs, and no song name holds that name
        SearchOptions options = new SearchOptions("艾尔肯");
        options.setLanguage(1);
        List<Song> first = search(options);
        assertEquals(20, first.size());
        // beginNo is 1-based: the first page covered items 1 to 20, so the next request starts at
        // 21.
        options.setBeginNo(first.size() + 1);
        List<Song> second = search(options);
        // With 22 songs for the singer the second page holds the rest; only non-empty and disjoint
        // from the first page is checked.
        assertFalse(second.isEmpty());
        for (Song song : second) {
            assertFalse(first.contains(song));
        }
        List<Song> all = new ArrayList<Song>(first);
        all.addAll(second);
        for (Song song : all) {
            // Every song on both pages must belong to singer "1", showing the search matched the
            // singer and not song names.
            assertEquals("1", song.getSingerId());
        }
    }

    @Test
    public void favouriteAddedIsListedAndKeptInTheController() {
        String phone = register("123456");
        login(phone, "123456", EVENT_TASK_SUCCEED);
        Events added = listen(TaskController.ACTION_OPR_USER_FAVORITE_SONG);
        // Favourites are per user, so this runs after a fresh login, and the later list is
        // expected to hold exactly this one song.
        tc.addUserFavoriteSong(context(), "3");
        added.await(EVENT_TASK_SUCCEED);

        Events listed = listen(TaskController.ACTION_GET_USER_FAVORITE_SONG);
        tc.getUserFavoriteSong(context());
        listed.await(EVENT_TASK_SUCCEED);
        // The list command both replies and stores the songs in the controller, where
        // getUserFavoriteSongs reads them.
        assertEquals(1, tc.getUserFavoriteSongs().size());
        assertEquals("3", tc.getUserFavoriteSongs().get(0).getsId());
        // Setting the list to the controller's own list must leave one entry, neither doubled nor
        // cleared.
        tc.setUserFavoriteSongs(tc.getUserFavoriteSongs());
        assertEquals(1, tc.getUserFavoriteSongs().size());
    }

    @Test
    public void wrongOldPasswordAnswersWithItsResponse() {
        String phone = register("123456");
        login(phone, "123456", EVENT_TASK_SUCCEED);
        Events events = listen(TaskController.ACTION_MODIFY_USER_PASSWD);
        // "999999" is not the registered "123456", so the change must fail, with "008" in the
        // reply.
        tc.modifyUserPasswd(context(), "999999", "111111");
        ModifyUserPasswdResponse response = (ModifyUserPasswdResponse) events
                .await(EVENT_TASK_FAILED).getSerializableExtra("EXTRA_RESPONSE");
        assertEquals("008", response.getRespCode());
    }

    @Test
    public void downloadWritesTheFileReportsProgressAndRecordsTheSong() {
        // A fresh username gives a song file path and downloaded-song rows no earlier test has
        // touched.
        String username = "dl" + System.nanoTime();
        tc.setUsername(username);
        Events lan = listen(TaskController.ACTION_GET_ALL_LAN_INFO);
        // The language info for song "5" is fetched first because listenSongDownload takes that
        // response.
        tc.getAllLanInfo(context(), "5");
        GetAllLanInfoResponse lanResponse = (GetAllLanInfoResponse) lan.await(EVENT_TASK_SUCCEED)
                .getSerializableExtra("EXTRA_RESPONSE");
        Song song = new Song();
        song.setsId("5");
        song.setSingerId("1");

        Events events = listen(TaskController.ACTION_LISTEN_SONG_DOWNLOAD);
        tc.listenSongDownload(context(), song, lanResponse);
        events.await(EVENT_TASK_SUCCEED);
        File file = SDCardUtils.getSongFile(username, song);
        Intent last = null;
        // Keeps the last progress broadcast, whose done and total must both equal the bytes on
        // disk.
        for (Intent intent : events.intents) {
            if (intent.getIntExtra("EXTRA_EVENT", -1) == EVENT_TASK_PROGRESS) {
                last = intent;
            }
        }
        assertEquals(file.length(), last.getLongExtra("EXTRA_PROGRESS_DONE", -1));
        assertEquals(file.length(), last.getLongExtra("EXTRA_PROGRESS_TOTAL", -1));
        assertTrue(file.length() > 44);

        // The song must be recorded under this username, with its name taken from the language
        // info entry at index 1.
        List<Song> songs = new DownloadedSongDao(context()).get(username, 2);
        assertEquals(1, songs.size());
        assertEquals("5", songs.get(0).getsId());
        assertEquals(lanResponse.getLanInfoList().get(1).getsName(), songs.get(0).getsName());
    }

    /** Runs one command and returns the reply of the given event. */
    private static BaseResponse reply(String action, int event, Runnable command) {
        // Listening before running the command keeps the command's broadcasts from being missed.
        Events events = listen(action);
        command.run();
        return (BaseResponse) events.await(event).getSerializableExtra("EXTRA_RESPONSE");
    }

    @Test
    public void aLoginElsewherePostsTheNoticeThatRestartsTheHomeWithoutTheSession()
            throws Exception {
        String phone = register("123456");
        login(phone, "123456", EVENT_TASK_SUCCEED);
        // A second login for the same user posted straight to the server, outside the controller;
        // 200 only confirms the HTTP exchange.
        assertEquals(200, TestSupport.post(RequestFactory.produceLoginRequest(phone, "123456"))
                .getResponseCode());

        // The controller's older session is now refused: the next session-bound command fails with
        // "009".
        assertEquals("009", reply(TaskController.ACTION_GET_USER_FAVORITE_SONG, EVENT_TASK_FAILED,
                new Runnable() {
                    public void run() {
                        tc.getUserFavoriteSong(context());
                    }
                }).getRespCode());
        // The refusal must post a notification whose text is the forced-logout string; the first
        // one posted is read.
        Notification notice = shadowOf((NotificationManager) context()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(context().getString(R.string.reason_force_logout),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending its content intent and idling the looper must start BasicTabHomeActivity and
        // leave the controller logged out.
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BasicTabHomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(tc.isLoggedIn());
    }

    @Test
    public void userCommandsFollowTheUsersStateOnTheServer() {
        final String phone = register("123456");
        login(phone, "123456", EVENT_TASK_SUCCEED);
        Runnable order = new Runnable() {
            public void run() {
                tc.order(context());
            }
        };
        // The first order succeeds; repeating it fails with "1004", showing the server kept the
        // first.
        reply(TaskController.ACTION_ORDER, EVENT_TASK_SUCCEED, order);
        assertEquals("1004",
                reply(TaskController.ACTION_ORDER, EVENT_TASK_FAILED, order).getRespCode());
        // destroy after the order, then modifyUserInfo; the info read next must show orderType 0
        // and the new email.
        reply(TaskController.ACTION_DESTROY, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.destroy(context());
            }
        });
        reply(TaskController.ACTION_MODIFY_USER_INFO, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.modifyUserInfo(context(), 2, "me@example.com");
            }
        });
        GetUserInfoResponse info = (GetUserInfoResponse) reply(TaskController.ACTION_GET_USER_INFO,
                EVENT_TASK_SUCCEED, new Runnable() {
                    public void run() {
                        tc.getUserInfo(context());
                    }
                });
        assertEquals(phone, info.getUserPhone());
        assertEquals("me@example.com", info.getEmail());
        assertEquals(0, info.getOrderType());

        Runnable setRing = new Runnable() {
            public void run() {
                tc.setRing(context(), "3", 1);
            }
        };
        reply(TaskController.ACTION_SET_RING, EVENT_TASK_SUCCEED, setRing);
        // The same ring set twice: the first succeeds, the repeat fails with "1003".
        assertEquals("1003",
                reply(TaskController.ACTION_SET_RING, EVENT_TASK_FAILED, setRing).getRespCode());
        // These commands are checked only for a success event, not for their reply contents.
        reply(TaskController.ACTION_GIVE_RING, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.giveRing(context(), "13900000001", "3");
            }
        });
        reply(TaskController.ACTION_DOWNLOAD_RING, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.downloadRing(context(), "3");
            }
        });
        reply(TaskController.ACTION_GIVE_SONG, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.giveSong(context(), "13900000001", "4");
            }
        });
        reply(TaskController.ACTION_SEND_SONG, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.sendSong(context(), "13900000001", "4", "1", "");
            }
        });
        reply(TaskController.ACTION_DOWNLOAD_SONG, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.downloadSong(context(), "4");
            }
        });
        reply(TaskController.ACTION_ADD_COMMENT, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.addComment(context(), "nice songs");
            }
        });
        Runnable getComment = new Runnable() {
            public void run() {
                tc.getComment(context());
            }
        };
        // The comment added above must come back first in the comment list.
        GetCommentResponse comments = (GetCommentResponse) reply(
                TaskController.ACTION_GET_COMMENT, EVENT_TASK_SUCCEED, getComment);
        assertEquals("nice songs", comments.getCommentObjList().get(0).getCommentContent());
        GetUserSongListResponse lists = (GetUserSongListResponse) reply(
                TaskController.ACTION_GET_USER_SONG_LIST, EVENT_TASK_SUCCEED, new Runnable() {
                    public void run() {
                        tc.getUserSongList(context());
                    }
                });
        assertEquals("1", lists.getUserSongListObjList().get(0).getUslistId());

        // Logout must succeed, after which the getComment call below is expected to fail with
        // "009".
        reply(TaskController.ACTION_LOGOUT, EVENT_TASK_SUCCEED, new Runnable() {
            public void run() {
                tc.logout(context());
            }
        });
        // the server ended the session the controller still holds
        assertEquals("009", reply(TaskController.ACTION_GET_COMMENT, EVENT_TASK_FAILED, getComment)
                .getRespCode());
    }

    @Test
    public void catalogueCommandsAnswerInTheLanguageSet() {
        // The language setting is global; setting it here fixes the reply language whatever
        // earlier tests left, and this test leaves UG_CN set.
        SettingUtil.setLanguage(context(), Language.LANGUAGE_ZH_CN);
        GetWishTypeResponse types = (GetWishTypeResponse) reply(
                TaskController.ACTION_GET_WISH_TYPE, EVENT_TASK_SUCCEED, new Runnable() {
                    public void run() {
                        tc.getWishType(context(), "0");
                    }
                });
        assertEquals("生日祝福", types.getWishTypeList().get(0).getWtName());
        GetWishByTypeResponse wishes = (GetWishByTypeResponse) reply(
                TaskController.ACTION_GET_WISH_BY_TYPE, EVENT_TASK_SUCCEED, new Runnable() {
                    public void run() {
                        tc.getWishByType(context(), "1");
                    }
                });
        assertEquals(2, wishes.getWishObjList().size());
        GetTopSongListResponse tops = (GetTopSongListResponse) reply(
                TaskController.ACTION_GET_TOP_SONG_LIST, EVENT_TASK_SUCCEED, new Runnable() {
                    public void run() {
                        tc.getTopSongList(context());
                    }
                });
        assertEquals("热歌榜", tops.getTopSongListObjList().get(0).getTslistName());
        GetSingerResponse singers = (GetSingerResponse) reply(TaskController.ACTION_GET_SINGER,
                EVENT_TASK_SUCCEED, new Runnable() {
                    public void run() {
                        tc.getSinger(context(), "", 3, 2);
                    }
                });
        assertEquals(3, singers.getSingerObjList().size());
        assertEquals("2", singers.getSingerObjList().get(0).getSingerId());

        // Repeating the same command after the switch shows the reply follows the setting at call
        // time.
        SettingUtil.setLanguage(context(), Language.LANGUAGE_UG_CN);
        types = (GetWishTypeResponse) reply(TaskController.ACTION_GET_WISH_TYPE, EVENT_TASK_SUCCEED,
                new Runnable() {
                    public void run() {
                        tc.getWishType(context(), "0");
                    }
                });
        assertEquals("تۇغۇلغان كۈن تەبرىكى", types.getWishTypeList().get(0).getWtName());

        CheckUpdateResponse update = (CheckUpdateResponse) reply(
                TaskController.ACTION_CHECK_UPDATE, EVENT_TASK_SUCCEED, new Runnable() {
                    public void run() {
                        tc.checkUpdate(context());
                    }
                });
        assertEquals("1.1", update.getFileVersion());
    }
}
