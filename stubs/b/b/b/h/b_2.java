// Stand-in for the realtime database snapshot (DataSnapshot): a value read at a reference.
package b.b.b.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class b_2 {
    private final e ref;
    private final Object value;

    b_2(e ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** The children in key order. */
    public Iterable<b_2> a() {
        List<b_2> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new b_2(ref.e(child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    /** The snapshot of a child path. */
    public b_2 a(String path) {
        return new b_2(ref.e(path), g.get(value, g.split(path)));
    }

    /** How many children. */
    public long b() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** Whether the child path holds a value. */
    public boolean b(String path) {
        return g.get(value, g.split(path)) != null;
    }

    /** The key. */
    public String c() {
        return ref.e();
    }

    /** The reference this snapshot was read at. */
    public e d() {
        return ref;
    }

    /** The value: null, Boolean, Long, Double, String, or a HashMap in key order. */
    public Object e() {
        return g.export(value);
    }
}
