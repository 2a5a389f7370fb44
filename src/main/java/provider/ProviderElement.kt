/*
 * Compose modifier element pairing a DefaultProvider key with a supplied value.
 */
package provider

import androidx.compose.ui.Modifier

public interface ProviderElement<out T : Any> : Modifier.Element {
    public val key: DefaultProvider<@UnsafeVariance T>
    public val value: @UnsafeVariance T
}
