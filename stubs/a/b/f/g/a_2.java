// Stand-in for the support ArrayMap: a Map keeping insertion order.
package a.b.f.g;

import java.util.LinkedHashMap;

public class a_2<K, V> extends LinkedHashMap<K, V> {
}
