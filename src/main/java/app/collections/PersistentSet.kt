package app.collections

import persistent.g_2
import persistent.collections.d_2
import app.collections.a_2
import app.collections.c_2
import ob.h_2

/**
 * Persistent set that keeps insertion order by linking each element's entry
 * in a persistent hash map to its neighbours.
 */
class PersistentSet<E>(
    private val first: Any?,
    private val last: Any?,
    private val hashMap: d_2<E, a_2>
) : h_2<E>(), g_2<E> {

    companion object {
        private val EMPTY: PersistentSet<Any?> =
            PersistentSet(i1.c_2.a, i1.c_2.a, d_2.p.a())

        fun <E> emptySet() : g_2<E> {
            @Suppress("UNCHECKED_CAST")
            return EMPTY as g_2<E>
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun add(element: E): g_2<E> {
        // Adding an element that is already present returns this same instance, so the element
        // keeps its first insertion position.
        if (hashMap.containsKey(element)) return this
        return if (isEmpty()) {
            // A set with one element has that element as both first and last.
            PersistentSet(element, element, hashMap.v(element, a_2()))
        } else {
            // The !! relies on last always having an entry in hashMap whenever the set is
            // non-empty.
            val lastEntry = hashMap[last as E]!!
            val newMap = hashMap
                .v(last as E, lastEntry.e(element))
                .v(element, a_2(last))
            PersistentSet(first, element, newMap)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun remove(element: E): g_2<E> {
        // Removing an absent element returns this same instance.
        val entry = hashMap[element] ?: return this
        var newMap = hashMap.w(element)
        if (entry.b()) {
            val nextEntry = newMap[entry.d() as E]!!
            newMap = newMap.v(entry.d() as E, nextEntry.e(entry.c()))
        }
        if (entry.a()) {
            val prevEntry = newMap[entry.c() as E]!!
            newMap = newMap.v(entry.c() as E, prevEntry.f(entry.d()))
        }
        return PersistentSet(
            if (!entry.b()) entry.c() else first,
            if (!entry.a()) entry.d() else last,
            newMap
        )
    }

    override fun contains(element: E): Boolean = hashMap.containsKey(element)

    override val size: Int get() = hashMap.size

    override fun iterator(): Iterator<E> = c_2(first, hashMap)
}
