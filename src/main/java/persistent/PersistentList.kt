/*
 * List whose add, remove and set operations return a new PersistentList and leave this one
 * unchanged.
 */
package persistent

public interface PersistentList<E> : ImmutableList<E>, ImmutableCollection<E> {
    public fun add(index: Int, element: E): PersistentList<E>
    public fun add(element: E): PersistentList<E>
    public fun addAll(elements: Collection<E>): PersistentList<E>

    /**
     * The builder allows batch edits as a MutableList; build turns the result back into a
     * PersistentList.
     */
    public interface Builder<E> : MutableList<E>, MutableCollection<E> {
        public fun build(): PersistentList<E>
    }

    public fun builder(): Builder<E>

    public fun removeAt(index: Int): PersistentList<E>
    public fun removeIf(predicate: (E) -> Boolean): PersistentList<E>
    public fun remove(element: E): PersistentList<E>
    public fun removeAll(elements: Collection<E>): PersistentList<E>
    public fun set(index: Int, element: E): PersistentList<E>
}
