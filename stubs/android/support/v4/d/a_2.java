// Stand-in for the support library's array map: a plain hash map that can take all of another.
package android.support.v4.d;

public class a_2<K, V> extends n<K, V> {
    public a_2() {
    }

    public a_2(int capacity) {
        super(capacity);
    }

    public void a(n<? extends K, ? extends V> other) {
        putAll(other);
    }
}
