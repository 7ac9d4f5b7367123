/*
 * Exercises playback end to end. Screens are built with Robolectric, taps and long presses go
 * through the real list views, and the shared XJMusicApp.mServiceManager is polled until its play
 * state changes. Before each test ShadowMediaPlayer is told that every data source lasts 120000 ms
 * and prepares at once, so play bar progress can advance under idleFor. The helpers play,
 * longPress, topSongList and assertBarPlays all drive the main looper, directly or through
 * TestSupport.waitUntil.
 */
package com.talromex.mway.xjmusic.media;

import static com.talromex.mway.xjmusic.TestSupport.context;
import static com.talromex.mway.xjmusic.TestSupport.listen;
import static com.talromex.mway.xjmusic.TestSupport.waitUntil;
import static com.talromex.mway.xjmusic.controller.TaskController.EVENT_TASK_SUCCEED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrelix.mobile.weiyumusic.R;
import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.TestSupport;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.task.option.RegisterOptions;
import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.database.TempSongListDao;
import com.talromex.mway.xjmusic.media.middleware.MediaManager;
import com.talromex.mway.xjmusic.ui.activity.BasicTabHomeActivity;
import com.talromex.mway.xjmusic.ui.activity.LanguageActivity;
import com.talromex.mway.xjmusic.ui.activity.SearchResultActivity;
import com.talromex.mway.xjmusic.ui.fragment.MyMusicFragment;
import com.talromex.mway.xjmusic.ui.fragment.TopSongListFragment;
import com.talromex.mway.xjmusic.utils.SDCardUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Playback against the backend stand-in: the media service, its play bar and its HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest implements IConstants {

    @BeforeClass
    public static void startBackend() {
        TestSupport.startBackend();
    }

    @Before
    public void setUp() {
        // Every song "lasts" 2 minutes and is prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(120000, 0);
            }
        });
    }

    @Test
    public void tapOnRecommendSongPlaysItOnTheBar() {
        final Activity a = Robolectric.buildActivity(BasicTabHomeActivity.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.hot_song_grid);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // performItemClick with a null view calls the item click listener for position 0 without
        // any touch.
        grid.performItemClick(null, 0, 0);
        assertBarPlays(a, XJMusicApp.mServiceManager);
    }

    @Test
    public void tapOnTopSongPlaysIt() {
        FragmentActivity a = Robolectric.buildActivity(BasicTabHomeActivity.class).setup().get();
        final ListView list = topSongList(a);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // The item is read before the click to compare with what the service then plays.
        Song song = (Song) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        assertBarPlays(a, XJMusicApp.mServiceManager);
        assertEquals(song.getsId(), XJMusicApp.mServiceManager.getCurMusic().songId);
    }

    /** Pages the home's Taoge tab to Top songs and returns its song list. */
    private static ListView topSongList(FragmentActivity a) {
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(1);
        // Idling after the page change lets the pager attach the Top songs page's fragments before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment taoge = a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.taoge));
        TopSongListFragment top = null;
        // Keeps the last TopSongListFragment among the tab's child fragments; if there is none,
        // top stays null.
        for (Fragment f : taoge.getChildFragmentManager().getFragments()) {
            top = f instanceof TopSongListFragment ? (TopSongListFragment) f : top;
        }
        return (ListView) top.getView().findViewById(R.id.list);
    }

    @Test
    public void tapOnSearchResultPlaysIt() {
        Intent intent = new Intent(context(), SearchResultActivity.class)
                .putExtra("options", new SearchOptions("草原"));
        final Activity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup()
                .get();
        final ListView list = (ListView) a.findViewById(R.id.list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1; // the songs and the load-more footer
            }
        });
        Song song = (Song) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        assertBarPlays(a, XJMusicApp.mServiceManager);
        assertEquals(song.getsId(), XJMusicApp.mServiceManager.getCurMusic().songId);
    }

    @Test
    public void longPressOpensTheMenuAndPlaysNothing() {
        FragmentActivity a = Robolectric.buildActivity(BasicTabHomeActivity.class).setup().get();
        ListView recommend = (ListView) a.findViewById(R.id.song_list);
        // The same long-press check runs on the recommend list, the top song list and the search
        // results.
        longPress(recommend, 0);
        longPress(topSongList(a), 1);
        Intent intent = new Intent(context(), SearchResultActivity.class)
                .putExtra("options", new SearchOptions("草原"));
        longPress((ListView) Robolectric.buildActivity(SearchResultActivity.class, intent).setup()
                .get().findViewById(R.id.list), 0);
    }

    /**
     * Holds a finger on a song row past the long-press timeout and lifts it: the song menu opens
     * and no song starts.
     */
    private static void longPress(final ListView list, int position) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // More than one child means rows are laid out, not just a header or footer.
                return list.getChildCount() > 1;
            }
        });
        Dialog before = ShadowDialog.getLatestDialog();
        // getChildAt takes a view index, so the adapter position is shifted by the first visible
        // position; only rows on screen can be pressed.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the tap timeout plus the long-press timeout plus 100 ms lets the list's
        // pending long-press callback fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Comparing with the dialog recorded before the press proves a new dialog opened, not an
        // older one.
        assertTrue(menu != before && menu.isShowing());
        menu.dismiss();
        // After the lift no song may be playing.
        assertNull(XJMusicApp.mServiceManager.getCurMusic());
    }

    /** The local broadcast registrations held by receivers declared in owner. */
    @SuppressWarnings("unchecked")
    private static int registrations(Class<?> owner) throws Exception {
        // Reads LocalBroadcastManager's private mReceivers map by reflection: each receiver maps
        // to its list of registrations, and only receivers whose class is nested in owner are
        // counted.
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        int count = 0;
        for (Map.Entry<BroadcastReceiver, List<?>> e : ((Map<BroadcastReceiver, List<?>>) field
                .get(LocalBroadcastManager.getInstance(context()))).entrySet()) {
            count += e.getKey().getClass().getEnclosingClass() == owner ? e.getValue().size() : 0;
        }
        return count;
    }

    private static void assertBarPlays(Activity a, final ServiceManager manager) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The bar is checked only once the service reports MPS_PLAYING.
                return manager.getPlayState() == MPS_PLAYING;
            }
        });
        TextView name = (TextView) a.findViewById(R.id.playbar_name_tv);
        assertEquals(manager.getCurMusic().musicName, name.getText().toString());
        ProgressBar progress = (ProgressBar) a.findViewById(R.id.playbar_progress);
        int before = progress.getProgress();
        // Two seconds of looper time must move the progress bar by at least 1500, leaving 500 of
        // slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(progress.getProgress() >= before + 1500);
    }

    @Test
    public void localUrlServesTheBackendsBytesThenTheDownloadedFile() throws Exception {
        LocalSong song = new LocalSong();
        song.songId = "7";
        // A URL served inside the app; with no downloaded file it must relay the backend's bytes,
        // compared byte for byte with a direct listen request.
        String url = MediaManager.getInstance(context()).getLocalHTTPURL(song);

        byte[] expected = read(TestSupport.post(RequestFactory.produceListenSongRequest("7", false))
                .getInputStream());
        assertTrue(expected.length > 1000);
        assertArrayEquals(expected, read(new URL(url).openStream()));

        byte[] downloaded = "downloaded song 7".getBytes("UTF-8");
        // Writing where SDCardUtils keeps song 7 must make the same URL serve the file; it is
        // deleted in finally so other tests find no download.
        File file = SDCardUtils.getSongFileBySongId(TaskController.getInstance().getUsername(), "7");
        FileOutputStream fileOut = new FileOutputStream(file);
        fileOut.write(downloaded);
        fileOut.close();
        try {
            assertArrayEquals(downloaded, read(new URL(url).openStream()));
        } finally {
            file.delete();
        }
    }

    @Test
    public void incomingCallPauses() {
        play(XJMusicApp.mServiceManager, 0);
        Context context = context();
        // The ringing state is set on the shadow first, so the receiver of the phone-state
        // broadcast reads it when the looper is idled.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MPS_PAUSE, XJMusicApp.mServiceManager.getPlayState());
    }

    @Test
    public void listenedSongIsInMyMusicAfterReload() throws Exception {
        TaskController tc = TaskController.getInstance();
        String phone = "137" + System.nanoTime();
        TestSupport.Events events = listen(TaskController.ACTION_REGISTER);
        tc.register(context(), new RegisterOptions(phone, "123456"));
        events.await(EVENT_TASK_SUCCEED);
        events = listen(TaskController.ACTION_LOGIN);
        tc.login(context(), phone, "123456");
        events.await(EVENT_TASK_SUCCEED);
        try {
            FragmentActivity a = Robolectric.buildActivity(BasicTabHomeActivity.class).setup()
                    .get();
            TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
            // Visiting tab 1 first lets MyMusicFragment register its receivers, counted as a
            // baseline before leaving.
            tabs.setCurrentTab(1);
            shadowOf(Looper.getMainLooper()).idle();
            int registered = registrations(MyMusicFragment.class);
            tabs.setCurrentTab(0);

            events = listen(TaskController.ACTION_LISTEN_SONG_RECORD_POST);
            // Index 2 is song "3"; playing it posts a listen record, which is awaited before My
            // Music is shown again.
            play(XJMusicApp.mServiceManager, 2);
            events.await(EVENT_TASK_SUCCEED);
            tabs.setCurrentTab(1);
            final Fragment myMusic = a.getSupportFragmentManager()
                    .findFragmentByTag(a.getString(R.string.mymusic));
            final int[] row = { 0 };
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    Adapter adapter = ((ListView) myMusic.getView().findViewById(R.id.song_list))
                            .getAdapter();
                    for (int i = 1; i < adapter.getCount(); i++) { // 0 is the header
                        if ("3".equals(((Song) adapter.getItem(i)).getsId())) {
                            row[0] = i;
                            return true;
                        }
                    }
                    return false;
                }
            });
            // the view made again listens once, as the first did
            assertEquals(registered, registrations(MyMusicFragment.class));
            // Clearing the list makes longPress's check that nothing plays test the press, not the
            // earlier play.
            XJMusicApp.mServiceManager.clearSongList();
            longPress((ListView) myMusic.getView().findViewById(R.id.song_list), row[0]);
        } finally {
            // Reset in finally so later tests start logged out even if this one fails.
            tc.setSessionId(null);
            tc.setUsername(null);
        }
    }

    @Test
    public void playListSurvivesARestart() {
        play(XJMusicApp.mServiceManager, 1);
        XJMusicApp.mServiceManager.exit(); // what BasicTabHomeActivity does before the process ends
        // A new manager connecting must restore the saved list: index 1 was song "2", stopped,
        // with all 3 songs kept in TempSongListDao.
        final ServiceManager again = new ServiceManager(context());
        again.connectService();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return again.getCurMusic() != null;
            }
        });
        assertEquals("2", again.getCurMusic().songId);
        assertEquals(MPS_STOP, again.getPlayState());
        assertEquals(3, new TempSongListDao(context()).getSongs().size());
    }

    @Test
    public void savingTheLanguageStopsAndClearsTheList() {
        play(XJMusicApp.mServiceManager, 0);
        Activity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Saving the language must stop playback, forget the current song and empty the saved
        // list.
        a.findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MPS_NOFILE, XJMusicApp.mServiceManager.getPlayState());
        assertNull(XJMusicApp.mServiceManager.getCurMusic());
        assertTrue(new TempSongListDao(context()).getSongs().isEmpty());
    }

    /** Plays songs 1, 2, 3 of the catalogue from index pos and waits until it plays. */
    private static void play(final ServiceManager manager, int pos) {
        List<Song> songs = new ArrayList<Song>();
        for (int id = 1; id <= 3; id++) {
            // Built from JSON with Gson, so the songs get their fields the way a parsed server
            // reply does: ids 1 to 3, all singer 1.
            songs.add(new Gson().fromJson("{\"sId\":\"" + id + "\",\"sName\":\"song " + id
                    + "\",\"singerId\":\"1\"}", Song.class));
        }
        manager.listenSong(songs, pos);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getPlayState() == MPS_PLAYING;
            }
        });
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until end of stream, then closes the stream, so callers need not close it.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
