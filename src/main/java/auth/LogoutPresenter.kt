/*
 * Revokes the stored refresh token on the server, and only after that call succeeds clears the
 * local session and either notifies the attached LogoutView or opens the login screen itself.
 * logout is the entry point and calls revokeToken. revokeToken reads both tokens from
 * SessionPrefs, sends them through deleteRefreshToken, and handles the outcome in a BaseCallback.
 * Built from a plain Context, the presenter has no view, so it navigates on success and shows no
 * errors. After a token refresh the whole revocation runs again.
 */
package auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.TokenResource
import app.session.SessionPrefs
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.csf.ui.base.MvpBasePresenter
import retrofit2.Call
import retrofit2.Response

/**
 * Presenter for handling logout logic.
 */
class LogoutPresenter : MvpBasePresenter<LogoutView> {
    private var view: LogoutView? = null
    private val context: Context
    /**
     * The Activity must also implement LogoutView, otherwise this cast throws ClassCastException
     * during construction.
     */
    constructor(baseMvpView: Activity) : super() {
        this.context = baseMvpView
        this.view = baseMvpView as LogoutView
    }

    /**
     * view stays null here, so success always navigates to LoginActivity and error messages are
     * dropped.
     */
    constructor(context: Context) : super() {
        this.context = context
    }


    /**
     * Revokes the refresh token on the server and clears the local session.
     */
    private fun revokeToken() {
        val refreshToken =
            SessionPrefs.getString(context, "refresh_token")
        val accessToken = SessionPrefs.getString(context, "access_token")
        val token = TokenResource()
        val refreshTokens: MutableList<String> = ArrayList()
        // Without a stored refresh token the request carries an empty list.
        if (refreshToken != null) refreshTokens.add(refreshToken)
        token.refreshTokens = refreshTokens

        // Without an access token no request is made, so the session is left untouched and nothing
        // is reported.
        if (accessToken != null) {
            val service = ApiClient.createService(
                GarbeVoInterface::class.java
            )
            val call = service.deleteRefreshToken(accessToken, token)
            call.enqueue(object : BaseCallback<Void?>(context, false) {
                override fun handleResponse(
                    result: Any?,
                    response: Response<Void?>
                ) {
                    // The session is cleared before any navigation, so the login screen starts
                    // with no stored tokens.
                    SessionPrefs.clearSession(context)
                    SessionPrefs.resetNotificationSettings(context)
                    this@LogoutPresenter.onLoggedOut(context)
                    if (view!= null) {
                        view?.onLogoutSuccess()
                    } else
                    {
                        val intent = Intent(context, LoginActivity::class.java)
                        // From an Activity the flags clear the whole task, so Back cannot return
                        // to signed-in screens. A non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK for Android to start an activity at all.
                        if (context is Activity) {
                            intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        if (context is Activity) {
                            (context as Activity).finish()
                        }
                    }
                }

                override fun handleFailure(t: Throwable) {
                    view?.showMessage(ErrorHandler.getErrorMessage(t, context))
                }

                override fun handleApiError(
                    call: Call<Void?>,
                    error: ApiError?
                ) {
                    // Only the first extracted error message is shown, and only when a view
                    // exists.
                    if (view == null || error == null) return

                    val errors = error.extractErrors()
                    errors?.firstOrNull()?.message?.let { view?.showMessage(it) }
                }

                override fun handleError(t: Throwable) {
                    view?.showMessage(ErrorHandler.getErrorMessage(t, context))
                }

                override fun onTokenRefreshed() {
                    // revokeToken reads both tokens from SessionPrefs again, so the retry uses the
                    // refreshed access token.
                    revokeToken() // Retry token revocation after refresh
                }
            })
        }
    }

    /**
     * Public method to execute logout.
     */
    fun logout() {
        revokeToken()
    }
}
