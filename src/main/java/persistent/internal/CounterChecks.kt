package persistent.internal

internal object CounterChecks {
    /**
     * Called before an iterator hands out its next element.
     */
    fun checkHasNext(hasNext: Boolean) {
        if (!hasNext) throw NoSuchElementException()
    }
}
