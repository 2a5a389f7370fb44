/*
 * Iterates a map builder's entries, reading each key and its value from adjacent buffer slots.
 */
package persistent.collections

import persistent.internal.CounterChecks

internal class EntryIterator<K, V>(private val parentIterator: PersistentHashMapBuilder<K, V>) : MapIterator<K, V, Map.Entry<K, V>>() {
    override fun next(): MutableMap.MutableEntry<K, V> {
        CounterChecks.checkHasNext(hasNextKey())
        // Steps past the pair, so index - 2 then holds its key.
        setIndex(index() + 2)
        return MapEntry(parentIterator, buffer()[index() - 2], buffer()[index() - 1])
    }
}
