/*
 * Concrete Provider that passes its default factory straight to the base class.
 */
package provider

public class DefaultProvider<T : Any>(
    defaultFactory: () -> T
) : Provider<T>(defaultFactory)
