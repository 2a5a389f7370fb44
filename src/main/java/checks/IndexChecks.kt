package checks

/**
 * Bounds checks for list views; the same rules and exceptions as the standard library's lists.
 */
internal object IndexChecks {
    /**
     * A range must lie within 0..size and must not run backwards. For size 5, (2, 5) passes,
     * (2, 6) throws IndexOutOfBoundsException and (3, 2) throws IllegalArgumentException.
     */
    fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
        if (fromIndex < 0 || toIndex > size) {
            throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
        }
        if (fromIndex > toIndex) {
            throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
        }
    }

    /**
     * An element index must lie within 0 until size.
     */
    fun checkElementIndex(index: Int, size: Int) {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
    }
}
