package app.api;

/**
 * Both methods have empty bodies, so nothing passed to setValue is kept.
 */
public class ValueHolder<V> {

    public void setValue(V v) {
    }

    public void clear() {
    }

}
