/*
 * Static helpers every test goes through: startBackend before any request, waitUntil to drive the
 * main looper while background tasks finish, listen with Events to capture TaskController's local
 * broadcasts, and post to reach the server without the app. The order callers need is listen, then
 * issue the command, then await, so that no broadcast sent between the command and registration is
 * missed.
 */
package com.talromex.mway.xjmusic;

import static com.talromex.mway.xjmusic.controller.TaskController.EVENT_TASK_END;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/**
 * Shared by the tests: starts the backend stand-in and waits for what background tasks post to the
 * main looper.
 */
public final class TestSupport {

    /**
     * Wall-clock limit for every waitUntil, including the waits hidden inside Events.await.
     */
    private static final long TIMEOUT_MILLIS = 15000;

    private TestSupport() {
    }

    /**
     * The backend stand-in at the address that ServerConfig reads (surefire sets it).
     */
    public static void startBackend() {
        BackendServer.ensureStarted();
    }

    /**
     * POSTs a request as JSON to the backend stand-in, past the app's task queue.
     */
    public static HttpURLConnection post(Request request) throws IOException {
        // Same endpoint the app's tasks use; the caller reads the reply through the returned
        // connection, with getResponseCode or getInputStream.
        HttpURLConnection c = (HttpURLConnection) new URL(TaskController.SERVER_ADDRESS)
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream out = c.getOutputStream();
        // Gson turns the request's fields into JSON, encoded as UTF-8 to match the declared
        // charset.
        out.write(new Gson().toJson(request).getBytes("UTF-8"));
        out.close();
        return c;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds; fails after the timeout.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        // Each pass idles the main looper first, so a condition that is already true returns after
        // one pass; the 20 ms sleep gives background threads time before the next check.
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown as is, so a timeout or an assertion failing inside the condition keeps its
            // own message; any other exception becomes the cause of a new AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects the local broadcasts of one action, from now on.
     */
    public static Events listen(String action) {
        Events events = new Events();
        // Only broadcasts sent after this registration are captured; the receiver stays registered
        // until await removes it.
        LocalBroadcastManager.getInstance(context()).registerReceiver(events,
                new IntentFilter(action));
        return events;
    }

    public static class Events extends BroadcastReceiver {
        /**
         * Public so tests can scan every event, such as all progress broadcasts, not only the one
         * await returns.
         */
        public final List<Intent> intents = new ArrayList<Intent>();

        @Override
        public void onReceive(Context context, Intent intent) {
            intents.add(intent);
        }

        /**
         * Waits for the task's end (EVENT_TASK_END), then returns the intent of the given event.
         */
        public Intent await(int event) {
            // Waits for the end event rather than the one asked for, so whichever of success or
            // failure came before the end is already in the list.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return find(EVENT_TASK_END) != null;
                }
            });
            // Unregistered once the end arrives, so later commands with the same action do not add
            // to this list.
            LocalBroadcastManager.getInstance(context()).unregisterReceiver(this);
            Intent intent = find(event);
            if (intent == null) {
                throw new AssertionError("no event " + event + " in " + intents.size()
                        + " broadcasts, last event " + lastEvent());
            }
            return intent;
        }

        private Intent find(int event) {
            for (Intent intent : new ArrayList<Intent>(intents)) {
                // Intents without EXTRA_EVENT read as -1 and never match; with duplicates the
                // earliest match wins.
                if (intent.getIntExtra("EXTRA_EVENT", -1) == event) {
                    return intent;
                }
            }
            return null;
        }

        private int lastEvent() {
            // -1 both when nothing arrived and when the last intent had no event extra.
            return intents.isEmpty() ? -1
                    : intents.get(intents.size() - 1).getIntExtra("EXTRA_EVENT", -1);
        }
    }
}
