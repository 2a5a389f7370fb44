package provider

import modifier.Modifier

public interface ProviderElement<out T : Any> : Modifier.Element {
    public val key: DefaultProvider<@UnsafeVariance T>
    public val value: @UnsafeVariance T
}
