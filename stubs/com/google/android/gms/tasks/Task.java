// Stand-in for the Play-services task (Task): a result or an exception that ends it, listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean finished;
    private TResult result;
    private Exception failure;
    private final List<Runnable> pending = new ArrayList<>();

    public Task() {
    }

    public void setResult(TResult value) {
        end(value, null);
    }

    public void setException(Exception error) {
        end(null, error);
    }

    /** Adds a complete listener. */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        whenEnded(() -> listener.onComplete(this));
        return this;
    }

    /** Adds a failure listener. */
    public Task<TResult> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        whenEnded(() -> {
            if (failure != null) listener.onFailure(failure);
        });
        return this;
    }

    /** Whether the task ended with a result. */
    public boolean isSuccessful() {
        return finished && failure == null;
    }

    /** The exception the task failed with, or null. */
    public Exception getException() {
        return failure;
    }

    protected TResult result() {
        return result;
    }

    /** Runs the action on the main looper once the task has ended. */
    protected void whenEnded(Runnable action) {
        synchronized (pending) {
            if (!finished) {
                pending.add(action);
                return;
            }
        }
        post(action);
    }

    protected static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    private void end(TResult value, Exception error) {
        List<Runnable> run;
        synchronized (pending) {
            if (finished) throw new IllegalStateException("Task is already complete");
            finished = true;
            result = value;
            failure = error;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable action : run) post(action);
    }
}
