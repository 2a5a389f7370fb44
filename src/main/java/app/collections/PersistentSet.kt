/*
 * Immutable set that keeps insertion order. Each element is a key in a persistent hash map whose
 * Links value names its previous and next element, and first and last mark the two ends. add and
 * remove return new sets that share structure with the old one, changing only the links of the
 * neighbours, and iteration walks the chain from first.
 */
package app.collections

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

/**
 * Persistent set that keeps insertion order by linking each element's entry
 * in a persistent hash map to its neighbours.
 */
class PersistentSet<E>(
    private val first: Any?,
    private val last: Any?,
    private val hashMap: PersistentMap<E, Links>
) : AbstractSet<E>(), persistent.PersistentSet<E> {

    companion object {
        /**
         * A single empty instance serves every element type; the unchecked cast in emptySet holds
         * because the instance has no elements.
         */
        private val EMPTY: PersistentSet<Any?> =
            PersistentSet(EndOfChain, EndOfChain, persistentHashMapOf())

        fun <E> emptySet() : persistent.PersistentSet<E> {
            @Suppress("UNCHECKED_CAST")
            return EMPTY as persistent.PersistentSet<E>
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun add(element: E): persistent.PersistentSet<E> {
        // Adding an element that is already present returns the same set, so the element keeps its
        // first insertion position.
        if (hashMap.containsKey(element)) return this
        return if (isEmpty()) {
            PersistentSet(element, element, hashMap.put(element, Links()))
        } else {
            // Appending c to a,b rewrites b's links so that next points at c, and stores c with
            // Links(b) as its previous; first stays a and last becomes c.
            val lastEntry = hashMap[last as E]!!
            val newMap = hashMap
                .put(last as E, lastEntry.withNext(element))
                .put(element, Links(last))
            PersistentSet(first, element, newMap)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun remove(element: E): persistent.PersistentSet<E> {
        val entry = hashMap[element] ?: return this
        var newMap = hashMap.remove(element)
        if (entry.hasPrevious) {
            val prevEntry = newMap[entry.previous as E]!!
            newMap = newMap.put(entry.previous as E, prevEntry.withNext(entry.next))
        }
        if (entry.hasNext) {
            val nextEntry = newMap[entry.next as E]!!
            newMap = newMap.put(entry.next as E, nextEntry.withPrevious(entry.previous))
        }
        // Removing the head passes first to the removed element's next, and removing the tail
        // passes last to its previous; removing a middle element keeps both ends.
        return PersistentSet(
            if (!entry.hasPrevious) entry.next else first,
            if (!entry.hasNext) entry.previous else last,
            newMap
        )
    }

    override fun contains(element: E): Boolean = hashMap.containsKey(element)

    override val size: Int get() = hashMap.size

    override fun iterator(): Iterator<E> = OrderedSetIterator(first, hashMap)
}
