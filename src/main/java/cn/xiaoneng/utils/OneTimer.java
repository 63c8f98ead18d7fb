/*
 * Keeps at most one repeating schedule per Runnable, stored in a map, and runs them all on a
 * single thread, so one slow task delays the others.
 */
package cn.xiaoneng.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs each added Runnable every interval milliseconds on one background thread until it is removed.
 */
public class OneTimer {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<Runnable, ScheduledFuture<?>> tasks = new ConcurrentHashMap<Runnable, ScheduledFuture<?>>();

    public void addRunable(Runnable runnable, long interval) {
        // Cancelling any earlier schedule first makes a second add replace the first one rather
        // than run the task twice.
        removeRunable(runnable);
        // With a fixed delay the first run comes after interval milliseconds, and each later run
        // comes interval milliseconds after the previous one ends.
        tasks.put(runnable, executor.scheduleWithFixedDelay(runnable, interval, interval, TimeUnit.MILLISECONDS));
    }

    public void removeRunable(Runnable runnable) {
        ScheduledFuture<?> future = tasks.remove(runnable);
        if (future != null) {
            // cancel(false) lets a run already in progress finish.
            future.cancel(false);
        }
    }
}
