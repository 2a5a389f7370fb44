/*
 * Maps a Provider to its current value; the result may be null.
 */
package provider

public interface ProviderResolver {
    public fun <T : Any> resolve(
        provider: Provider<T>
    ): T?
}
