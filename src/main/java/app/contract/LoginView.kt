package app.contract

import app.error.ApiError
import app.model.GetAuthResponse
import app.model.LoginResource

/**
 * What LoginPresenter reports to the login screen. The implementer must also be a Context (the
 * presenter casts it) and a BaseActivity (for the loading dialog).
 */
interface LoginView {

    /** The session is stored; the signed-in screens can open. */
    fun loginComplete()

    /** The tenant's auth mode was resolved. */
    fun onAuthLoaded(getAuthResponse: GetAuthResponse)

    fun showError(message: String)

    fun showApiError(error: ApiError)

    /** The server needs a phone number before it can send a code. */
    fun promptPhone(loginResource: LoginResource)

    /** The server sent a one-time code to be entered. */
    fun promptOtp(loginResource: LoginResource)
}
