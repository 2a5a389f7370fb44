/*
 * Read-only list whose subList returns an ImmutableList view over the same source instead of a
 * copy.
 */
package persistent

import checks.IndexChecks

public interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {
    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> = SubList(this, fromIndex, toIndex)

    /**
     * Nested sublists re-base onto the original source, so offsets add up: subList(2, 8) then
     * subList(1, 3) reads source indices 3 and 4.
     */
    private class SubList <out E>(
        private val source: ImmutableList<E>,
        private val fromIndex: Int,
        private val toIndex: Int
    ) : AbstractList<E>(), ImmutableList<E> {
        private val subSize: Int

        init {
            // Bounds are checked once at creation; get then only checks the index against subSize.
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, source.size)
            this.subSize = toIndex - fromIndex
        }

        override val size: Int get() = subSize

        override fun get(index: Int): E {
            IndexChecks.checkElementIndex(index, subSize)
            return source[fromIndex + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, this.subSize)
            return SubList(source, this.fromIndex + fromIndex, this.fromIndex + toIndex)
        }
    }
}
