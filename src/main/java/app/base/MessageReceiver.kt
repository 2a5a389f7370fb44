package app.base

/**
 * receiver to receive the message feedbacks [showMessage]
 */
interface MessageReceiver {

    /**
     * BaseActivity shows each message as a snackbar on its own screen.
     */
    fun showMessage(message: String)
}
