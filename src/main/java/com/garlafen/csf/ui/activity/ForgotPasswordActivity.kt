/*
 * Lets a user ask for a password-reset email. onCreate reads the organization and portal names
 * from the intent into fields, fills the tenant and portal inputs with them, and hides those
 * inputs when the stored on-premises flag is set. Pressing submit checks the inputs that are
 * shown, then passes the trimmed email, organization and portal to the presenter. The presenter
 * answers through showEmailSent or showAlert. Once showEmailSent has set the button's text to the
 * sign-in label, handleClick treats the next press as back navigation instead of a second request.
 */
package com.garlafen.csf.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.base.BaseActivity
import com.garlafen.garbevo.R
import app.view.ForgotPasswordView
import app.ui.binding.ForgotActivityBinding
import app.ui.util.AlertDialogs
import app.session.SessionPrefs
import app.auth.ForgotPasswordPresenter
import java.util.Calendar

class ForgotPasswordActivity : BaseActivity(), ForgotPasswordView {

    lateinit var binding: ForgotActivityBinding
    private var portalName: String? = null
    private var organizationName: String? = null
    lateinit var presenter: ForgotPasswordPresenter

  /**
   * The submit button does two jobs: its current label decides whether a press sends the form or
   * leaves the screen.
   */
  private fun handleClick(view: View) {

    if (view.id == android.R.id.home)
      onBackPressedDispatcher.onBackPressed()
    else if (view.id == R.id.btn_submit) {
      if (binding.submitButton.text == getString(R.string.sign_in)) {
        onBackPressedDispatcher.onBackPressed()
      } else {
        submitForm()
      }
    }

  }

    // On-premises setups only ask for the email; tenant and portal come from the intent.
    private fun submitForm() {
        // The on-premises flag is read again from preferences on each submit, using the same key
        // and default as onCreate.
        if (SessionPrefs.getBoolean(applicationContext, "com.garlafen.garbevo_is_on_prim_setup_type", false)) {
            if (!validateEmail()) {
                return
            }
            // In on-premises mode the names come only from the intent extras, so if either extra
            // was absent, a press with a valid email does nothing and shows no message.
            if (organizationName != null && portalName != null) {
                presenter.forgotPassword(
                    binding.emailEdit.text.toString().trim { it <= ' ' },
                    organizationName!!, portalName!!
                )
            }

        } else {

            // The checks run in the order tenant, portal, email, and && stops at the first
            // failure. With an empty tenant and an empty email, only the tenant error is shown and
            // focused.
            if (validateTenantName() && validatePortalName() && validateEmail()) {
                // Typed values replace the names taken from the intent, so the next submit uses
                // what is in the fields.
                portalName = binding.portalNameEdit.text.toString().trim { it <= ' ' }
                organizationName = binding.tenantNameEdit.text.toString().trim { it <= ' ' }
                if (organizationName != null && portalName != null) {
                    presenter.forgotPassword(
                        binding.emailEdit.text.toString().trim { it <= ' ' },
                        organizationName!!, portalName!!)
                }
            }

        }
    }

    private fun validateEmail(): Boolean {
        // trim { it <= ' ' } removes leading and trailing spaces and control characters, so an
        // email made only of blanks counts as empty.
        val email = binding.emailEdit.text.toString().trim { it <= ' ' }
        if (email.isEmpty()) {
            binding.emailLayout.error = getString(R.string.empty_email_alert)
            // Only the email field also opens the keyboard; the tenant and portal checks just
            // request focus.
            focusAndShowKeyboard(binding.emailEdit)
            return false
        } else {
            // Turning the error off clears any message left from an earlier failed attempt.
            binding.emailLayout.isErrorEnabled = false
        }
        return true
    }

    private fun validatePortalName(): Boolean {
        val portalName = binding.portalNameEdit.text.toString().trim { it <= ' ' }
        if (portalName.isEmpty()) {
            binding.portalNameLayout.error = getString(R.string.empty_portal_name_alert)
            binding.portalNameEdit.requestFocus()
            return false
        } else {
            binding.portalNameLayout.isErrorEnabled = false
        }
        return true
    }

    private fun validateTenantName(): Boolean {
        val tenantName = binding.tenantNameEdit.text.toString().trim { it <= ' ' }
        if (tenantName.isEmpty()) {
            binding.tenantNameLayout.error = getString(R.string.empty_tenant_name_alert)
            binding.tenantNameEdit.requestFocus()
            return false
        } else {
            binding.tenantNameLayout.isErrorEnabled = false
        }
        return true
    }

    override fun showEmailSent(message: String?) {
        // Puts the screen into a confirmation state by hiding every input and changing the button
        // label, which handleClick then reads.
        binding.titleText.setText(R.string.password_email_sent)
        binding.descriptionText.setText(R.string.password_sent_success_message)
        binding.submitButton.setText(R.string.sign_in)
        binding.emailLayout.visibility = View.GONE
        binding.tenantNameLayout.visibility = View.GONE
        binding.portalNameLayout.visibility = View.GONE
    }


    /**
     * Clears a field's error as soon as its text changes. Only the email field is registered, so
     * tenant and portal errors stay until those fields pass validation.
     */
    private inner class ClearErrorWatcher(private val watchedView: View) : TextWatcher {

        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(editable: Editable) {

            when (watchedView.id) {
                // Views with any other id fall through the when and nothing happens.
                R.id.input_email -> binding.emailLayout.isErrorEnabled = false
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForgotActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideStatusBar()
        binding.copyrightText.text = java.lang.String.format(
            getString(R.string.login_copyright_label),
            Calendar.getInstance().get(Calendar.YEAR)
        )
        organizationName = intent.getStringExtra("organization_name")
        portalName = intent.getStringExtra("portal_name")
        binding.emailEdit.addTextChangedListener(ClearErrorWatcher(binding.emailEdit))
        presenter = ForgotPasswordPresenter(this)
        val isOnPrimSetup = SessionPrefs.getBoolean(this, "com.garlafen.garbevo_is_on_prim_setup_type", false)
        // The inputs are filled even in on-premises mode, where they are hidden just below.
        if (!TextUtils.isEmpty(organizationName)) {
            binding.tenantNameEdit.setText(organizationName)
        }
        if (!TextUtils.isEmpty(portalName)) {
            binding.portalNameEdit.setText(portalName)
        }
        if (isOnPrimSetup) {
          binding.tenantNameLayout.visibility = View.GONE
          binding.portalNameLayout.visibility = View.GONE
        } else {
          binding.descriptionText.setText(R.string.forgot_password_description)
        }
        binding.homeIcon.setOnClickListener { view -> handleClick(view) }
        binding.submitButton.setOnClickListener { view -> handleClick(view) }
    }

    override fun showAlert(message: String) {
        AlertDialogs.showOkDialog(this, message)
    }
}
