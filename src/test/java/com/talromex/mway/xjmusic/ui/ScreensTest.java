/*
 * Drives the app's screens end to end under Robolectric against the backend that TestSupport
 * starts, one test per user task: register, log in and out, change or reset a password, search and
 * page, favourites, downloads, language, browsing and sharing. Each test opens a screen, types
 * into its EditTexts, clicks its buttons and then polls with waitUntil for a toast, a finishing
 * activity, a row count or a player state, since results arrive from controller tasks rather than
 * inline. Activities a screen starts are popped from the application's started-intent queue by
 * next() and opened in that order. The shared TaskController is reset to a guest before each test,
 * and SMS codes are read back from the copy of stdout that startBackend keeps.
 */
package com.talromex.mway.xjmusic.ui;

import static com.talromex.mway.xjmusic.TestSupport.context;
import static com.talromex.mway.xjmusic.TestSupport.listen;
import static com.talromex.mway.xjmusic.TestSupport.waitUntil;
import static com.talromex.mway.xjmusic.controller.TaskController.EVENT_TASK_FAILED;
import static com.talromex.mway.xjmusic.controller.TaskController.EVENT_TASK_SUCCEED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrelix.mobile.weiyumusic.R;
import com.talromex.mway.xjmusic.TestSupport;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.adapter.AdvertsPagerAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.task.option.RegisterOptions;
import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.database.DownloadedSongDao;
import com.talromex.mway.xjmusic.ui.activity.BasicTabHomeActivity;
import com.talromex.mway.xjmusic.ui.activity.DownloadActivity;
import com.talromex.mway.xjmusic.ui.activity.DownloadedSongActivity;
import com.talromex.mway.xjmusic.ui.activity.LoginActivity;
import com.talromex.mway.xjmusic.ui.activity.RegisterActivity;
import com.talromex.mway.xjmusic.ui.activity.SearchResultActivity;
import com.talromex.mway.xjmusic.ui.activity.UserFavoriteSongActivity;
import com.talromex.mway.xjmusic.ui.fragment.SingerTypeFragment;
import com.talromex.mway.xjmusic.ui.fragment.SortFragment;
import com.talromex.mway.xjmusic.utils.Language;
import com.talromex.mway.xjmusic.utils.SettingUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The screens against the backend stand-in, one test a job: each screen is opened from where the
 * app opens it and fed typed input, with one harmless mistake where the screen checks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** catalogue.json: singer 1 sings 22 songs, so a search for the name has two pages. */
    private static final String SINGER = "艾尔肯";
    /** Everything printed on stdout, where the backend stand-in "texts" its codes. */
    private static final StringBuffer stdout = new StringBuffer();
    /**
     * System.out as it was before startBackend replaced it; every captured byte is still forwarded
     * here, and restoreStdout puts it back.
     */
    private static PrintStream originalOut;
    /**
     * The single TaskController every screen uses; tests also call it directly to register or log
     * in without the UI, and guest() clears its user state.
     */
    private static final TaskController tc = TaskController.getInstance();

    @BeforeClass
    public static void startBackend() {
        TestSupport.startBackend();
        System.setProperty("robolectric.bindRealServices", "true");
        originalOut = System.out;
        // Tees stdout: each byte goes on to the real stream and is also appended to stdout as one
        // char, which smsCode later searches with a regex over the ASCII SMS lines.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                originalOut.write(b);
                stdout.append((char) b);
            }
        }, true));
    }

    @AfterClass
    public static void restoreStdout() {
        // Puts the original stream back so code run later in the same JVM prints normally and
        // stdout stops growing.
        System.setOut(originalOut);
    }

    @Before
    public void guest() {
        // Every test starts as a guest with no session, user name or cached favourites, so
        // favourite and More-tab flows first take their logged-out path.
        tc.setSessionId(null);
        tc.setUsername(null);
        tc.setUserFavoriteSongs(null);
        // Any data source handed to the media player reports a 120000 ms track with zero
        // preparation delay, so preparing a song completes without a real file and waitPlaying can
        // observe it.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(120000, 0);
            }
        });
    }

    @Test
    public void registerANewPhoneEndToEnd() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.button_register);
        Activity getCode = next();
        // Pressing OK with the phone still empty must be refused with the phone-hint toast before
        // a real number is typed.
        click(getCode, R.id.button_ok);
        waitToast(context().getString(R.string.user_phone_hint));
        String phone = newPhone();
        type(getCode, R.id.edit_userPhone, phone);
        click(getCode, R.id.button_ok);
        Activity validCode = next();
        // The code is read back from what the backend printed for exactly this phone.
        type(validCode, R.id.edit_validCode, smsCode(phone));
        click(validCode, R.id.button_ok);
        // Finishing order matters: the code screen closes, then the password step, then the
        // get-code screen; only after all three does a login with the new password succeed.
        waitFinishing(validCode);
        Activity step2 = next();
        type(step2, R.id.edit_password, "123456");
        type(step2, R.id.edit_confirmPassword, "123456");
        click(step2, R.id.button_register);
        waitFinishing(step2);
        waitFinishing(getCode);
        login(phone, "123456", EVENT_TASK_SUCCEED);
    }

    @Test
    public void registerStepSendsTheCodeToThePhoneTyped() {
        Activity register = open(RegisterActivity.class, null);
        String phone = newPhone();
        type(register, R.id.edit_userPhone, phone);
        click(register, R.id.button_register);
        // Register starts the get-code screen, which in turn starts the code screen; next() pops
        // them in start order, so the second call yields the code screen.
        Activity getCode = next();
        Activity validCode = next();
        assertEquals(phone, text(validCode, R.id.text_phone));
        type(validCode, R.id.edit_validCode, smsCode(phone));
        click(validCode, R.id.button_ok);
        // A correct code finishes the get-code screen with RESULT_OK set as its result.
        waitFinishing(getCode);
        assertEquals(Activity.RESULT_OK, shadowOf(getCode).getResultCode());
    }

    @Test
    public void logInAndOutFromMore() {
        // Registration goes through the controller, not the UI, so only the More-tab login flow is
        // exercised here.
        String phone = register("123456");
        BasicTabHomeActivity home = home(3);
        click(home, R.id.button_login);
        Activity login = next();
        type(login, R.id.edit_userPhone, phone);
        // A wrong password first, to check the error toast; the right one is then typed into the
        // same screen.
        type(login, R.id.edit_password, "654321");
        click(login, R.id.button_login);
        waitToast(context().getString(R.string.error_wrong_password));
        type(login, R.id.edit_password, "123456");
        click(login, R.id.button_login);
        waitFinishing(login);
        // After login the More tab shows the phone as user name and the login button reads logout.
        waitText(home, R.id.text_user, phone);
        assertEquals(home.getString(R.string.logout), text(home, R.id.button_login));

        // The same button now logs out: the name falls back to the guest label and the controller
        // reports no login.
        click(home, R.id.button_login);
        waitText(home, R.id.text_user, home.getString(R.string.guest));
        assertFalse(tc.isLoggedIn());
        home.finish();
    }

    @Test
    public void changePasswordFromMore() {
        String phone = register("123456");
        login(phone, "123456", EVENT_TASK_SUCCEED);
        BasicTabHomeActivity home = home(3);
        click(home, R.id.button_modifyPassword);
        Activity modify = next();
        type(modify, R.id.edit_currentPassword, "123456");
        type(modify, R.id.edit_newPassword, "111111");
        // A confirmation that differs from the new password must be rejected with the not-match
        // toast.
        type(modify, R.id.edit_confirmPassword, "111112");
        click(modify, R.id.button_modify);
        waitToast(context().getString(R.string.password_not_match));
        type(modify, R.id.edit_confirmPassword, "111111");
        click(modify, R.id.button_modify);
        waitFinishing(modify);
        // After the change the old password must fail and the new one succeed, both checked
        // through the controller.
        home.finish();
        login(phone, "123456", EVENT_TASK_FAILED);
        login(phone, "111111", EVENT_TASK_SUCCEED);
    }

    @Test
    public void resetForgottenPassword() {
        String phone = register("123456");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.button_forgotPassword);
        Activity forgot = next();
        type(forgot, R.id.edit_userPhone, phone);
        click(forgot, R.id.button_getValidCode);
        Activity validCode = next();
        String code = smsCode(phone);
        // A wrong code that can never equal the real one: 000000, unless the real code is 000000,
        // in which case 111111.
        type(validCode, R.id.edit_validCode, code.equals("000000") ? "111111" : "000000");
        click(validCode, R.id.button_ok);
        waitToast(context().getString(R.string.valid_code_wrong));
        type(validCode, R.id.edit_validCode, code);
        click(validCode, R.id.button_ok);
        waitFinishing(validCode);
        // A right code closes the code screen and reveals the new-password fields inside the
        // forgot screen, which are polled until visible.
        final View newPassword = forgot.findViewById(R.id.layout_newPassword);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return newPassword.getVisibility() == View.VISIBLE;
            }
        });
        type(forgot, R.id.edit_password, "654321");
        type(forgot, R.id.edit_confirmPassword, "654321");
        click(forgot, R.id.button_ok);
        waitFinishing(forgot);
        login(phone, "654321", EVENT_TASK_SUCCEED);
    }

    @Test
    public void searchThenLoadTheSecondPage() {
        BasicTabHomeActivity home = home(2);
        EditText search = (EditText) home.findViewById(R.id.edit_search);
        search.setText(SINGER);
        // Tab 2 holds the search box; an Enter key-up event submits it and starts the result
        // screen.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Activity result = next();
        ListView list = (ListView) result.findViewById(R.id.list);
        // The first page holds 20 of the singer's 22 songs; the load-more footer is not counted.
        waitRows(list, 20);
        // The footer sits at the adapter's last position; getView with no convertView builds it
        // fresh so its load-more layout can be clicked.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.findViewById(R.id.layout_loadMore).performClick();
        // After the second page the list holds all 22 songs.
        waitRows(list, 22);
        home.finish();
    }

    @Test
    public void addThenCancelAFavourite() {
        String phone = register("123456");
        ListView results = (ListView) searchResult().findViewById(R.id.list);
        Song song = (Song) results.getAdapter().getItem(0);
        // As a guest, menu item 0 on row 0 starts the login screen instead of saving the
        // favourite; the test completes that login and hands RESULT_OK back, after which the
        // success toast must appear.
        menu(results, 0, 0);
        // A guest logs in first; the favourite follows.
        Activity searchResult = (Activity) results.getContext();
        // The intent is taken from the result screen's own queue so the same Intent is passed back
        // when its result is delivered.
        Intent loginIntent = shadowOf(searchResult).getNextStartedActivity();
        Activity login = open(LoginActivity.class, loginIntent);
        type(login, R.id.edit_userPhone, phone);
        type(login, R.id.edit_password, "123456");
        click(login, R.id.button_login);
        waitFinishing(login);
        shadowOf(searchResult).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitToast(context().getString(R.string.mark_as_favorite_succeed));

        ListView favourites = (ListView) open(UserFavoriteSongActivity.class, null)
                .findViewById(R.id.list);
        waitRows(favourites, 1);
        assertEquals(song, favourites.getAdapter().getItem(0));
        // Item 0 of this list's menu is the first entry of song_menu_items_favourite; tapping it
        // must leave the list with zero rows.
        assertEquals(context().getResources()
                .getStringArray(R.array.song_menu_items_favourite)[0], menu(favourites, 0, 0));
        waitRows(favourites, 0);
    }

    @Test
    public void aFavouriteAfterLoginReachesTheRecommendPageOfARestoredHome() {
        String phone = register("123456");
        // A home is built, its state saved into a Bundle and the activity destroyed, then a second
        // home is built from that Bundle, as after the system recreates it.
        ActivityController<BasicTabHomeActivity> before = Robolectric
                .buildActivity(BasicTabHomeActivity.class).setup();
        Bundle state = new Bundle();
        before.saveInstanceState(state);
        before.get().finish();
        before.pause().stop().destroy();
        BasicTabHomeActivity home = Robolectric.buildActivity(BasicTabHomeActivity.class)
                .setup(state).get();
        ListView songs = (ListView) home.findViewById(R.id.song_list);
        // The restored home's song list must still load and still start the favourite flow from
        // its row menu.
        waitSomeRows(songs);
        menu(songs, 0, 0);
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        // Login is done through the controller, then RESULT_OK is delivered to the restored home
        // for the captured intent; the success toast shows it finished the pending favourite.
        login(phone, "123456", EVENT_TASK_SUCCEED);
        shadowOf(home).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitToast(context().getString(R.string.mark_as_favorite_succeed));
        home.finish();
    }

    @Test
    public void downloadASongThenFindItInDownloaded() {
        ListView results = (ListView) searchResult().findViewById(R.id.list);
        final Song song = (Song) results.getAdapter().getItem(1);
        // Item 1 of row 1's menu queues a download of that song.
        menu(results, 1, 1);
        final ListView queue = (ListView) open(DownloadActivity.class, null)
                .findViewById(R.id.list);
        // Done once the download queue is empty and the DAO, queried with an empty first argument
        // and the current language value, contains the song.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return queue.getCount() == 0 && new DownloadedSongDao(context())
                        .get("", SettingUtil.getLanguageValue(context())).contains(song);
            }
        });

        ListView downloaded = (ListView) open(DownloadedSongActivity.class, null)
                .findViewById(R.id.list);
        assertEquals(song, downloaded.getAdapter().getItem(0));
        // Tapping the first downloaded row must start playback of that song's id.
        downloaded.performItemClick(null, 0, 0);
        waitPlaying(song.getsId());
    }

    @Test
    public void switchLanguageFromMore() {
        // Each switch yields a new home started by the language screen; its tab 3 label and login
        // button must read the expected labels for the chosen language.
        BasicTabHomeActivity zh = switchLanguage(home(3), R.id.radio_zhCn);
        assertEquals(Language.LANGUAGE_ZH_CN, SettingUtil.getLanguage(context()));
        assertEquals("更多", tabName(zh, 3));
        assertEquals("登录", text(zh, R.id.button_login));
        BasicTabHomeActivity ug = switchLanguage(zh, R.id.radio_ugCn);
        assertEquals(Language.LANGUAGE_UG_CN, SettingUtil.getLanguage(context()));
        assertEquals("تېخىمۇ كۆپ", tabName(ug, 3));
        assertEquals("كىرىش", text(ug, R.id.button_login));
        ug.finish();
    }

    /** Chooses a language on the More tab of home and opens the home screen it starts. */
    private static BasicTabHomeActivity switchLanguage(BasicTabHomeActivity home, int radio) {
        // Saving starts a home at tab 3; the old home is finished and the new one opened from that
        // very intent so its extras are kept.
        click(home, R.id.button_language);
        Activity language = next();
        ((RadioGroup) language.findViewById(R.id.radio_language)).check(radio);
        click(language, R.id.button_save);
        // Taken from the language activity's own queue, not the application's, so only what this
        // screen started is checked.
        Intent back = shadowOf(language).getNextStartedActivity();
        assertEquals(BasicTabHomeActivity.class.getName(), back.getComponent().getClassName());
        // Default 0 means a missing extra fails the check instead of passing by accident.
        assertEquals(3, back.getIntExtra("initTabIndex", 0));
        home.finish();
        return open(BasicTabHomeActivity.class, back);
    }

    private static String tabName(BasicTabHomeActivity home, int tab) {
        // Tab indicators are the TabWidget's children in tab order; each holds an item_name
        // TextView with the tab's label.
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        return ((TextView) tabs.getTabWidget().getChildAt(tab).findViewById(R.id.item_name))
                .getText().toString();
    }

    @Test
    public void browseSortAndSingersThenShowTheLyrics() {
        BasicTabHomeActivity home = home(0);
        // The sort list is found among the child fragments of the home's taoge fragment.
        ListView types = (ListView) child(home, SortFragment.class).findViewById(R.id.list);
        waitSomeRows(types);
        // Tapping a sort type replaces the same list's rows with songs, so it is polled again and
        // item 0 checked to be a Song.
        types.performItemClick(null, 0, 0);
        waitSomeRows(types);
        assertTrue(types.getAdapter().getItem(0) instanceof Song);

        ListView singerTypes = (ListView) child(home, SingerTypeFragment.class)
                .findViewById(R.id.list);
        waitSomeRows(singerTypes);
        // A singer type starts a singer list screen; tapping a singer swaps its rows to that
        // singer's songs, and tapping the first song plays it.
        singerTypes.performItemClick(null, 0, 0);
        ListView singers = (ListView) next().findViewById(R.id.list);
        waitSomeRows(singers);
        singers.performItemClick(null, 0, 0);
        // waitUntilSongs rather than waitSomeRows: the list already has singer rows, so only the
        // item type shows the swap has happened.
        waitUntilSongs(singers);
        Song song = (Song) singers.getAdapter().getItem(0);
        singers.performItemClick(null, 0, 0);
        waitPlaying(song.getsId());

        // The head icon opens the lyrics screen; the wait passes once text_lrc has text other than
        // the no-lyrics label.
        click(home, R.id.headicon_iv);
        final TextView lyrics = (TextView) next().findViewById(R.id.text_lrc);
        final String none = home.getString(R.string.no_lyrics);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lyrics.getText().length() > 0 && !lyrics.getText().toString().equals(none);
            }
        });
        home.finish();
    }

    @Test
    public void shareASongAndAnAdvert() {
        ListView results = searchResult();
        Song song = (Song) results.getAdapter().getItem(0);
        // Menu item 2 opens the share dialog; choosing item 0 must add one post whose link ends
        // with this song's id.
        menu(results, 0, 2);
        tapShareItem(ShadowDialog.getLatestDialog(), 0);
        assertTrue(lastPost().targetUrl.endsWith("songId=" + song.getsId()));

        BasicTabHomeActivity home = home(0);
        final ViewPager adverts = (ViewPager) home.findViewById(R.id.viewpager);
        // The adverts pager is ready once its adapter reports three dots.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((AdvertsPagerAdapter) adverts.getAdapter()).getDotCount() == 3;
            }
        });
        // The latest dialog is noted before the click so tapShareItem waits for the dialog the
        // advert opens, not the song's earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        adverts.getChildAt(0).performClick();
        tapShareItem(before, 1);
        // Item 1 of the share dialog posts to the WEIXIN_CIRCLE platform.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, lastPost().platform);
        home.finish();
    }

    // ---- helpers

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and fragments exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static BasicTabHomeActivity home(int tab) {
        Intent intent = new Intent(context(), BasicTabHomeActivity.class);
        // initTabIndex chooses the tab the home opens on; these tests use 0, 2 and 3.
        return open(BasicTabHomeActivity.class, intent.putExtra("initTabIndex", tab));
    }

    /** The activity started last (by any screen), opened as Android would. */
    private static Activity next() {
        // Peeking waits without consuming; getNextStartedActivity then removes the oldest intent,
        // so consecutive calls open activities in the order they were started.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication())
                        .peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The class named by the intent's component is loaded and opened with that same
            // intent, so its extras reach the new activity.
            return open(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // An unknown class becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    private static View child(BasicTabHomeActivity home, Class<?> type) {
        // The fragment tagged with the taoge string hosts the browse pages as child fragments; the
        // first child of the requested type supplies the view.
        Fragment taoge = home.getSupportFragmentManager()
                .findFragmentByTag(home.getString(R.string.taoge));
        for (Fragment f : taoge.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView searchResult() {
        // Searches for SINGER in the current language by starting the result screen directly,
        // skipping the home screen, and returns once the first 20-row page has loaded.
        SearchOptions options = new SearchOptions(SINGER);
        options.setLanguage(SettingUtil.getLanguageValue(context()));
        Intent intent = new Intent(context(), SearchResultActivity.class);
        ListView list = (ListView) open(SearchResultActivity.class,
                intent.putExtra("options", options)).findViewById(R.id.list);
        waitRows(list, 20);
        return list;
    }

    /** Opens the song menu of a row with its "more" button, taps an item, returns its label. */
    private static String menu(ListView list, int row, int item) {
        // getView with no convertView inflates a new row whose more button opens the menu dialog;
        // the label is read before the tap so it can be returned.
        list.getAdapter().getView(row, null, list).findViewById(R.id.list_item_more)
                .performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.findViewById(R.id.list_dialogItems);
        String label = (String) items.getAdapter().getItem(item);
        items.performItemClick(null, item, item);
        return label;
    }

    /** Waits for a share dialog after the one given, then picks a platform (0 chat, 1 circle). */
    private static void tapShareItem(final Dialog before, int item) {
        // Posts are counted before the tap so exactly one new post can be asserted after it.
        final int posts = UMSocialService.getSharedPosts().size();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Reference comparison: any dialog other than the one given counts as the new
                // share dialog.
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        ListView items = (ListView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.list_dialogItems);
        items.performItemClick(null, item, item);
        assertEquals(posts + 1, UMSocialService.getSharedPosts().size());
    }

    private static UMSocialService.Post lastPost() {
        // The newest post is the last one in the list.
        return UMSocialService.getSharedPosts().get(UMSocialService.getSharedPosts().size() - 1);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, which fails the test at
        // the click itself.
        assertTrue(a.findViewById(id).performClick());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(final Activity a, final int id, final String expected) {
        // Re-reads the view through text() on every poll until it equals the expected string.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        });
    }

    private static void waitToast(final String expected) {
        // Only the latest toast's text is checked; an earlier identical toast that is still the
        // latest also satisfies the wait.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void waitFinishing(final Activity a) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Rows of the list, without a load-more footer. */
    private static void waitRows(final ListView list, final int rows) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getCount includes footers, so a page of 20 rows with a load-more footer counts
                // 21, and 21 - 1 = 20.
                return list.getCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    private static void waitSomeRows(final ListView list) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
    }

    private static void waitUntilSongs(final ListView list) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Requires a non-empty list whose first item is a Song, so a list still showing
                // other rows keeps waiting.
                return list.getCount() > 0 && list.getAdapter().getItem(0) instanceof Song;
            }
        });
    }

    private static void waitPlaying(final String songId) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getCurMusic() is null until something has played; the wait passes when its
                // songId matches.
                return XJMusicApp.mServiceManager.getCurMusic() != null
                        && songId.equals(XJMusicApp.mServiceManager.getCurMusic().songId);
            }
        });
    }

    private static String newPhone() {
        // Prefix 138 plus nanoTime modulo 100000000, e.g. a nanoTime of 123456789012 gives
        // 56789012 and the phone 13856789012.
        return "138" + (System.nanoTime() % 100000000L);
    }

    /** The code the backend stand-in printed for phone: "[SMS] to PHONE: valid code 123456". */
    private static String smsCode(String phone) {
        // The phone is placed into the regex as is; it is digits only, so it needs no quoting.
        final Pattern sms = Pattern.compile("\\[SMS\\] to " + phone + ": valid code (\\d{6})");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until at least one line for this phone has been printed.
                return sms.matcher(stdout).find();
            }
        });
        Matcher m = sms.matcher(stdout);
        String code = null;
        // Scans every match and keeps the last, so if this phone was sent several codes the newest
        // is returned.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static String register(String password) {
        String phone = newPhone();
        // Listening starts before the call so a quick success event cannot be missed; await then
        // blocks until EVENT_TASK_SUCCEED.
        TestSupport.Events events = listen(TaskController.ACTION_REGISTER);
        tc.register(context(), new RegisterOptions(phone, password));
        events.await(EVENT_TASK_SUCCEED);
        return phone;
    }

    private static void login(String phone, String password, int event) {
        // event is the outcome the caller expects, success or failure; the listener is set up
        // before login so neither can be missed.
        TestSupport.Events events = listen(TaskController.ACTION_LOGIN);
        tc.login(context(), phone, password);
        events.await(event);
    }
}
