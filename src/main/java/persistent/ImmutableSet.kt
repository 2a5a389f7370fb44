/*
 * Read-only set type joining Set with the ImmutableCollection marker.
 */
package persistent

public interface ImmutableSet<out E> : Set<E>, ImmutableCollection<E>
