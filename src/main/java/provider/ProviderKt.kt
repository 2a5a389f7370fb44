/*
 * Builds a DefaultProvider from a factory for its default value.
 */
package provider

public fun <T : Any> create(
    defaultFactory: () -> T
): DefaultProvider<T> = DefaultProvider(defaultFactory)
