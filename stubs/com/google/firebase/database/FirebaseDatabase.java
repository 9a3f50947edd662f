// Stand-in for the realtime database client (FirebaseDatabase): one in-memory JSON tree per process, seeded from database-seed.json.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Keeps the whole database as one in-memory tree per process, seeded from the database-seed.json
 * resource, with no server, sync or persistence, unlike the real client. Writes swap in a copied
 * tree and then post the changed values to the watching listeners on the main looper.
 */
public class FirebaseDatabase {
    /** Children order: keys that are 32-bit integers first (numerically), then the others as strings. */
    static final Comparator<String> KEY_ORDER = (x, y) -> {
        Integer ix = asInt(x), iy = asInt(y);
        if (ix != null && iy != null) return ix.compareTo(iy);
        if (ix != null || iy != null) return ix != null ? -1 : 1;
        return x.compareTo(y);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;
    private static long lastPushTime;
    private static long pushCount;

    /** The tree: maps (never changed once built) of Boolean, Long, Double, String or maps. */
    private Map<String, Object> root;
    private final List<Watch> watches = new ArrayList<>();

    private static final class Watch {
        final ValueEventListener listener;
        final Query query;
        final boolean once;
        Object last;

        Watch(ValueEventListener listener, Query query, boolean once) {
            this.listener = listener;
            this.query = query;
            this.once = once;
        }
    }

    private FirebaseDatabase() {
        root = seed();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** Drops every listener and puts the database back to the seed (for tests). */
    public static synchronized void reset() {
        if (instance != null) {
            synchronized (instance) {
                instance.watches.clear();
            }
        }
        instance = null;
    }

    /** The root reference. */
    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    // ---- reads and listeners (used by k) ----

    synchronized void watch(Query query, ValueEventListener listener, boolean once) {
        Objects.requireNonNull(listener, "listener must not be null");
        Watch w = new Watch(listener, query, once);
        watches.add(w);
        w.last = valueOf(query);
        deliver(w, w.last);
    }

    synchronized void unwatch(Query query, ValueEventListener listener) {
        watches.removeIf(w -> w.listener == listener && w.query.path.equals(query.path));
    }

    private void deliver(final Watch w, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(w.query.path), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!watches.contains(w)) return;
                if (w.once) watches.remove(w);
            }
            w.listener.onDataChange(snapshot);
        });
    }

    private Object valueOf(Query query) {
        Object node = get(root, query.path);
        // orderByChild without equalTo changes nothing here: the children stay in key order,
        // whereas the real query orders them by the child's value.
        if (query.orderChild == null || query.equalValue == null || !(node instanceof Map)) return node;
        List<String> childPath = split(query.orderChild);
        TreeMap<String, Object> kept = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            if (Objects.equals(get(child.getValue(), childPath), query.equalValue)) kept.put(child.getKey(), child.getValue());
        }
        return kept.isEmpty() ? null : kept;
    }

    // ---- writes (used by e) ----

    /** Applies every path to value change at once, then tells the listeners whose value changed. */
    synchronized void write(Map<List<String>, Object> changes) {
        long now = System.currentTimeMillis();
        Object tree = root;
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            tree = put(tree, change.getKey(), 0, toTree(GSON.toJsonTree(change.getValue()), now));
        }
        root = tree == null ? new TreeMap<>(KEY_ORDER) : (Map<String, Object>) tree;
        for (Watch w : new ArrayList<>(watches)) {
            if (w.once) continue;
            Object value = valueOf(w.query);
            if (!Objects.equals(value, w.last)) {
                w.last = value;
                deliver(w, value);
            }
        }
    }

    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        lastPushTime = now;
        // The last twelve characters come from a process-wide counter rather than from random
        // characters, as the real client uses.
        return encode(now, 8) + encode(++pushCount, 12);
    }

    // ---- tree helpers ----

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) if (!part.isEmpty()) parts.add(part);
        return parts;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** A copy of node with value at path; null when nothing is left. */
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    /** JSON to tree: objects become sorted maps, arrays maps keyed "0".., the server timestamp the time now. */
    private static Object toTree(JsonElement json, long now) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            String text = p.getAsNumber().toString();
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException notLong) {
                double d = Double.parseDouble(text);
                return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
            }
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            // Any one-key object with a .sv key becomes the local clock time of the write,
            // whatever its value, whereas the real database resolves it on the server.
            if (object.size() == 1 && object.has(".sv")) return now;
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Object child = toTree(entry.getValue(), now);
                if (child != null) map.put(entry.getKey(), child);
            }
        } else {
            int index = 0;
            for (JsonElement item : json.getAsJsonArray()) {
                Object child = toTree(item, now);
                if (child != null) map.put(String.valueOf(index), child);
                index++;
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** A value as the app sees it: maps become LinkedHashMaps (a HashMap) in key order. */
    static Object export(Object node) {
        if (!(node instanceof Map)) return node;
        LinkedHashMap<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            copy.put(child.getKey(), export(child.getValue()));
        }
        return copy;
    }

    private static Map<String, Object> seed() {
        Object tree = null;
        InputStream in = FirebaseDatabase.class.getResourceAsStream("/database-seed.json");
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                tree = toTree(JsonParser.parseReader(reader), System.currentTimeMillis());
            } catch (java.io.IOException ignored) {
            }
        }
        return tree instanceof Map ? (Map<String, Object>) tree : new TreeMap<>(KEY_ORDER);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException tooBig) {
            return null;
        }
    }

    private static String encode(long value, int length) {
        char[] out = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            out[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(out);
    }
}
