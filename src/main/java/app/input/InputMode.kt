package app.input

/**
 * Used to store the current user input type.
 *
 * @property Touch the user is using touch (ex. a touch screen).
 * @property Keyboard the user is using a keyboard.
 */

@JvmInline
value class InputMode private constructor(val value: Int) {

  /**
   * Only the two companion values have names; any other value prints "Error".
   */
  override fun toString(): String = when {
    this == Touch -> "Touch"
    this == Keyboard -> "Keyboard"
    else -> "Error"
  }

  companion object {
    val Touch = InputMode(1)

    val Keyboard = InputMode(2)
  }
}
