/*
 * Receives the outcomes of PhoneUpdatePresenter's phone change: success, an OTP prompt, API errors
 * or messages.
 */
package auth

import app.base.MessageReceiver
import app.error.ApiError
import app.model.LoginResource

interface PhoneUpdateView : MessageReceiver {
    fun showError(error: String?)
    fun showPhoneSuccess(login: LoginResource?)
    fun showPhoneRequired(login: LoginResource?)
    fun showLoginResponse(error: ApiError?)

}
