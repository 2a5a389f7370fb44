/*
 * Sends a forgot-password request for a user, tenant and portal, and reports the result to the
 * view. forgotPassword creates the service, enqueues the call, and the callback routes success to
 * showEmailSent and any failure or API error to showAlert. The view must also be a Context,
 * because the presenter uses it to read strings and error messages.
 */
package app.auth

import android.content.Context
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorDetail
import app.error.ErrorHandler
import app.error.extractErrors
import app.view.ForgotPasswordView
import com.garlafen.garbevo.R
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.base.MvpBasePresenter
import retrofit2.Call
import retrofit2.Response

class ForgotPasswordPresenter(
    var view: ForgotPasswordView
) : MvpBasePresenter<ForgotPasswordView>() {

    /**
     * The cast throws ClassCastException at construction if the view is not also a Context.
     */
    var context: Context = view as Context

    fun forgotPassword(userName: String, tenantName: String, portalName: String) {

        val retrofit: GarbeVoInterface = ApiClient.create(GarbeVoInterface::class.java)

        val call = retrofit.forgotPassword(userName, tenantName, portalName)

        call.enqueue(object : BaseCallback<ErrorDetail>(context, "forgot_password") {

            override fun onTokenRefreshed() {
            }

            override fun handleResponse(data: Any?, response: Response<ErrorDetail>) {
                view.showEmailSent(response.body()?.message)
            }

            override fun handleError(throwable: Throwable) {
                view.showAlert(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun handleApiError(apiCall: Call<ErrorDetail>, error: ApiError?) {
                var message = ""

                // An alert appears only when the error yields at least one detail; a null error or
                // an empty list shows nothing.
                if (!error?.extractErrors().isNullOrEmpty()) {
                    message = error.extractErrors().first().message.orEmpty()

                    // NO_TENANT and NO_USER replace the server's message with one local string, so
                    // the user sees the same text for either case.
                    when (error.code) {

                        "NO_TENANT", "NO_USER" -> {
                            message = context.getString(R.string.error_code_forgot_password_no_user)
                        }
                    }

                    view.showAlert(message)
                }
            }

            override fun handleFailure(throwable: Throwable) {
                view.showAlert(ErrorHandler.getErrorMessage(throwable, context))
            }
        })
    }
}
