/*
 * Holds an optional ThemeState in Compose state, starting as null, and exposes it read-only.
 */
package app.theme

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.sync.Mutex

class StateHolder {
    private val mutex = Mutex()
    private val state = mutableStateOf<ThemeState?>(null)

    val currentState: ThemeState?
        get() = state.value
}
