package app.view

/**
 * What ForgotPasswordPresenter reports. The implementer must also be a Context.
 */
interface ForgotPasswordView {

    /** The reset e-mail was sent; the message is the server's reply text, if any. */
    fun showEmailSent(message: String?)

    fun showAlert(message: String)
}
