package app.login

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.model.LoginResource
import app.ui.binding.VerifyCodeBinding
import com.garlafen.garbevo.R

/**
 * Asks for the one-time code the server sent by SMS or e-mail: the second step of the login and
 * of the profile's phone update. The host implements [VerifyCodeListener]; every action sends the
 * same request again, carrying the code or the wanted channel.
 */
class VerifyCodeFragment : BaseFragment() {

    lateinit var binding: VerifyCodeBinding
    private var listener: VerifyCodeListener? = null

    // The request as last sent; its channel decides the texts shown.
    private var loginResource: LoginResource = LoginResource()
    private var isUpdate = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every host must implement the listener; the cast throws otherwise.
        listener = context as VerifyCodeListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val saved = savedInstanceState ?: arguments
        val resource: LoginResource? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            saved?.getParcelable(ARG_LOGIN_RESOURCE, LoginResource::class.java)
        } else {
            @Suppress("DEPRECATION")
            saved?.getParcelable(ARG_LOGIN_RESOURCE)
        }
        resource?.let { loginResource = it }
        isUpdate = arguments?.getBoolean(ARG_UPDATE, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VerifyCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The phone update runs inside an activity with its own toolbar and only uses SMS.
        if (isUpdate) {
            binding.verifyPhoneToolbar.visibility = View.GONE
            binding.logoImage.visibility = View.GONE
            binding.btnGetByEmail.visibility = View.GONE
        }
        binding.homeButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.btnVerifyCode.setOnClickListener { verifyCode() }
        binding.btnResendCode.setOnClickListener { resendCode() }
        binding.btnGetByEmail.setOnClickListener { switchChannel() }
        updateTextsForChannel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_LOGIN_RESOURCE, loginResource)
    }

    private fun verifyCode() {
        val code = binding.inputVerificationCode.text?.toString()?.trim { it <= ' ' }
        loginResource = loginResource.copy(otp = code)
        listener?.userLogin(loginResource)
    }

    /** The same request without a code makes the server send a new one. */
    private fun resendCode() {
        clearCodeInput()
        loginResource = loginResource.copy(otp = null)
        listener?.resendCode(loginResource)
    }

    /** Asks for the code over the other channel: e-mail instead of SMS, or back to SMS. */
    private fun switchChannel() {
        clearCodeInput()
        if (isEmailChannel()) {
            loginResource = loginResource.copy(channel = "sms", otp = null)
            listener?.requestSmsCode(loginResource)
        } else {
            loginResource = loginResource.copy(channel = "email", otp = null)
            listener?.switchChannel(loginResource)
        }
    }

    private fun isEmailChannel() = loginResource.channel == "email"

    fun clearCodeInput() {
        if (this::binding.isInitialized) {
            binding.inputVerificationCode.setText("")
        }
    }

    /**
     * Shows where the code went and offers the other channel, after the server answered the last
     * request.
     */
    fun updateTextsForChannel() {
        if (!this::binding.isInitialized) return
        if (isEmailChannel()) {
            binding.verifyCodeMessage.text = getString(R.string.verify_code_sent_email)
            binding.btnGetByEmail.text = getString(R.string.btn_get_code_by_sms)
        } else {
            // Without a channel in the request the server chose it, so the text names none.
            binding.verifyCodeMessage.text = if (loginResource.channel == null) {
                getString(R.string.verify_code_sent)
            } else if (TextUtils.isEmpty(loginResource.phone)) {
                getString(R.string.verify_code_sent_sms)
            } else {
                String.format(getString(R.string.verify_code_sent_sms_to), loginResource.phone)
            }
            binding.btnGetByEmail.text = getString(R.string.btn_get_code_by_email)
        }
    }

    interface VerifyCodeListener {
        /** Sends the request with the entered code, which completes the login. */
        fun userLogin(loginResource: LoginResource)
        fun resendCode(resource: LoginResource)
        fun switchChannel(loginResource: LoginResource)
        fun requestSmsCode(resource: LoginResource)
    }

    companion object FACTORY {

        private const val ARG_LOGIN_RESOURCE = "login_resource"
        private const val ARG_UPDATE = "phone_update"

        /**
         * loginResource is the request the server answered with a code; with isUpdate the fragment
         * serves the profile's phone update instead of the login.
         */
        fun create(loginResource: LoginResource?, isUpdate: Boolean = false): VerifyCodeFragment {
            val fragment = VerifyCodeFragment()
            val args = Bundle()
            args.putParcelable(ARG_LOGIN_RESOURCE, loginResource)
            args.putBoolean(ARG_UPDATE, isUpdate)
            fragment.arguments = args
            return fragment
        }
    }
}
