package app.input

/**
 * Read side of the current input mode.
 */
interface InputModeSource {
  fun getMode(): InputMode
}
