package app.range

/**
 * A closed range of float values.
 *
 * @property start The minimum value in the range.
 * @property endInclusive The maximum value in the range.
 */
internal class ClosedFloatRange(override val start: Float, override val endInclusive: Float): ClosedRange<Float> {
    /**
     * All empty ranges are equal; for example, 2f..1f equals 5f..0f.
     */
    override fun equals(other: Any?): Boolean {
        return other is ClosedFloatRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)
    }

    /**
     * This is written as a negation so that a NaN bound makes the range empty, because NaN
     * comparisons are false.
     */
    fun isEmpty(): Boolean = !(start <= endInclusive)

    /**
     * All empty ranges hash to -1 so that hashing agrees with equals.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

    override fun toString(): String {
        return "$start..$endInclusive"
    }
}
