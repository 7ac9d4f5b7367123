/*
 * Runs task executors directly, not through the controller, to reach their failure and edge paths.
 * A refused connection must reach onError with the network code, an update reply that is not
 * update XML must still be broadcast as success, and DownloadTaskExecutor with resume set must
 * append to a partial file. Anonymous subclasses override getUrl to aim a task elsewhere, and
 * override callbacks to record results in fields instead of broadcasting.
 */
package com.talromex.mway.xjmusic.controller.task.executor;

import static com.talromex.mway.xjmusic.TestSupport.context;
import static com.talromex.mway.xjmusic.controller.TaskController.EVENT_TASK_SUCCEED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talromex.mway.xjmusic.TestSupport;
import com.talromex.mway.xjmusic.config.ServerConfig;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.TaskQueue;
import com.talromex.mway.xjmusic.controller.model.Song;
import com.talromex.mway.xjmusic.controller.response.CheckUpdateResponse;
import com.talromex.mway.xjmusic.controller.task.CheckUpdateTask;
import com.talromex.mway.xjmusic.controller.task.ListenSongDownloadTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExecutorTest {

    @BeforeClass
    public static void startBackend() {
        TestSupport.startBackend();
    }

    @Test
    public void serverDownIsANetworkError() throws Exception {
        // Binding port 0 takes a free port; closing it leaves nothing listening there, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        // Starts at 99 so the check shows onError really set the code; an array because the
        // anonymous class can only capture final locals.
        final int[] errorCode = { 99 };
        CheckUpdateTask task = new CheckUpdateTask() {
            @Override
            public String getUrl() {
                return "http://127.0.0.1:" + port + "/";
            }

            @Override
            public void onError(Context context, int code) {
                errorCode[0] = code;
            }
        };
        // The assertion follows at once with no wait, so execute must report before it returns.
        new HTTPGetTaskExecutor(task).execute(context());
        assertEquals(TaskController.ERROR_CODE_NETWORK, errorCode[0]);
    }

    @Test
    public void anUpdateReplyThatIsNotTheUpdateXmlStillReachesTheScreen() throws Exception {
        CheckUpdateTask task = new CheckUpdateTask() {
            @Override
            public String getUrl() {
                // A share page of the server, which answers with something other than the update
                // XML.
                return "http://" + ServerConfig.getServerHost() + "/MusicPlatform/share?songId=1";
            }
        };
        TestSupport.Events events = TestSupport.listen(TaskController.ACTION_CHECK_UPDATE);
        // Goes through TaskQueue, unlike the other tests, so the result arrives as a broadcast.
        TaskQueue.enqueue(context(), task);
        CheckUpdateResponse response = (CheckUpdateResponse) events.await(EVENT_TASK_SUCCEED)
                .getSerializableExtra(TaskController.EXTRA_RESPONSE);
        // The reply is still delivered as success, with its response code left null.
        assertNull(response.getRespCode());
    }

    /** Records what the executor reports instead of broadcasting it. */
    private static class Recorder extends ListenSongDownloadTask {
        String result;
        /**
         * -1 marks "no progress yet"; only the first progress call of a run is kept.
         */
        long firstDone = -1;

        Recorder(Song song) throws Exception {
            super(song, null);
        }

        @Override
        public void onProgress(Context context, long done, long total) {
            if (firstDone < 0) {
                firstDone = done;
            }
        }

        @Override
        public void onExecuted(Context context, String filePath) {
            result = filePath;
        }
    }

    @Test
    public void resumeAppendsFromThePartialLength() throws Exception {
        Song song = new Song();
        song.setsId("7");
        Recorder task = new Recorder(song);
        File dir = Files.createTempDirectory("dl").toFile();
        File whole = new File(dir, "whole");
        // Without resume, the whole song is downloaded to give the reference bytes.
        new DownloadTaskExecutor(task, whole.getPath(), false).execute(context());
        assertEquals(whole.getPath(), task.result);
        byte[] expected = Files.readAllBytes(whole.toPath());

        // a partial file of zeros: kept as it is if the rest is appended
        File partial = new File(dir, "sub/partial");
        // FileOutputStream does not create directories, so the nested parent is made first.
        partial.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(partial);
        out.write(new byte[1000]);
        out.close();
        // Reset so the resumed run's first progress value is recorded.
        task.firstDone = -1;
        // With resume, the first 1000 bytes must stay zeros and the rest must match the reference
        // from offset 1000 on, with equal total length.
        new DownloadTaskExecutor(task, partial.getPath(), true).execute(context());
        byte[] resumed = Files.readAllBytes(partial.toPath());
        assertEquals(expected.length, resumed.length);
        assertArrayEquals(new byte[1000], Arrays.copyOf(resumed, 1000));
        assertArrayEquals(Arrays.copyOfRange(expected, 1000, expected.length),
                Arrays.copyOfRange(resumed, 1000, resumed.length));
        // The first progress above 1000 shows that done counts the bytes already on disk.
        assertTrue(task.firstDone > 1000);
    }
}
