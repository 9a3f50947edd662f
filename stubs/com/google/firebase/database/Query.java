// Stand-in for the realtime database query (Query): a path with an optional child filter, read once or watched.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final List<String> path;
    final String orderChild;
    final Object equalValue;

    Query(List<String> path, String orderChild, Object equalValue) {
        this.path = path;
        this.orderChild = orderChild;
        this.equalValue = equalValue;
    }

    /** Reads the value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().watch(this, listener, true);
    }

    /** Reads the value now and after every change, until removeEventListener(listener). */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().watch(this, listener, false);
        return listener;
    }

    /** Removes a listener. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().unwatch(this, listener);
    }

    /** Orders the children by key (the order every read uses). */
    public Query orderByKey() {
        return new Query(path, null, null);
    }

    /** Orders by a child, to filter with equalTo(value). */
    public Query orderByChild(String child) {
        return new Query(path, child, null);
    }

    /** Keeps the children whose ordering child equals the value. */
    public Query equalTo(String value) {
        return new Query(path, orderChild, value);
    }
}
