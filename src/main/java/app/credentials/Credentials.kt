package app.credentials

/**
 * A user name and password pair (the project admin's, or the device's). modified is true when the
 * pair was rebuilt from what the user typed, false when it holds the stored values.
 */
data class Credentials(
    var userName: String,
    var password: String,
    var modified: Boolean = false
)
