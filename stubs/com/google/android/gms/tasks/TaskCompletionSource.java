// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks, served only by Google's
// Maven, not reachable here), which cameraview calls: the members it uses, written from its calls.
package com.google.android.gms.tasks;

/** Completes its task once: with a result, an exception, or as cancelled. */
public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(T result) {
        return task.complete(result, null, false);
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception e) {
        return task.complete(null, e, false);
    }
}
