/*
 * Keeps the current input mode in Compose state, so composables that read getMode recompose after
 * setMode.
 */
package app.input

import androidx.compose.runtime.mutableStateOf

class InputModeState(
  mode: InputMode,
  private val validator: (InputMode) -> Boolean,
) : InputModeSource {

  private val state = mutableStateOf(mode)

  fun setMode(mode: InputMode) {
    this.state.value = mode
  }

  override fun getMode(): InputMode = state.value
}
