package app.range

/**
 * A progression of values of type `Int`, from first by step up to last.
 */
open class IntProgression(start: Int, endInclusive: Int, private val step: Int) {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    val first: Int = start

    /**
     * The last value reached from first in whole steps; for 1 to 8 by 3 it is 7. Differences are
     * taken as Long so that wide ranges do not overflow.
     */
    val last: Int = when {
        step > 0 && start < endInclusive -> endInclusive - ((endInclusive.toLong() - start) % step).toInt()
        step < 0 && start > endInclusive -> endInclusive + ((start.toLong() - endInclusive) % -step.toLong()).toInt()
        else -> endInclusive
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
