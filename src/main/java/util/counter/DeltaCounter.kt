/*
 * Holds a mutable count that add raises by any amount.
 */
package util.counter

data class DeltaCounter(
    var count: Int = 0
) {
    /**
     * Int addition wraps around: 2147483647 plus 1 gives -2147483648.
     */
    fun add(amount: Int) {
        count += amount
    }
}
