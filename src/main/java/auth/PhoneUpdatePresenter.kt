/*
 * Sends a phone-number change to the server in two steps: first the new number on its own, then
 * the OTP on its own. Each outcome is reported to the PhoneUpdateView. updatePhone builds a fresh
 * LoginResource from the caller's data. After success it calls showPhoneSuccess when the caller
 * supplied an OTP, and showPhoneRequired otherwise. API errors go to showLoginResponse unchanged,
 * other errors become text, and a token refresh resends the same input.
 */
package auth

import android.content.Context
import android.text.TextUtils
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorDetail
import app.error.ErrorHandler
import app.model.LoginResource
import app.session.SessionPrefs
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.base.MvpBasePresenter
import retrofit2.Call
import retrofit2.Response

class PhoneUpdatePresenter(private val context: Context) :
    MvpBasePresenter<PhoneUpdateView>() {
    /**
     * The Context must implement PhoneUpdateView, or construction fails with ClassCastException.
     */
    private val view: PhoneUpdateView = context as PhoneUpdateView


    fun updatePhone(loginResource: LoginResource) {
        var call: Call<ErrorDetail>? = null
        val request = LoginResource()
        // With both an OTP and a phone, only the OTP is sent. With only a phone, only the phone is
        // sent. With only an OTP, neither field is set, so an empty request goes out.
        if (!TextUtils.isEmpty(loginResource.otp) && !TextUtils.isEmpty(loginResource.phone)) {
            request.phone = null
            request.otp = loginResource.otp
        } else if (!TextUtils.isEmpty(loginResource.phone)) {
            request.phone = loginResource.phone
        }
        val accessToken: String? =
                SessionPrefs.getString(context, "access_token")
        // Without an access token, call stays null, nothing is sent and the view receives no
        // callback.
        if (accessToken != null)
            call = ApiClient.createService(GarbeVoInterface::class.java)
                .updateUserPhone(accessToken, request)

        call?.enqueue(
                object : BaseCallback<ErrorDetail?>(context) {
                    override fun handleResponse(
                            result: Any?,
                            response: Response<ErrorDetail?>
                    ) {
                        // The branch is chosen from the caller's otp, not from the request, so an
                        // OTP-only input still ends in showPhoneSuccess.
                        if (!TextUtils.isEmpty(loginResource.otp)) {
                            view.showPhoneSuccess(loginResource)
                        } else {
                            view.showPhoneRequired(loginResource)
                        }
                    }

                    override fun handleFailure(t: Throwable) {
                        view.showError(ErrorHandler.getErrorMessage(t, context))
                    }

                    override fun handleApiError(
                            call: Call<ErrorDetail?>,
                            error: ApiError?
                    ) {
                        view.showLoginResponse(error)
                    }

                    override fun handleError(t: Throwable) {
                        view.showError(ErrorHandler.getErrorMessage(t, context))
                    }

                    override fun onTokenRefreshed() {
                        updatePhone(loginResource)
                    }
                }
        )
    }

}
