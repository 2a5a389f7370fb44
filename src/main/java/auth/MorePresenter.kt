/*
 * Loads the signed-in user's profile and records the permission flags of the user's first group.
 * It then loads the tenant, stores the user as JSON and shows both on the ProfileView. The chain
 * is loadUserProfile, then loadTenantDetails, and each request is skipped when no access token is
 * stored. confirmLogout asks for confirmation, then either opens a SAML logout page through the
 * caller's launcher or clears cookies and hands off to LogoutPresenter. Each callback repeats its
 * own request after a token refresh, and profileCall keeps the latest profile request so it can be
 * cancelled.
 */
package auth

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.TokenResource
import app.model.UserResource
import app.session.SessionPrefs
import app.ui.util.AlertDialogs
import app.ui.util.AppUtils
import com.garlafen.garbevo.R
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.activity.WebViewActivity
import com.garlafen.csf.ui.base.MvpBasePresenter
import com.garlafen.csf.ui.fragment.MoreFragment
import retrofit2.Call
import retrofit2.Response
import com.google.gson.Gson
import app.tenant.TenantResponse
import java.util.Locale

/**
 * Presenter for managing profile, logout, and related user actions.
 */
class MorePresenter : MvpBasePresenter<ProfileView> {
    /**
     * Set by both constructors and by attachView; callbacks report to whichever view was assigned
     * last.
     */
    var view: ProfileView? = null
        private set
    /**
     * Replaced by each loadUserProfile call, so cancelProfileRequest reaches only the most recent
     * profile request.
     */
    private var profileCall: Call<UserResource>? = null
    private var tenantCall: Call<TenantResponse>? = null
    private val context: Context


    /**
     * The view must also be a Context, such as an Activity, or this cast throws
     * ClassCastException.
     */
    constructor(baseMvpView: ProfileView) : super() {
        this.context = baseMvpView as Context
        view = baseMvpView
    }

    /**
     * requireContext throws IllegalStateException if the fragment is not attached yet, so build
     * this presenter after attachment.
     */
    constructor(baseMvpView: MoreFragment) : super() {
        this.context = baseMvpView.requireContext()
        view = baseMvpView
    }

    /**
     * The view is also kept in the local field, because all callbacks here read that field.
     */
    override fun attachView(mvpView: ProfileView) {
        super.attachView(mvpView)
        this.view = mvpView
    }

    /**
     * For an enqueued call, Retrofit reports the cancellation to the callback's failure path;
     * cancelling a finished call has no effect.
     */
    fun cancelProfileRequest() {
        profileCall?.let { call ->
            if (call != null) {
                call.cancel()
            }
        }
    }

    /**
     * Does nothing unless an access token is stored and the user has a tenantId; a null user from
     * a failed profile body ends here.
     */
    fun loadTenantDetails(user: UserResource?) {
        val accessToken =
            SessionPrefs.getString(context, "access_token")
        if (accessToken != null && user != null) {
            val tenantId = user.tenantId
            if (tenantId != null) {
                val service = ApiClient.createService(
                    GarbeVoInterface::class.java
                )
                tenantCall = service.getTenantDetails(accessToken, tenantId)
                if (tenantCall != null) {
                    tenantCall!!.enqueue(object : BaseCallback<TenantResponse?>(context, false) {
                        override fun handleResponse(
                            result: Any?,
                            response: Response<TenantResponse?>
                        ) {
                            val tenant: TenantResponse? =
                                response.body()
                            // The user is stored, serialised by Gson().toJson, even when the tenant body
                            // is null. The view is updated only for a non-null tenant.
                            SessionPrefs.putString(
                                context,
                                "user_data",
                                Gson().toJson(user)
                            )
                            if (tenant != null) {
                                view?.showProfileAndTenant(user, tenant)
                            }
                        }

                        override fun handleFailure(t: Throwable) {
                            view?.showMessage(ErrorHandler.getErrorMessage(t, context))
                        }

                        // A null error, or one with no extracted messages, shows nothing;
                        // otherwise only the first message is shown.
                        override fun handleApiError(
                            call: Call<TenantResponse?>,
                            error: ApiError?
                        ) {
                            error?.let {
                                val errors = it.extractErrors()
                                errors?.firstOrNull()?.message?.let { message ->
                                    view?.showMessage(message)
                                }
                            }
                        }

                        override fun handleError(t: Throwable) {
                            view?.showMessage(ErrorHandler.getErrorMessage(t, context))
                        }

                        override fun onTokenRefreshed() {
                            // The same user object is reused, and the access token is read again
                            // so the refreshed one is sent.
                            loadTenantDetails(user)
                        }
                    })
                }
            }
        }
    }

    /**
     * Nothing is sent and the view is not told when no access token is stored.
     */
    fun loadUserProfile() {
        val accessToken = SessionPrefs.getString(context, "access_token")
        if (accessToken == null) return
        val service = ApiClient.createService(
            GarbeVoInterface::class.java
        )
        profileCall = service.getUserProfile(accessToken)
        profileCall?.enqueue(object : BaseCallback<UserResource?>(context, false) {
            override fun handleResponse(
                result: Any?,
                response: Response<UserResource?>
            ) {
                val user = response.body()
                // Runs on every successful response, before permissions are written.
                SessionPrefs.resetNotificationSettings(context)

                // Store permissions
                user?.groups?.let { groups ->
                    if (groups.isNotEmpty()) {
                        groups[0].permissions?.takeIf { it.isNotEmpty() }?.forEach { permission ->
                            SessionPrefs.putBoolean(
                                context,
                                permission.permissionId?.lowercase(Locale.getDefault()),
                                true
                            )
                        }
                    }
                }

                // Called even when the body is null; loadTenantDetails then returns at once
                // because user is null.
                loadTenantDetails(user)
            }

            override fun handleFailure(t: Throwable) {
                view?.showMessage(ErrorHandler.getErrorMessage(t, context))
            }

            override fun handleApiError(
                call: Call<UserResource?>,
                error: ApiError?
            ) {
                error?.let {
                    val errors = it.extractErrors()
                    errors?.firstOrNull()?.message?.let { message ->
                        view?.showMessage(message)
                    }
                }
            }

            override fun handleError(t: Throwable) {
                view?.showMessage(ErrorHandler.getErrorMessage(t, context))
            }

            override fun onTokenRefreshed() {
                // Reassigns profileCall to the new request, so a later cancel reaches the retry.
                loadUserProfile()
            }
        })
    }

    /**
     * Only the positive button acts; cancelling or dismissing the dialog leaves the session as it
     * is.
     */
    fun confirmLogout(resultLauncher: ActivityResultLauncher<Intent>) {
        AlertDialogs.showTwoButtonDialog(
            context,
            context.getString(R.string.logout_alert_message),
            context.getString(R.string.logout),
            R.string.logout,
            android.R.string.cancel,
            { di, i ->
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    val authStrategy = SessionPrefs.getString(
                        context,
                        "auth_strategy"
                    )

                    // Only the exact, case-sensitive value "saml" opens the web logout; any other
                    // value, including none, takes the local path.
                    if (!TextUtils.isEmpty(authStrategy) && authStrategy == "saml") {
                        val samlLogoutUrl = SessionPrefs.getString(
                            context,
                            "saml_logout_url"
                        )
                        val samlSid =
                            SessionPrefs.getString(context, "saml_sid")
                        val userId =
                            SessionPrefs.getString(context, "user_id")
                        // user_id and sid are percent-encoded and appended after any query already
                        // in the stored URL, which gives the form saml_logout_url?user_id=…&sid=….
                        val uri = Uri.parse(samlLogoutUrl)
                            .buildUpon()
                            .appendQueryParameter("user_id", userId)
                            .appendQueryParameter("sid", samlSid)
                            .build()

                        // This branch neither clears cookies nor revokes tokens; the page's result
                        // goes back to the caller's resultLauncher.
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("legal_doc_type", 4)
                        intent.putExtra("saml_logout_url", uri.toString())
                        resultLauncher.launch(intent)
                    } else {
                        // Cookies are cleared before token revocation starts.
                        AppUtils.clearCookies()
                        logout()
                    }
                }
            }
        )
    }

    /**
     * context must be an Activity that implements LogoutView, because LogoutPresenter casts it to
     * both. Since that presenter then has a view, on success it calls onLogoutSuccess on this
     * Activity instead of opening the login screen.
     */
    fun logout() {
        // The token is revoked by the one logout of the app; it then opens the login screen.
        LogoutPresenter(context as Activity).logout()
    }

    private fun revokeToken() {
        val refreshToken =
            SessionPrefs.getString(context, "refresh_token")
        val accessToken =
            SessionPrefs.getString(context, "access_token")

        val token = TokenResource()
        val refreshTokens = mutableListOf<String>()
        refreshToken?.let { refreshTokens.add(it) }
        token.refreshTokens = refreshTokens.toList()
        if (accessToken != null) {
            val service = ApiClient.createService(GarbeVoInterface::class.java)
            val call: Call<Void> = service.deleteRefreshToken(accessToken, token)
            call.enqueue(object : BaseCallback<Void?>(context) {
                override fun handleResponse(
                    result: Any?,
                    response: Response<Void?>
                ) {
                    SessionPrefs.putString(context, "user_data", null)
                    SessionPrefs.clearSession(context)
                    SessionPrefs.resetNotificationSettings(context)
                    this@MorePresenter.onLoggedOut(context)

                    val activity: Activity? = context as TabsActivity?

                    val intent = Intent(context, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                    activity?.startActivity(intent)
                    activity?.finish()
                }

                override fun handleFailure(t: Throwable) {
                    view?.showMessage(ErrorHandler.getErrorMessage(t, context))
                }

                override fun handleApiError(call: Call<Void?>, error: ApiError?) {
                    error?.let {
                        val errors = it.extractErrors()
                        errors?.firstOrNull()?.message?.let { message ->
                            view?.showMessage(message)
                        }
                    }
                }

                override fun handleError(t: Throwable) {
                    view?.showMessage(ErrorHandler.getErrorMessage(t, context))
                }

                override fun onTokenRefreshed() {
                    revokeToken()
                }
            })
        }
    }
}
