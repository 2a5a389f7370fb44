/*
 * Read-only map that offers a mutable Builder whose build yields a PersistentMap.
 */
package persistent

public interface PersistentMap<K, out V> : Map<K, V> {
    public interface Builder<K, V> : MutableMap<K, V> {
        public fun build(): PersistentMap<K, V>
    }

    public fun builder(): Builder<K, @UnsafeVariance V>
}
