package app.ui.modifier

import provider.Provider
import provider.ProviderElement

/**
 * Wrapper whose modifier provides a value for a single key: reads of that key return the
 * provided value, all other reads are handled by the base class.
 */
class ModifierLocalWrapper<T>(wrapped: Wrapper, modifier: ProviderElement<T>) :
    BaseWrapper<ProviderElement<T>>(wrapped, modifier) {
    /**
     * Unchecked under erasure; the cast relies on a key equal to modifierLocal holding a value of
     * type V.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <V> readModifierLocal(modifierLocal: Provider<V>): V =
        if (getModifier().key == modifierLocal) {
            getModifier().value as V
        } else {
            // Any key this wrapper does not provide is resolved by the base class.
            super.readModifierLocal(modifierLocal)
        }
}
