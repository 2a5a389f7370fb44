package app.base

/**
 * Receives error messages in addition to plain messages
 */
interface MessageHandler : MessageReceiver {

    /**
     * Implementations must accept a null error as well as text.
     */
    fun showError(error: String?)
}
