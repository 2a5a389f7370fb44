/*
 * Marker read-only collection type that ImmutableList and ImmutableSet extend.
 */
package persistent

public interface ImmutableCollection<out E> : Collection<E>
