// Stand-in for the realtime database reference (DatabaseReference): child, key, push, set, remove, multi-path update.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(com.google.firebase.database.DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    /** The child at a relative path. */
    public DatabaseReference child(String child) {
        List<String> full = new ArrayList<>(path);
        full.addAll(FirebaseDatabase.split(child));
        return new DatabaseReference(full);
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A new child whose key sorts after every key pushed before. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /** Removes the value. */
    public void removeValue() {
        setValue(null);
    }

    /** Sets the value: null, a boxed value, a map or a model (through Gson). */
    public void setValue(Object value) {
        FirebaseDatabase.getInstance().write(Collections.singletonMap(path, value));
    }

    /** Writes every path of the map relative to this reference, then calls the listener. */
    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) changes.put(child(entry.getKey()).path, entry.getValue());
        FirebaseDatabase.getInstance().write(changes);
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
    }
}
