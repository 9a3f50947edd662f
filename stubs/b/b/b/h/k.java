// Stand-in for the realtime database query (Query): a path with an optional child filter, read once or watched.
package b.b.b.h;

import java.util.List;

public class k {
    final List<String> path;
    final String orderChild;
    final Object equalValue;

    k(List<String> path, String orderChild, Object equalValue) {
        this.path = path;
        this.orderChild = orderChild;
        this.equalValue = equalValue;
    }

    /** Reads the value once. */
    public void a(o listener) {
        g.b().watch(this, listener, true);
    }

    /** Reads the value now and after every change, until c(listener). */
    public o b(o listener) {
        g.b().watch(this, listener, false);
        return listener;
    }

    /** Removes a listener. */
    public void c(o listener) {
        g.b().unwatch(this, listener);
    }

    /** Orders the children by key (the order every read uses). */
    public k b() {
        return new k(path, null, null);
    }

    /** Orders by a child, to filter with b(value). */
    public k c(String child) {
        return new k(path, child, null);
    }

    /** Keeps the children whose ordering child equals the value. */
    public k b(String value) {
        return new k(path, orderChild, value);
    }
}
