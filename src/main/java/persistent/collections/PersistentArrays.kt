package persistent.collections

/**
 * Inserts a key-value pair into an array at a specified index.
 *
 * @param K The type of the key.
 * @param V The type of the value.
 * @param array The original array.
 * @param index The index at which to insert the key-value pair.
 * @param key The key to insert.
 * @param value The value to insert.
 * @return A new array with the key-value pair inserted.
 */
fun <K, V> insertPair(array: Array<Any?>, index: Int, key: K, value: V): Array<Any?> = copyWithPairInserted(array, index, key, value)

/**
 * Removes a key-value pair from an array at a specified index.
 *
 * @param array The original array.
 * @param index The index of the key to remove.
 * @return A new array with the key-value pair removed.
 */
fun removePair(array: Array<Any?>, index: Int): Array<Any?> = copyWithoutPair(array, index)

/**
 * Removes an item from an array at a specified index.
 *
 * @param array The original array.
 * @param index The index of the item to remove.
 * @return A new array with the item removed.
 */
fun removeItem(array: Array<Any?>, index: Int): Array<Any?> = copyWithoutItem(array, index)

/**
 * Removes a key-value pair from an array and inserts a node.
 *
 * @param array The original array.
 * @param keyIndex The index of the key of the pair to remove.
 * @param nodeIndex The index in the original array before which the node is placed; the node ends up at nodeIndex - 2.
 * @param node The node to insert.
 * @return A new array with the key-value pair removed and the node inserted.
 */
fun replaceWithNode(array: Array<Any?>, keyIndex: Int, nodeIndex: Int, node: TrieNode<*, *>): Array<Any?> =
    copyWithNode(array, keyIndex, nodeIndex, node)

/**
 * Removes the item at one index and inserts a key-value pair at another, not later, index.
 *
 * @param array The original array.
 * @param insertionIndex The index of the item to remove.
 * @param itemCount The index at which to insert the key-value pair.
 * @param key The key to insert.
 * @param value The value to insert.
 * @return A new array, one element longer, with the item removed and the key-value pair inserted.
 */
fun insertPairAt(array: Array<Any?>, insertionIndex: Int, itemCount: Int, key: Any?, value: Any?): Array<Any?> =
    copyWithPairAt(array, insertionIndex, itemCount, key, value)

/**
 * Takes the five hash bits starting at shift, giving 0..31. For hash 100, shift 0 gives 4 and
 * shift 5 gives 3.
 */
fun hashFragment(hash: Int, shift: Int) = (hash shr shift) and 0x1f

/**
 * index must be in 0..array.size, and elements from index on move two slots right. Example: [a, b,
 * c] at index 1 gives [a, k, v, b, c].
 */
private fun<K,V> copyWithPairInserted(array: Array<Any?>, index: Int, key: K, value: V): Array<Any?> {
    val newArray = arrayOfNulls<Any?>(array.size+2)
    array.copyInto(newArray, endIndex = index)
    array.copyInto(newArray, destinationOffset = index+2, startIndex = index, endIndex = array.size)
    newArray[index] = key
    newArray[index + 1] = value
    return newArray
}

/**
 * Requires index + 2 <= array.size. Example: [k1, v1, k2, v2] at index 0 gives [k2, v2].
 */
private fun copyWithoutPair(array: Array<Any?>, index: Int): Array<Any?> {
    val newArray = arrayOfNulls<Any?>(array.size -2)
    array.copyInto(newArray, endIndex = index)
    array.copyInto(newArray, destinationOffset = index, startIndex = index + 2, endIndex = array.size)
    return newArray
}

private fun copyWithoutItem(array: Array<Any?>, index: Int): Array<Any?> {
    val newArray = arrayOfNulls<Any?>(array.size -1)
    array.copyInto(newArray, endIndex = index)
    array.copyInto(newArray, destinationOffset = index, startIndex = index + 1, endIndex = array.size)
    return newArray
}

/**
 * Requires keyIndex + 2 <= nodeIndex. The result is one shorter, since two slots are dropped and
 * one is added. Example: [k, v, x, n] with keyIndex 0 and nodeIndex 3 gives [x, node, n].
 */
private fun copyWithNode(
    array: Array<Any?>,
    keyIndex: Int,
    nodeIndex: Int,
    node: TrieNode<*, *>
): Array<Any?> {
    val newNodeIndex = nodeIndex - 2 //for key and value
    val newArray = arrayOfNulls<Any?>(array.size - 2 + 1)
    array.copyInto(newArray, endIndex = keyIndex)
    array.copyInto(newArray, destinationOffset = keyIndex, startIndex = keyIndex + 2, endIndex = nodeIndex)
    newArray[newNodeIndex] = node
    array.copyInto(newArray, destinationOffset = newNodeIndex + 1, startIndex = nodeIndex, endIndex = array.size)
    return newArray
}

private fun<K,V> copyWithPairAt(
    array: Array<Any?>,
    insertionIndex: Int,
    itemCount: Int,
    key: K,
    value: V
): Array<Any?> {
    // Requires itemCount <= insertionIndex. Example: [a, b, X, c] with itemCount 1 and
    // insertionIndex 2 gives [a, k, v, b, c].
    val newArray = array.copyOf(array.size + 1)
    // Works in place on the padded copy, tail first. Moving the middle run first would overwrite
    // insertionIndex + 1 before the tail reads it.
    newArray.copyInto(newArray, destinationOffset = insertionIndex + 2, startIndex = insertionIndex + 1, endIndex = array.size)
    newArray.copyInto(newArray, destinationOffset = itemCount + 2, startIndex = itemCount, endIndex = insertionIndex)
    newArray[itemCount] = key
    newArray[itemCount + 1] = value
    return newArray
}
