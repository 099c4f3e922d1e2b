package app.api;

/**
 * Declares no members; it only carries a type parameter for subclasses.
 */
public class ValueHolder<V> {
}
