package com.garlafen.csf.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import app.error.ApiError
import app.error.extractErrors
import app.login.PhoneInputFragment
import app.login.VerifyCodeFragment
import app.model.LoginResource
import app.ui.binding.UpdatePhoneActivityBinding
import app.ui.util.AlertDialogs
import app.ui.util.FragmentTransactions
import auth.PhoneUpdatePresenter
import auth.PhoneUpdateView
import com.garlafen.garbevo.R

/**
 * Changes the user's phone number from the profile: the new number first, then the code the
 * server sent to it, each through PUT api/v1/user/update-phone. Returns the new number as
 * "updated_phone_number".
 */
class UpdatePhoneActivity : BaseActivity(), PhoneUpdateView,
    PhoneInputFragment.PhoneInputListener, VerifyCodeFragment.VerifyCodeListener {

    private lateinit var presenter: PhoneUpdatePresenter
    lateinit var binding: UpdatePhoneActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UpdatePhoneActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbarBinding.toolbar, getString(R.string.title_update_phone), true)

        presenter = PhoneUpdatePresenter(this)
        presenter.attachView(this)

        // After recreation the fragment manager restores the shown step.
        if (savedInstanceState == null) {
            // The current number, as the profile shows it, is named in the hint.
            val current = LoginResource(phone = intent.getStringExtra("phone_number"))
            val phoneFragment = PhoneInputFragment.FACTORY.create(current, true)
            FragmentTransactions.replaceFragment(
                supportFragmentManager,
                phoneFragment,
                R.id.activity_main_frame_layout,
                "phone_setup_fragment",
                false
            )
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    // The number was accepted and a code sent to it: ask for the code.
    override fun showPhoneRequired(login: LoginResource?) {
        val verifyFragment =
            supportFragmentManager.findFragmentByTag("verify_code_fragment") as VerifyCodeFragment?
        if (verifyFragment == null) {
            FragmentTransactions.replaceFragment(
                supportFragmentManager,
                VerifyCodeFragment.FACTORY.create(login, true),
                R.id.activity_main_frame_layout,
                "verify_code_fragment",
                true
            )
        } else {
            verifyFragment.updateTextsForChannel()
        }
    }

    override fun showPhoneSuccess(login: LoginResource?) {
        val data = Intent()
        data.putExtra("updated_phone_number", login?.phone)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun showLoginResponse(error: ApiError?) {
        val errors = error?.extractErrors()
        if (errors.isNullOrEmpty()) return
        var message = errors.first().message
        if (error.code == "INVALID_OTP") {
            val verifyFragment =
                supportFragmentManager.findFragmentByTag("verify_code_fragment") as VerifyCodeFragment?
            verifyFragment?.clearCodeInput()
            message = getString(R.string.error_code_invalid_otp)
        }
        AlertDialogs.showOkDialog(this, message)
    }

    override fun showError(error: String?) {
        AlertDialogs.showOkDialog(this, error)
    }

    // Each step sends the number, or the number with the code, to the same endpoint.
    override fun requestPhoneLogin(loginResource: LoginResource) {
        presenter.updatePhone(loginResource)
    }

    override fun requestEmailCode(resource: LoginResource) {
        presenter.updatePhone(resource)
    }

    override fun userLogin(loginResource: LoginResource) {
        presenter.updatePhone(loginResource)
    }

    override fun resendCode(resource: LoginResource) {
        presenter.updatePhone(resource)
    }

    override fun switchChannel(loginResource: LoginResource) {
        presenter.updatePhone(loginResource)
    }

    override fun requestSmsCode(resource: LoginResource) {
        presenter.updatePhone(resource)
    }
}
