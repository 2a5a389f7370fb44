/*
 * Ascending Int range with step 1, built on IntProgression, that exposes first and last as
 * ClosedRange's start and endInclusive.
 */
package app.range

/**
 * A range of values of type `Int`.
 */
class IntRange(start: Int, endInclusive: Int): IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    /**
     * All empty ranges are equal and hash to -1; for example, IntRange(5, 2) equals EMPTY, which
     * is 1..0.
     */
    override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    operator fun contains(value: Int): Boolean = first <= value && value <= last

    override val start: Int
        get() = first

    override val endInclusive: Int
        get() = last


    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
