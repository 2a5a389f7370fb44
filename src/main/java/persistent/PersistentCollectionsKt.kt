/*
 * Factory functions returning empty persistent map, list and set instances from the hashmap,
 * vector and hashset implementations.
 */
package persistent

import hashmap.PersistentHashMap
import hashset.PersistentHashSet
import vector.PersistentVector

public fun <K, V> persistentMapOf(): PersistentMap<K, V> = PersistentHashMap.EMPTY.empty()

public fun <E> persistentListOf(): PersistentList<E> = PersistentVector.emptyVector()

public fun <E> persistentSetOf(): PersistentSet<E> = PersistentHashSet.EMPTY.empty()
