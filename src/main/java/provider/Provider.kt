/*
 * Sealed key type whose subclasses carry a factory for a default value.
 */
package provider

public sealed class Provider<T : Any>(
    public val defaultFactory: () -> T
)
