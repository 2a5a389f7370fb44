package persistent

/**
 * Modifiers return a new PersistentSet and leave this one unchanged.
 */
public interface PersistentSet<E> : ImmutableSet<E> {
    public fun add(element: E): PersistentSet<E>
    public fun remove(element: E): PersistentSet<E>
}
