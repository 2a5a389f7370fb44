package app.collections

/**
 * The neighbours of one element of an insertion-ordered PersistentSet. Links() has none and
 * Links(previous) has only a previous element.
 */
class Links(val previous: Any? = EndOfChain, val next: Any? = EndOfChain) {
    val hasPrevious: Boolean get() = previous !== EndOfChain

    val hasNext: Boolean get() = next !== EndOfChain

    fun withPrevious(newPrevious: Any?): Links = Links(newPrevious, next)

    fun withNext(newNext: Any?): Links = Links(previous, newNext)
}
