// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks, served only by Google's
// Maven, not reachable here), which cameraview calls: the members it uses, written from its calls.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** The result of work that completes once; listeners run on the executor given, else the main thread. */
public class Task<T> {
    static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private boolean complete;
    private boolean canceled;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    boolean complete(T result, Exception exception, boolean canceled) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
        return true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    /**
     * In this stub a cancelled task gives its stored result, null, here, unlike Play services,
     * which throws CancellationException. A failed task's exception comes wrapped in a plain
     * RuntimeException, not Play services' RuntimeExecutionException.
     */
    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(MAIN, listener);
    }

    public Task<T> addOnCompleteListener(final Executor executor, final OnCompleteListener<T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(Task.this);
                    }
                });
            }
        });
        return this;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<T> listener) {
        return addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                if (task.isSuccessful()) {
                    listener.onSuccess(task.getResult());
                }
            }
        });
    }

    /** The task that continuation gives once this one completes. */
    public <R> Task<R> continueWithTask(Executor executor, final Continuation<T, Task<R>> continuation) {
        final TaskCompletionSource<R> source = new TaskCompletionSource<>();
        addOnCompleteListener(executor, new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                try {
                    forward(continuation.then(task), source);
                } catch (Exception e) {
                    source.trySetException(e);
                }
            }
        });
        return source.getTask();
    }

    /** The task that continuation gives with this one's result; a failure or cancel passes through. */
    public <R> Task<R> onSuccessTask(final SuccessContinuation<T, R> continuation) {
        final TaskCompletionSource<R> source = new TaskCompletionSource<>();
        addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                if (task.isCanceled()) {
                    source.getTask().complete(null, null, true);
                } else if (!task.isSuccessful()) {
                    source.trySetException(task.getException());
                } else {
                    try {
                        forward(continuation.then(task.getResult()), source);
                    } catch (Exception e) {
                        source.trySetException(e);
                    }
                }
            }
        });
        return source.getTask();
    }

    private static <R> void forward(Task<R> from, final TaskCompletionSource<R> to) {
        if (from == null) {
            to.trySetException(new NullPointerException("Continuation returned null"));
            return;
        }
        from.addOnCompleteListener(IMMEDIATE, new OnCompleteListener<R>() {
            @Override
            public void onComplete(Task<R> task) {
                to.getTask().complete(task.isSuccessful() ? task.getResult() : null, task.getException(), task.isCanceled());
            }
        });
    }

    private void whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return;
            }
        }
        r.run();
    }
}
