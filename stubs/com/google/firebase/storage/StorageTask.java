// Stand-in for the file storage task (StorageTask): a task with success, failure and progress listeners on the main looper.
package com.google.firebase.storage;

import java.util.ArrayList;
import java.util.List;

public class StorageTask<TResult> extends com.google.android.gms.tasks.Task<TResult> {
    private final List<OnProgressListener<? super TResult>> progressListeners = new ArrayList<>();

    /** Adds a success listener. */
    public StorageTask<TResult> addOnSuccessListener(final com.google.android.gms.tasks.OnSuccessListener<? super TResult> listener) {
        whenEnded(() -> {
            if (isSuccessful()) listener.onSuccess(result());
        });
        return this;
    }

    /** Adds a failure listener. */
    public StorageTask<TResult> addOnFailureListener(final com.google.android.gms.tasks.OnFailureListener listener) {
        whenEnded(() -> {
            if (getException() != null) listener.onFailure(getException());
        });
        return this;
    }

    /** Adds a progress listener. */
    public StorageTask<TResult> addOnProgressListener(OnProgressListener<? super TResult> listener) {
        synchronized (progressListeners) {
            progressListeners.add(listener);
        }
        return this;
    }

    /** Tells the progress listeners, on the main looper. */
    void progress(final TResult snapshot) {
        final List<OnProgressListener<? super TResult>> listeners;
        synchronized (progressListeners) {
            listeners = new ArrayList<>(progressListeners);
        }
        post(() -> {
            for (OnProgressListener<? super TResult> listener : listeners) listener.onProgress(snapshot);
        });
    }

    static void later(Runnable action) {
        com.google.android.gms.tasks.Task.post(action);
    }
}
