/*
 * A login screen that validates the tenant, portal, username and password fields and passes a
 * LoginResource to the hosting activity through LoginListener. A boolean session preference picks
 * the flow. In on-prim mode login takes two steps: first the tenant and portal go out through
 * onLoginRequestReady, then, after the host calls bindOrganization with the response, the
 * credentials go out through userLogin. In the other mode all four fields are validated together
 * and sent in a single userLogin call. The fields organization and loginRequest carry state
 * between onResume, attemptLogin and bindOrganization.
 */
package app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.BaseFragment
import app.model.GetAuthResponse
import app.model.LoginResource
import app.session.SessionPrefs
import app.ui.binding.FragmentLoginBinding
import app.ui.util.AppUtils
import app.ui.util.Logger
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.activity.ForgotPasswordActivity
import com.garlafen.csf.ui.initialsetup.LocalSetupActivity
import com.garlafen.csf.ui.initialsetup.SetupTypeActivity
import com.garlafen.csf.ui.initialsetup.SetupTypeActivity.Companion.AppSetupType
import java.util.Calendar
import java.util.Locale

class LoginFragment : BaseFragment() {

    /**
     * Set only by bindOrganization. In on-prim mode, null means no organization has been bound
     * yet, so a Login tap sends the tenant lookup instead of credentials.
     */
    private var organization: GetAuthResponse? = null
    lateinit var binding: FragmentLoginBinding
    private var listener: LoginListener? = null
    /**
     * Created in onResume or in the first on-prim step, then reused and filled with username and
     * password in the second step; the other mode builds a new one on every tap.
     */
    private var loginRequest: LoginResource? = null
    private var setupType: AppSetupType? = null
    /**
     * True when the hosting activity's intent carries the "local_setup_update" extra; it hides the
     * back link and changes what navigateToSetup does.
     */
    private var localSetupUpdate = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An unchecked cast, so attaching to a context that does not implement LoginListener
        // throws ClassCastException.
        listener = context as LoginListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val calendar = Calendar.getInstance()
        binding.labelCopyright.text = String.format(
            getString(R.string.login_copyright_label),
            calendar[Calendar.YEAR]
        )

        SessionPrefs.getString(
            requireContext(),
            "com.garlafen.garbevo_initial_setup_type"
        )?.also {
            // valueOf throws IllegalArgumentException if the stored string matches no AppSetupType
            // constant.
            setupType = AppSetupType.valueOf(it)
        }

        localSetupUpdate = requireActivity().intent.hasExtra("local_setup_update")

        // The back link is shown only for the LOCAL setup type, and only when the screen was not
        // opened for a local setup update.
        binding.labelBackToInitial.visibility = if (setupType == AppSetupType.LOCAL && !localSetupUpdate)
            View.VISIBLE else View.GONE

        // This tag picks the empty-field error in validateUsername; bindOrganization changes it to
        // "loginAttribute" for non-local auth strategies.
        binding.inputUserEmail.tag = "username"
        binding.inputUserEmail.addTextChangedListener(InputWatcher(binding.inputUserEmail))
        binding.inputPassword.addTextChangedListener(InputWatcher(binding.inputPassword))

        val isOnPrimSetupType = SessionPrefs.getBoolean(
            requireContext(),
            "com.garlafen.garbevo_is_on_prim_setup_type",
            false
        )
        // The organization field outlives the view, so if the view is recreated on the same
        // fragment instance this puts the bound values back onto the new views.
        organization?.also {
            if (isOnPrimSetupType) {
                bindOrganization(it)
            }
        }

        binding.btnLogin.setOnClickListener(this::handleClick)
        binding.labelBackToInitial.setOnClickListener(this::handleClick)
        binding.labelForgotPassword.setOnClickListener(this::handleClick)

        // Change login button text and setup legal docs text
        if (!isOnPrimSetupType) {
            binding.labelLegalDocs.visibility = View.VISIBLE
            binding.inputLayoutUserName.visibility = View.VISIBLE
            binding.inputLayoutPassword.visibility = View.VISIBLE
            binding.labelForgotPassword.visibility = View.VISIBLE
            binding.btnLogin.setText(R.string.sign_in)
            AppUtils.setupLegalText(binding.labelLegalDocs)
        }
    }

    override fun onResume() {
        // While on-prim mode has no organization bound, each resume sends a fresh lookup request
        // through onLoginRequestReady and hides the tenant and portal inputs.
        if (isAdded &&
            SessionPrefs.getBoolean(requireContext(), "com.garlafen.garbevo_is_on_prim_setup_type", false) &&
            organization == null) {
            loginRequest = LoginResource()
            loginRequest!!.tenantName = ""
            binding.inputLayoutTenantName.visibility = View.GONE
            binding.inputLayoutPortalName.visibility = View.GONE
            loginRequest?.let { listener?.onLoginRequestReady(it) }
        }
        super.onResume()
    }

    override fun onDetach() {
        // Cleared so that the listener?. calls made after detach do nothing.
        listener = null
        super.onDetach()
    }

    private fun handleClick(view: View) {
        when (view.id) {
            R.id.btn_login -> {
                attemptLogin()
            }

            R.id.label_back_to_initial -> {
                navigateToSetup()
            }

            R.id.label_forgot_password -> {
                val resetPasswordIntent = Intent(context, ForgotPasswordActivity::class.java)
                // In on-prim mode the extras come from the bound organization and are null if none
                // is bound; otherwise they are the typed text, untrimmed.
                if (SessionPrefs.getBoolean(requireContext(),
                        "com.garlafen.garbevo_is_on_prim_setup_type", false)) {
                    resetPasswordIntent
                        .putExtra("organization_name", organization?.tenantName)
                    resetPasswordIntent.putExtra("portal_name", organization?.portalName)
                } else {
                    resetPasswordIntent
                        .putExtra("organization_name", binding.inputTenantName.editableText.toString())
                    resetPasswordIntent
                        .putExtra("portal_name", binding.inputPortalName.editableText.toString())
                }

                startActivity(resetPasswordIntent)
            }
        }
    }

    private fun attemptLogin() {
        if (SessionPrefs.getBoolean(requireContext(), "com.garlafen.garbevo_is_on_prim_setup_type", false)) {
            // Because of the short-circuit, a failing tenant check skips the portal check, so only
            // the tenant field shows an error and takes focus.
            if (!validateTenantName() || !validatePortalName()) {
                return
            } else {
                // First on-prim step: the trimmed tenant and portal go to the host, which is
                // expected to answer with bindOrganization.
                if (organization == null) {
                    loginRequest = LoginResource()
                    loginRequest!!.tenantName = binding.inputTenantName.editableText
                        .toString().trim { it <= ' ' }
                    loginRequest?.portalName = binding.inputPortalName.editableText
                        .toString().trim { it <= ' ' }

                    loginRequest?.let { listener?.onLoginRequestReady(it) }
                    return
                }

                if (!validateUsername()) {
                    return
                } else {
                    // If loginRequest is still null at this point, the username is not stored
                    // anywhere.
                    loginRequest?.also {
                        it.username = binding.inputUserEmail.text.toString().trim { it <= ' ' }
                    }
                }

                // The null case returned above, so this block runs whenever the username has
                // passed validation.
                organization?.also {
                    if (!validatePassword()) {
                        return
                    } else {
                        loginRequest?.also {
                            it.password = binding.inputPassword.text.toString()
                        }
                    }

                    // The typed tenant is replaced with the bound organization's tenantName before
                    // the request is sent.
                    loginRequest?.tenantName = organization?.tenantName
                    loginRequest?.let { request -> listener?.userLogin(request) }
                }
            }
        } else {
            // The && chain stops at the first empty field, so only that field gets an error and
            // focus.
            if (validateTenantName()
                && validatePortalName()
                && validateUsername()
                && validatePassword()
            ) {
                loginRequest = LoginResource()
                loginRequest?.also {
                    it.tenantName = binding.inputTenantName.editableText.toString().trim { it <= ' ' }
                    it.portalName = binding.inputPortalName.editableText.toString().trim { it <= ' ' }
                    it.username = binding.inputUserEmail.text.toString().trim { it <= ' ' }
                    it.password = binding.inputPassword.text.toString()

                    listener?.userLogin(it)
                }
            }
        }
    }

    private fun validateUsername(): Boolean {
        // trim { it <= ' ' } strips spaces and control characters from both ends, so " a\t"
        // becomes "a" and "  " becomes empty.
        val username = binding.inputUserEmail.text.toString().trim { it <= ' ' }
        if (username.isEmpty()) {
            // If the tag is neither value, no error text is set, but focus still moves and false
            // is returned.
            if (binding.inputUserEmail.tag == "username") {
                binding.inputLayoutUserName.error = getString(R.string.empty_email_alert)
            } else if (binding.inputUserEmail.tag == "loginAttribute") {
                binding.inputLayoutUserName.error = String.format(
                    getString(R.string.empty_login_attribute_alert),
                    binding.inputLayoutUserName.hint
                )
            }
            binding.inputUserEmail.requestFocus()
            return false
        } else {
            // Disabling the error removes any message shown by an earlier failed check.
            binding.inputLayoutUserName.isErrorEnabled = false
        }
        return true
    }

    private fun validatePassword(): Boolean {
        // The trim is used only for the emptiness check: "  " fails, while " x " is sent with its
        // spaces kept because attemptLogin reads the raw text.
        val password = binding.inputPassword.text.toString().trim { it <= ' ' }
        if (password.isEmpty()) {
            binding.inputLayoutPassword.error = getString(R.string.empty_password_alert)
            binding.inputPassword.requestFocus()
            return false
        } else {
            binding.inputLayoutPassword.isErrorEnabled = false
        }
        return true
    }

    private fun validatePortalName(): Boolean {
        val portalName = binding.inputPortalName.text.toString().trim { it <= ' ' }
        if (portalName.isEmpty()) {
            binding.inputLayoutPortalName.error = getString(R.string.empty_portal_name_alert)
            binding.inputPortalName.requestFocus()
            return false
        } else {
            binding.inputLayoutPortalName.isErrorEnabled = false
        }
        return true
    }

    private fun validateTenantName(): Boolean {
        val tenantName = binding.inputTenantName.text.toString().trim { it <= ' ' }
        if (tenantName.isEmpty()) {
            binding.inputLayoutTenantName.error = getString(R.string.empty_tenant_name_alert)
            binding.inputTenantName.requestFocus()
            return false
        } else {
            binding.inputLayoutTenantName.isErrorEnabled = false
        }
        return true
    }

    /**
     * For the LOCAL type this opens LocalSetupActivity with the setup type, or, during a local
     * setup update, skips the launch. Every path ends by finishing the hosting activity, so other
     * setup types simply close it.
     */
    fun navigateToSetup() {
        if (setupType == AppSetupType.LOCAL) {
            val setupIntent = Intent(
                context,
                if (setupType == AppSetupType.LOCAL) {
                    LocalSetupActivity::class.java
                } else {
                    SetupTypeActivity::class.java
                }
            )
            setupIntent.putExtra("setup_type", setupType)

            if (localSetupUpdate) {
                setupIntent.putExtra("local_setup_update", true)
                requireActivity().finish()
            } else {
                startActivity(setupIntent)
            }
        }

        requireActivity().finish()
    }

    /**
     * Called by the host after the tenant lookup. The field is assigned before the null check, so
     * passing null clears the bound organization and only logs an error.
     */
    fun bindOrganization(organization: GetAuthResponse?) {
        this.organization = organization
        if (organization != null) {
            binding.labelLegalDocs.visibility = View.VISIBLE
            AppUtils.setupLegalText(binding.labelLegalDocs)
            binding.btnLogin.text = getString(R.string.sign_in)
            binding.labelBackToInitial.visibility = View.GONE
            // The tenant and portal inputs are disabled and filled with the returned values, so
            // the second step cannot change them.
            binding.inputLayoutTenantName.isEnabled = false
            binding.inputTenantName.isEnabled = false
            binding.inputTenantName.setText(organization.tenantName)
            binding.inputPortalName.isEnabled = false
            binding.inputPortalName.setText(organization.portalName)
            binding.inputLayoutUserName.visibility = View.VISIBLE
            binding.inputLayoutPassword.visibility = View.VISIBLE
            binding.inputLayoutUserName.requestFocus()

            // The "local" strategy uses the plain username hint and shows the forgot-password
            // link. Any other strategy uses authConfig's display name as the hint, or that same
            // string when the name is null or empty.
            if (organization.authStrategy == "local") {
                binding.inputUserEmail.setText("")
                binding.inputLayoutUserName.hint = getString(R.string.txt_enter_username)
                binding.labelAuthStrategy.visibility = View.INVISIBLE
                binding.labelForgotPassword.visibility = View.VISIBLE
            } else {
                val authConfig = organization.authConfig
                var loginAttributeDisplayName = authConfig?.loginAttributeDisplayName
                if (TextUtils.isEmpty(loginAttributeDisplayName))
                    loginAttributeDisplayName = getString(R.string.txt_enter_username)

                binding.inputLayoutUserName.hint = loginAttributeDisplayName
                // With this tag, an empty field shows an error that names the custom hint.
                binding.inputUserEmail.tag = "loginAttribute"
                binding.inputUserEmail.setText("")
                binding.labelAuthStrategy.visibility = View.INVISIBLE
                // The text is filled in, but the label stays INVISIBLE.
                binding.labelAuthStrategy.text = String.format(
                    getString(R.string.auth_strategy),
                    organization.authStrategy?.uppercase(
                        Locale.getDefault()
                    )
                )
            }
        } else {
            Logger.forTag(TAG).error("GetAuthResponse is null")
        }
    }

    /**
     * Any edit to the username clears its error. The password is re-checked only while its field
     * has focus, so setText calls made while it is unfocused do not show an error.
     */
    private inner class InputWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) = Unit

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) = Unit

        override fun afterTextChanged(editable: Editable) {
            when (view.id) {
                R.id.input_user_email ->
                    binding.inputLayoutUserName.isErrorEnabled = false
                R.id.input_password ->
                    if (view.isFocused) {
                        validatePassword()
                    }
            }
        }
    }

    /**
     * onLoginRequestReady carries the on-prim tenant lookup; userLogin carries a full set of
     * credentials.
     */
    interface LoginListener {
        fun userLogin(loginResource: LoginResource)
        fun onLoginRequestReady(request: LoginResource)
    }

    companion object {

        /**
         * The class name is appended with no separator.
         */
        private val TAG = "com.garlafen.garbevo" +
                LoginFragment::class.java.simpleName

        fun newInstance(): Fragment {
            return LoginFragment()
        }
    }
}
