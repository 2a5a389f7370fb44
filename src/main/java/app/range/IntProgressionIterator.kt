package app.range

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
internal class IntProgressionIterator(first: Int, last: Int, private val step: Int): IntIterator() {
    private val end = last

    /**
     * The iterator is empty when the step points away from last; for example, 5 to 1 with step 1.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last

    private var next = if (hasNext) first else end

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Iteration ends only when a value equals last exactly, so last must be first plus whole
        // steps. For example, 1, 4, 7 for step 3.
        if (value == end) {
            // Any call after last has been returned, or on an empty iterator, throws.
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
