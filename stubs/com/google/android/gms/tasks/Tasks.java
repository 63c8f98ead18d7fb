// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks, served only by Google's
// Maven, not reachable here), which cameraview calls: the members it uses, written from its calls.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Executor;

public final class Tasks {
    private static final Executor BACKGROUND = Executors.newCachedThreadPool();

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.complete(result, null, false);
        return task;
    }

    public static <T> Task<T> forException(Exception e) {
        Task<T> task = new Task<>();
        task.complete(null, e, false);
        return task;
    }

    public static <T> Task<T> forCanceled() {
        Task<T> task = new Task<>();
        task.complete(null, null, true);
        return task;
    }

    /** Runs callable on a background thread. */
    public static <T> Task<T> call(final Callable<T> callable) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    /** Blocks until task completes; gives its result or throws its failure. */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        task.addOnCompleteListener(Task.IMMEDIATE, new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> t) {
                done.countDown();
            }
        });
        done.await();
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.isCanceled() ? new InterruptedException("cancelled") : task.getException());
    }
}
