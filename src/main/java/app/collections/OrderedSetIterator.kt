package app.collections

import persistent.internal.CounterChecks

/**
 * Walks an insertion-ordered set from its first element along each element's next link.
 */
internal class OrderedSetIterator<E>(
    private var nextElement: Any?,
    private val map: Map<E, Links>
) : Iterator<E> {
    override fun hasNext(): Boolean = nextElement !== EndOfChain

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {
        CounterChecks.checkHasNext(hasNext())
        val element = nextElement as E
        // An element whose hash code changed after it was added can no longer be found.
        nextElement = (map[element] ?: throw ConcurrentModificationException()).next
        return element
    }
}
