// Stand-in for the support library's simple array map: a plain hash map.
package android.support.v4.d;

import java.util.HashMap;

public class n<K, V> extends HashMap<K, V> {
    public n() {
    }

    public n(int capacity) {
        super(capacity);
    }
}
