package app.collections

/**
 * Stands for a missing neighbour in Links: before the first element and after the last one.
 */
internal object EndOfChain
