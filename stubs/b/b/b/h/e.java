// Stand-in for the realtime database reference (DatabaseReference): child, key, push, set, remove, multi-path update.
package b.b.b.h;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class e extends k {

    public interface c {
        void a(b.b.b.h.c error, e ref);
    }

    e(List<String> path) {
        super(path, null, null);
    }

    /** The child at a relative path. */
    public e e(String child) {
        List<String> full = new ArrayList<>(path);
        full.addAll(g.split(child));
        return new e(full);
    }

    /** The last part of the path; null for the root. */
    public String e() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A new child whose key sorts after every key pushed before. */
    public e g() {
        return e(g.pushKey());
    }

    /** Removes the value. */
    public void h() {
        a((Object) null);
    }

    /** Sets the value: null, a boxed value, a map or a model (through Gson). */
    public void a(Object value) {
        g.b().write(Collections.singletonMap(path, value));
    }

    /** Writes every path of the map relative to this reference, then calls the listener. */
    public void a(Map<String, Object> update, final c listener) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) changes.put(e(entry.getKey()).path, entry.getValue());
        g.b().write(changes);
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.a(null, this));
    }
}
