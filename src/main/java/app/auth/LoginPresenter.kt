/*
 * Drives the login screen's network flow: it fetches a tenant's auth configuration, submits
 * username or SAML logins, and on success writes the session into SessionPrefs. attachView must
 * run first, because it sets the Context and the view that every callback reports to, and that
 * view has to be both a Context and a BaseActivity. Each request is enqueued with a BaseCallback
 * whose handlers turn bodies into view calls, failures into error messages, and a token refresh
 * into a resend. Login and SAML responses both end in storeSession, which either asks the view for
 * more input or stores tokens, user data and permissions and then signals completion.
 */
package app.auth

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import app.base.BaseActivity
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.model.DeviceResource
import app.model.GetAuthResponse
import app.model.LoginResource
import app.model.LoginResponse
import app.session.SessionPrefs
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.base.MvpBasePresenter
import app.contract.LoginView
import androidx.collection.ArrayMap
import retrofit2.Call
import retrofit2.Response
import com.google.gson.Gson
import java.util.Locale

class LoginPresenter : MvpBasePresenter<LoginView>() {

    /**
     * Set in attachView from the view itself and used for preferences, error text and each
     * BaseCallback, so any request made before attachView throws.
     */
    private lateinit var context: Context

    /**
     * Kept so cancelLogin can reach an in-flight login; each call to login overwrites it with the
     * newest request.
     */
    private var userLoginCall: Call<LoginResponse>? = null
    private lateinit var loginInteractor: LoginView
    private var userAuthCall: Call<GetAuthResponse>? = null
    private var samlLoginCall: Call<LoginResponse>? = null

    override fun attachView(mvpView: LoginView) {
        super.attachView(mvpView)
        // Unchecked cast: a view that is not a Context throws ClassCastException here.
        context = mvpView as Context
        this.loginInteractor = mvpView
    }

    /**
     * Cancels only the username login; auth-config and SAML requests keep running. Does nothing if
     * login was never called.
     */
    fun cancelLogin() {
        userLoginCall?.cancel()
    }

    private fun onLoginComplete(deviceResource: DeviceResource) {
        loginInteractor.loginComplete()
    }

    /**
     * Requests the auth configuration for a tenant and portal and hands the body to the view. A
     * 404 on a primary setup switches once to the single-domain host and retries.
     */
    fun fetchUserAuth(loginRequest: LoginResource) {
        val params = ArrayMap<String, String>()
        // tenant_name is sent only when non-empty. portal_name is always put (empty when null).
        if (!TextUtils.isEmpty(loginRequest.tenantName))
            params["tenant_name"] = loginRequest.tenantName.orEmpty()
        params["portal_name"] = loginRequest.portalName.orEmpty()
        params["app_code"] = "lgm"

        userAuthCall = ApiClient.create(GarbeVoInterface::class.java).getUserAuth(params)
        userAuthCall?.enqueue(object : BaseCallback<GetAuthResponse>(context) {

            override fun handleResponse(call: Any?, response: Response<GetAuthResponse>) {
                // A successful response with no body produces no view call.
                response.body()?.let {
                    loginInteractor.onAuthLoaded(it)
                }
            }

            override fun handleFailure(throwable: Throwable) {
                loginInteractor.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun handleApiError(call: Call<GetAuthResponse>, error: ApiError?) {
                // Defaults to false when the flag was never stored, which skips the fallback.
                val isPrimarySetup = SessionPrefs.getBoolean(
                    context,
                    "com.garlafen.garbevo_is_on_prim_setup_type", false
                )
                // Once on the single domain a further 404 is shown instead of retried.
                if (error != null && error.status == 404 && isPrimarySetup &&
                    !SessionPrefs.getBoolean(context, "com.garlafen.consoleflowis_single_domain", false)) {
                    // fallback to single domain flow to fetch user authentication config.
                    val host = SessionPrefs.getString(context, "com.garlafen.garbevo_host")
                    val baseUrl = "https://$host"
                    val mqttServer = "wss://$host:443"

                    // put single domain setup flag in shared preference
                    SessionPrefs.putBoolean(
                        context,
                        "com.garlafen.consoleflowis_single_domain",
                        true
                    )
                    // override shared preference values to use baseUrl and mqttServer
                    SessionPrefs.putString(context, "com.garlafen.garbevo_base_url", baseUrl)
                    SessionPrefs.putString(context, "com.garlafen.garbevo_mqtt_server", mqttServer)

                    // override base url and reset initialized service to use new baseUrl
                    CSFApp.setBaseUrl(baseUrl)
                    ApiClient.reset()
                    // Recursive retry with the same LoginResource; it reassigns userAuthCall to
                    // the new call.
                    fetchUserAuth(loginRequest)
                } else if (error != null) {
                    // A null ApiError matches neither branch, so the view gets no message.
                    loginInteractor.showApiError(error)
                }
            }

            override fun handleError(throwable: Throwable) {
                loginInteractor.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun onTokenRefreshed() {
                // After a token refresh the request is rebuilt from scratch and resent rather than
                // re-enqueued.
                fetchUserAuth(loginRequest)
            }
        })
    }

    /**
     * Submits credentials and passes the body to storeSession, which may call login again with the
     * same object.
     */
    fun login(loginRequest: LoginResource) {
        userLoginCall = ApiClient.create(GarbeVoInterface::class.java).userLogin(loginRequest)
        userLoginCall?.enqueue(object : BaseCallback<LoginResponse>(context, "user_login") {

            override fun handleResponse(call: Any?, response: Response<LoginResponse>) {
                response.body()?.let {
                    storeSession(it, loginRequest)
                }
            }

            override fun handleFailure(throwable: Throwable) {
                loginInteractor.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun handleApiError(call: Call<LoginResponse>, error: ApiError?) {
                if (error != null) {
                    loginInteractor.showApiError(error)
                }
            }

            override fun handleError(throwable: Throwable) {
                loginInteractor.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun onTokenRefreshed() {
                // Resends the same LoginResource, including any channel that storeSession set on
                // it.
                login(loginRequest)
            }
        })
    }

    /**
     * Suppresses the lint warning for reading Settings.Secure.ANDROID_ID below.
     */
    @SuppressLint("HardwareIds")
    private fun storeSession(response: LoginResponse, loginRequest: LoginResource) {

        // An empty or null token means the server wants more input, and the missing field says
        // which input.
        if (TextUtils.isEmpty(response.token)) {
            // Missing
            if (!TextUtils.isEmpty(response.missing)) {
                // For example, missing = "channel" sets channel to "sms" and resends, and that new
                // response comes back through storeSession.
                if (response.missing == "channel") {
                    // complete login
                    loginRequest.channel = "sms"
                    login(loginRequest)
                } else if (response.missing == "phone") {
                    (context as BaseActivity).toggleLoadingDialog(false)
                    loginInteractor.promptPhone(loginRequest)
                }
            } else {
                (context as BaseActivity).toggleLoadingDialog(false)
                // No token and no missing field is handled as a one-time-code step.
                loginInteractor.promptOtp(loginRequest)
            }
        } else {
            // save session
            val expires = response.expires
            SessionPrefs.putString(context, "access_token", response.token)
            SessionPrefs.putString(context, "refresh_token", response.refreshToken)
            // Stored as the server sent it; no conversion to an absolute time happens here.
            SessionPrefs.putLong(context, "expires", expires)
            // When user is null, these user fields pass null straight to SessionPrefs.
            SessionPrefs.putString(context, "user_id", response.user?.id)
            SessionPrefs.putString(context, "user_role", response.user?.role)
            // Only the first group's name is kept; later groups are ignored.
            if (response.user?.groups != null &&
                response.user?.groups!!.isNotEmpty()
            ) {
                // save user group name
                SessionPrefs.putString(
                    context,
                    "user_group_name", response.user?.groups?.get(0)?.name
                )
            }
            SessionPrefs.putString(context, "tenant_id", response.user?.tenantId)
            SessionPrefs.putString(context, "portal_id", response.user?.portalId)
            SessionPrefs.putString(context, "project_id", response.user?.projectId)

            // reset notification shared preferences
            SessionPrefs.resetNotificationSettings(context)

            // save user permissions in shared preference
            val groups = response.user?.groups
            if (groups != null && groups.isNotEmpty()) {
                // Permissions also come only from the first group. Each permissionId, lowercased
                // with the default locale, becomes its own boolean key set to true, so
                // "VIEW_ALERTS" is stored as key "view_alerts".
                val group = groups[0]
                val permissions = group.permissions
                if (permissions != null && permissions.isNotEmpty()) {
                    for (permission in permissions) {
                        SessionPrefs.putBoolean(
                            context,
                            permission.permissionId?.lowercase(Locale.getDefault()),
                            true
                        )
                    }
                }
            }

            // save user data
            SessionPrefs.putString(context, "user_data", Gson().toJson(response.user))

            // collect device info along with the refreshed fcm token
            val deviceResource = DeviceResource().apply {
                setOs("android")
                setOsVersion(Build.VERSION.RELEASE)
                setAppCode(context.getString(R.string.app_code))
                // ANDROID_ID is read from secure settings; since Android 8.0 it differs per app
                // signing key and per user.
                setDeviceId(Settings.Secure.getString(
                    context.contentResolver, Settings.Secure.ANDROID_ID
                ))
                setDeviceType(Build.MODEL)
                setManufacturer(Build.MANUFACTURER)
                // Read from preferences rather than requested from FCM, so it is whatever token
                // was last stored under this key.
                setToken(SessionPrefs.getString(context, "refreshed_fcm_token"))
            }
            // Ends the success path, so the view's loginComplete runs only after every preference
            // write above.
            onLoginComplete(deviceResource)
        }
    }

    /**
     * Exchanges a SAML code for a session; the response takes the same storeSession path as a
     * password login.
     */
    fun validateSamlCode(samlCode: String) {
        samlLoginCall = ApiClient.create(GarbeVoInterface::class.java).validateSAMLCode(samlCode)
        samlLoginCall?.enqueue(object : BaseCallback<LoginResponse>(context, "user_login") {

            override fun handleResponse(call: Any?, response: Response<LoginResponse>) {
                response.body()?.let {

                    // prepare dummy loginRequest object to pass to storeSession
                    val loginRequest = LoginResource()
                    // If the response has no token, storeSession's prompts and its channel resend
                    // receive this object, whose only set field is the username holding the SAML
                    // code.
                    loginRequest.username = samlCode

                    storeSession(it, loginRequest)
                }
            }

            override fun handleFailure(throwable: Throwable) {
                loginInteractor.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun handleApiError(call: Call<LoginResponse>, error: ApiError?) {
                if (error != null) {
                    loginInteractor.showApiError(error)
                }
            }

            override fun handleError(throwable: Throwable) {
                loginInteractor.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun onTokenRefreshed() {

            }
        })
    }
}
