/*
 * Compose modifier element that receives a ProviderResolver through dispatch.
 */
package provider

import androidx.compose.ui.Modifier

public interface ProviderScope : Modifier.Element {
    public fun dispatch(
        resolver: ProviderResolver
    )
}
