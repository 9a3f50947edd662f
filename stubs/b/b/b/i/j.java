// Stand-in for the file storage task (StorageTask): a task with success, failure and progress listeners on the main looper.
package b.b.b.i;

import java.util.ArrayList;
import java.util.List;

public class j<TResult> extends b.b.a.b.g.e<TResult> {
    private final List<f<? super TResult>> progressListeners = new ArrayList<>();

    /** Adds a success listener. */
    public j<TResult> a(final b.b.a.b.g.c<? super TResult> listener) {
        whenEnded(() -> {
            if (d()) listener.a(result());
        });
        return this;
    }

    /** Adds a failure listener. */
    public j<TResult> a(final b.b.a.b.g.b_2 listener) {
        whenEnded(() -> {
            if (a() != null) listener.a(a());
        });
        return this;
    }

    /** Adds a progress listener. */
    public j<TResult> a(f<? super TResult> listener) {
        synchronized (progressListeners) {
            progressListeners.add(listener);
        }
        return this;
    }

    /** Tells the progress listeners, on the main looper. */
    void progress(final TResult snapshot) {
        final List<f<? super TResult>> listeners;
        synchronized (progressListeners) {
            listeners = new ArrayList<>(progressListeners);
        }
        post(() -> {
            for (f<? super TResult> listener : listeners) listener.a(snapshot);
        });
    }

    static void later(Runnable action) {
        b.b.a.b.g.e.post(action);
    }
}
