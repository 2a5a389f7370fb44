/*
 * Hosts the whole login flow in one container, swapping fragments for organization lookup, SAML
 * web login, phone entry and code verification as the presenter reports progress. Fragment
 * listener methods pass a LoginResource to the LoginPresenter, and the presenter answers through
 * the LoginView methods. Those methods look up a fragment by tag and either reuse it or create one
 * and replace the container with it. The auth strategy and SAML logout URL go to SessionPrefs
 * along the way. The presenter must be attached in onCreate before any callback can use it, and
 * onDestroy cancels pending login work before detaching it.
 */
package com.garlafen.csf.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import app.auth.LoginPresenter
import app.base.BaseActivity
import app.error.ApiError
import app.error.extractErrors
import app.login.LoginFragment
import app.login.PhoneInputFragment
import app.login.VerifyCodeFragment
import app.login.WebViewFragment
import app.model.GetAuthResponse
import app.model.LoginResource
import app.session.SessionPrefs
import app.ui.binding.ActivityLoginBinding
import app.ui.util.AlertDialogs
import app.ui.util.FragmentTransactions
import app.contract.LoginView
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp

class LoginActivity : BaseActivity(), LoginView, LoginFragment.LoginListener,
    VerifyCodeFragment.VerifyCodeListener, PhoneInputFragment.PhoneInputListener {

    /**
     * Created and attached in onCreate; every listener and view callback below dereferences it, so
     * none of them may run before onCreate.
     */
    private lateinit var loginPresenter: LoginPresenter

    /**
     * Reached when login succeeds; finish() removes this screen so back from TabsActivity does not
     * return here.
     */
    override fun loginComplete() {
        val tabsActivityIntent = Intent(this@LoginActivity, TabsActivity::class.java)
        startActivity(tabsActivityIntent)
        finish()
    }

    /**
     * Shows phone entry the first time; if a fragment with that tag already exists, the top
     * back-stack entry is popped instead of adding a second copy.
     */
    override fun promptPhone(loginResource: LoginResource) {
        var phoneSetupFragment =
            supportFragmentManager.findFragmentByTag("phone_setup_fragment") as PhoneInputFragment?
        if (phoneSetupFragment == null) {

            phoneSetupFragment = PhoneInputFragment.FACTORY.create(loginResource)

            FragmentTransactions.replaceFragment(
                supportFragmentManager,
                phoneSetupFragment,
                R.id.activity_main_frame_layout,
                "phone_setup_fragment",
                true
            )

        } else {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * The strategy is stored before branching, so it is recorded for both paths. For "saml" the
     * logout URL is saved and a web view opens the login URL unless one is already present; any
     * other strategy binds the response to the LoginFragment in the container, and an empty
     * container means nothing is bound.
     */
    override fun onAuthLoaded(getAuthResponse: GetAuthResponse) {
        SessionPrefs.putString(this@LoginActivity, "auth_strategy", getAuthResponse.authStrategy)
        if (getAuthResponse.authStrategy == "saml") {
            SessionPrefs.putString(this@LoginActivity, "saml_logout_url", getAuthResponse.authConfig?.spLogoutUrl)
            val url = getAuthResponse.authConfig?.spLoginUrl
            var samlAuthFragment =
                supportFragmentManager.findFragmentByTag("saml_auth_fragment") as WebViewFragment?
            if (samlAuthFragment == null) {

                samlAuthFragment = WebViewFragment.FACTORY.create(url)
                FragmentTransactions.replaceFragment(
                    supportFragmentManager,
                    samlAuthFragment,
                    R.id.activity_main_frame_layout,
                    "saml_auth_fragment",
                    true
                )
            }
        } else {
            val getAuthFragment =
                supportFragmentManager.findFragmentById(R.id.activity_main_frame_layout) as LoginFragment?
            getAuthFragment?.bindOrganization(getAuthResponse)
        }
    }

    /**
     * Does nothing unless the error yields at least one extracted message; the first one is the
     * default text, replaced below by a local string for known codes.
     */
    override fun showApiError(error: ApiError) {
        if (error.extractErrors().isNotEmpty()) {
            var errorMessage = error.extractErrors().first().message
            // This code is handled like a "saml" auth response, switching to web login rather than
            // showing a dialog.
            if(error.code == "NEED_REDIRECT_FOR_SAML_LOGIN") {
                SessionPrefs.putString(
                    this@LoginActivity,
                    "auth_strategy",
                    "saml"
                )
                SessionPrefs.putString(
                    this@LoginActivity,
                    "saml_logout_url",
                    error.authConfig?.spLogoutUrl
                )
                val url = error.authConfig?.spLoginUrl
                var samlAuthFragment =
                    supportFragmentManager.findFragmentByTag("saml_auth_fragment") as WebViewFragment?
                if (samlAuthFragment == null) {

                    samlAuthFragment = WebViewFragment.FACTORY.create(url)
                    FragmentTransactions.replaceFragment(
                        supportFragmentManager,
                        samlAuthFragment,
                        R.id.activity_main_frame_layout,
                        "saml_auth_fragment",
                        true
                    )
                }
            } else {
                // Codes not listed keep the server's first message; NO_USER, INVALID_CREDENTIALS,
                // INCORRECT_USERNAME_PASSWORD and PASSWORDS_NOT_MATCH all map to the same
                // invalid-credentials text.
                when (error.code) {
                    "NO_USER" -> {
                        errorMessage = getString(R.string.error_code_invalid_credentials)
                    }
                    "INVALID_CREDENTIALS" -> {
                        errorMessage = getString(R.string.error_code_invalid_credentials)
                    }
                    "INCORRECT_USERNAME_PASSWORD" -> {
                        errorMessage = getString(R.string.error_code_invalid_credentials)
                    }
                    "NO_TENANT_FOUND" -> {
                        errorMessage = getString(R.string.error_code_no_tenant_found)
                    }
                    "NO_APPLICATION_FOUND" -> {
                        errorMessage = getString(R.string.error_code_no_application_found)
                    }
                    "INVALID_OTP" -> {
                        // The verify screen's input is cleared so a new code can be typed, if that
                        // fragment is present.
                        val verifyFragment =
                            supportFragmentManager.findFragmentByTag("verify_code_fragment") as VerifyCodeFragment?
                        verifyFragment?.clearCodeInput()
                        errorMessage = getString(R.string.error_code_invalid_otp)
                    }
                    "PASSWORDS_NOT_MATCH" -> {
                        errorMessage = getString(R.string.error_code_invalid_credentials)
                    }
                    "USER_DISABLED" -> {
                        errorMessage = getString(R.string.error_code_user_disabled)
                    }
                    "USER_NOT_ACTIVE" -> {
                        errorMessage = getString(R.string.user_inactive)
                    }
                    "GROUP_DISABLED" -> {
                        errorMessage = getString(R.string.error_code_group_disabled)
                    }
                }
                // Only NO_TENANT_FOUND closes this activity once the dialog is confirmed; every
                // other code leaves the current step in place.
                AlertDialogs.showOkDialogWithListener(
                    this,
                    errorMessage
                ) { _, _ ->
                    if(error.code == "NO_TENANT_FOUND") {
                        finish()
                    }
                }

                // When a SAML web view exists, the top back-stack entry is popped, which removes
                // the web login when it is on top.
                if(supportFragmentManager.findFragmentByTag("saml_auth_fragment") as WebViewFragment? != null) {
                    supportFragmentManager.popBackStackImmediate()
                }

            }

        }
    }

    /**
     * The first prompt adds the verify screen; later prompts, such as after a resend or channel
     * switch, only refresh its texts for the channel.
     */
    override fun promptOtp(loginResource: LoginResource) {
        var verifyCodeFragment =
            supportFragmentManager.findFragmentByTag("verify_code_fragment") as VerifyCodeFragment?
        if (verifyCodeFragment == null) {

            verifyCodeFragment = VerifyCodeFragment.FACTORY.create(loginResource)

            FragmentTransactions.replaceFragment(
                supportFragmentManager,
                verifyCodeFragment,
                R.id.activity_main_frame_layout,
                "verify_code_fragment",
                true
            )
        } else {
            verifyCodeFragment.updateTextsForChannel()
        }
    }

    /**
     * Pops the top back-stack entry (the web login when it is showing) before showing the message.
     */
    fun showWebLoginError(message: String?) {
        supportFragmentManager.popBackStackImmediate()
        AlertDialogs.showOkDialog(this, message)
    }

    /**
     * The session id is saved even when authCode is null; only a non-null code is sent to the
     * presenter for validation.
     */
    fun onSamlSession(authCode: String?, sid: String?) {
        SessionPrefs.putString(this@LoginActivity, "saml_sid", sid);
        if(authCode != null) {
            loginPresenter.validateSamlCode(authCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        hideStatusBar()

        loginPresenter = LoginPresenter()
        loginPresenter.attachView(this)

        // The tag lookup lets a recreated activity reuse the restored fragment instead of placing
        // a second one.
        var loginFragment =
            supportFragmentManager.findFragmentByTag("get_auth_fragment") as LoginFragment?
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance() as LoginFragment

            FragmentTransactions.replaceFragment(
                supportFragmentManager,
                loginFragment, R.id.activity_main_frame_layout, "get_auth_fragment", false
            )

        }

        // With exactly one fragment, LoginFragment goes to setup and the phone or verify screen
        // pops the back stack; every other case, including several fragments at once, finishes the
        // activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Handle the back button event
                val fragments = supportFragmentManager.fragments
                if(fragments.size == 1 && fragments[0] is LoginFragment) {
                    val fragment: LoginFragment = fragments[0] as LoginFragment
                    fragment.navigateToSetup()
                } else if (fragments.size == 1 && fragments[0] is PhoneInputFragment) {
                    supportFragmentManager.popBackStack()
                } else if (fragments.size == 1 && fragments[0] is VerifyCodeFragment) {
                    supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * Login work is cancelled before super.onDestroy and the view is detached last.
     */
    override fun onDestroy() {
        loginPresenter.cancelLogin()
        super.onDestroy()
        loginPresenter.detachView()
    }

    /**
     * Writing 0 to user_last_active_at makes SplashActivity skip its auto-logout check, since it
     * requires a value above 0.
     */
    override fun onResume() {
        super.onResume()
        val customApplication = application as CSFApp
        customApplication.setWarningShown(false)
        SessionPrefs.putLong(
            this@LoginActivity,
            "user_last_active_at",
            0L
        )
    }

    /**
     * Any message passed here closes the activity once the dialog is confirmed.
     */
    override fun showError(message: String) {
        AlertDialogs.showOkDialogWithListener(
            this@LoginActivity,
            message
        ) { _, _ -> finish() }
    }

    /**
     * Starts with fetchUserAuth, unlike the other listener methods below, which all call login
     * with the resource they receive.
     */
    override fun onLoginRequestReady(loginResource: LoginResource) {
        loginPresenter.fetchUserAuth(loginResource)
    }

    override fun resendCode(resource: LoginResource) {
        loginPresenter.login(resource)
    }

    override fun requestPhoneLogin(loginResource: LoginResource) {
        loginPresenter.login(loginResource)
    }

    override fun switchChannel(loginResource: LoginResource) {
        loginPresenter.login(loginResource)
    }

    override fun requestSmsCode(resource: LoginResource) {
        loginPresenter.login(resource)
    }

    override fun userLogin(loginResource: LoginResource) {
        loginPresenter.login(loginResource)
    }

    override fun requestEmailCode(resource: LoginResource) {
        loginPresenter.login(resource)
    }

    companion object
}
