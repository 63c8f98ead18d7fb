package com.lanvifen.standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvifen.http.common.Config;

import java.util.concurrent.Callable;

/** Test helper: the backend stand-in, started once per class loader, with the app's setting pointed at it. */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the server if needed, points the app's requests at it and returns it. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        Config.setServer(server.url());
        return server;
    }

    /**
     * Whether no call of the app's client runs: okhttp names its thread after the call while it runs it, until it has
     * handed the answer to the main looper.
     */
    public static boolean noCallRuns() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http"));
    }

    /** Runs the main looper until done holds (background requests post their callbacks there), for 60 s at most (a loaded machine). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
