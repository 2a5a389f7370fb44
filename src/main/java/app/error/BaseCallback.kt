package app.error

import android.content.Context
import android.content.Intent
import app.base.BaseActivity
import app.model.TokenResource
import app.model.TokenResponse
import app.session.SessionPrefs
import app.ui.util.Logger
import com.garlafen.csf.CSFApp
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.activity.LoginActivity
import com.google.gson.Gson
import mqtt.MQTTManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback shared by all API calls.
 * - success: [handleResponse] with the body and the response;
 * - error reply: the body is parsed into an [ApiError] for [handleApiError]; a body that cannot be
 *   parsed goes to [handleError];
 * - 401 on a call that sent the session token: the token is refreshed (POST api/v1/user/token),
 *   stored, and [onTokenRefreshed] lets the caller issue its request again; a refused refresh logs
 *   the user out;
 * - no reply at all: [handleFailure].
 * With isVisible, an activity context shows its loading dialog until the reply arrives.
 */
abstract class BaseCallback<T>(
    context: Context,
    private val isVisible: Boolean = true,
    private val requestTag: String? = null
) : Callback<T> {

    private val callbackContext: Context = context

    constructor(context: Context, requestTag: String?) : this(context, true, requestTag)

    init {
        if (isVisible) (callbackContext as? BaseActivity)?.toggleLoadingDialog(true)
    }

    abstract fun handleResponse(data: Any?, response: Response<T>)

    abstract fun handleApiError(call: Call<T>, error: ApiError?)

    abstract fun handleFailure(t: Throwable)

    abstract fun handleError(t: Throwable)

    abstract fun onTokenRefreshed()

    override fun onResponse(call: Call<T>, response: Response<T>) {
        hideLoading()
        if (response.isSuccessful) {
            handleResponse(response.body(), response)
            return
        }
        if (response.code() == 401 && call.request().header(TOKEN_HEADER) != null) {
            Logger.forTag(TAG).info("token expired, refreshing " + (requestTag ?: ""))
            refreshToken()
            return
        }
        val error: ApiError
        try {
            val body = response.errorBody()?.string()
            error = (if (body.isNullOrEmpty()) null else Gson().fromJson(body, ApiError::class.java))
                ?: ApiError()
        } catch (e: Exception) {
            handleError(e)
            return
        }
        if (error.status == null) error.status = response.code()
        handleApiError(call, error)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        hideLoading()
        handleFailure(t)
    }

    private fun hideLoading() {
        if (isVisible) (callbackContext as? BaseActivity)?.toggleLoadingDialog(false)
    }

    private fun refreshToken() {
        val resource = TokenResource()
        resource.grantType = "refresh_token"
        resource.refreshToken = SessionPrefs.getString(callbackContext, "refresh_token")
        ApiClient.create(GarbeVoInterface::class.java).refreshToken(resource)
            .enqueue(object : Callback<TokenResponse> {
                override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                    val token = response.body()
                    if (response.isSuccessful && token?.accessToken != null) {
                        SessionPrefs.putString(callbackContext, "access_token", token.accessToken)
                        if (token.refreshToken != null) {
                            SessionPrefs.putString(callbackContext, "refresh_token", token.refreshToken)
                        }
                        val expires = token.expiresIn
                        if (expires != null) SessionPrefs.putLong(callbackContext, "expires", expires)
                        onTokenRefreshed()
                    } else {
                        logout()
                    }
                }

                override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                    handleFailure(t)
                }
            })
    }

    /**
     * The session can no longer be renewed: it is cleared here (the server already refused it),
     * MQTT and the inactivity timer stop, and the login screen opens in a new task.
     */
    private fun logout() {
        SessionPrefs.clearSession(callbackContext)
        SessionPrefs.resetNotificationSettings(callbackContext)
        MQTTManager.getInstance()?.let {
            it.disconnectOnEmpty = true
            it.unsubscribeAll()
        }
        (callbackContext.applicationContext as? CSFApp)?.cancelActivityTimer()
        val intent = Intent(callbackContext, LoginActivity::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        callbackContext.startActivity(intent)
    }

    companion object {
        private const val TOKEN_HEADER = "X-Mystq-Token"
        private val TAG = "com.garlafen.garbevo" + BaseCallback::class.java.simpleName
    }
}
