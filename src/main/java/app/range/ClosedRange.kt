package app.range

/**
 * A range of values of type `T`.
 */
interface ClosedRange<T: Comparable<T>> {
    /**
     * The minimum value in the range.
     */
    val start: T

    /**
     * The maximum value in the range.
     */
    val endInclusive: T
}
