package app.api;

/**
 * Holds at most one value: setValue keeps it, clear drops it.
 */
public class ValueHolder<V> {

    public V value;

    public void setValue(V v) {
        this.value = v;
    }

    public void clear() {
        this.value = null;
    }

}
