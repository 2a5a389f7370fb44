package app.login

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.model.LoginResource
import app.ui.binding.PhoneNumberSetupBinding
import com.garlafen.garbevo.R

/**
 * Asks for the phone number the one-time code is sent to: during login when the server answers
 * missing "phone", and on the profile's phone update. The host implements [PhoneInputListener].
 */
class PhoneInputFragment : BaseFragment() {

    lateinit var binding: PhoneNumberSetupBinding
    private var listener: PhoneInputListener? = null
    private var loginResource: LoginResource? = null
    private var isUpdate = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every host must implement the listener; the cast throws otherwise.
        listener = context as PhoneInputListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginResource = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(ARG_LOGIN_RESOURCE, LoginResource::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(ARG_LOGIN_RESOURCE)
        }
        isUpdate = arguments?.getBoolean(ARG_UPDATE, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PhoneNumberSetupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The phone update runs inside an activity with its own toolbar and has no e-mail channel.
        if (isUpdate) {
            binding.toolbarLayout.visibility = View.GONE
            binding.logo.visibility = View.GONE
            binding.tvEnterPhoneHint.visibility = View.GONE
            binding.tvUpdatePhoneHint.visibility = View.VISIBLE
            // The number the profile shows now, if there is one ("-" stands for none).
            val currentPhone = loginResource?.phone
            binding.tvUpdatePhoneHint.text = if (currentPhone.isNullOrEmpty() || currentPhone == "-") {
                getString(R.string.update_phone_hint)
            } else {
                String.format(getString(R.string.update_phone_hint_current), currentPhone)
            }
            binding.btnGetByEmail.visibility = View.GONE
        } else {
            binding.tvEnterPhoneHint.visibility = View.VISIBLE
            binding.tvUpdatePhoneHint.visibility = View.GONE
        }
        binding.tvUpdatePhoneError.visibility = View.GONE

        binding.inputUserPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                binding.inputLayoutUserPhone.isErrorEnabled = false
            }
        })
        binding.imgClearPhone.setOnClickListener { binding.inputUserPhone.setText("") }
        binding.homeIcon.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.btnGetCode.setOnClickListener { requestCode() }
        binding.btnGetByEmail.setOnClickListener { requestEmailCode() }
    }

    /**
     * The number is sent with the picked country code, e.g. "+1" and "5551234567" give
     * "+15551234567". The server then sends the code by SMS.
     */
    private fun requestCode() {
        val number = binding.inputUserPhone.text.toString().trim { it <= ' ' }
        if (number.isEmpty()) {
            binding.inputLayoutUserPhone.error = getString(R.string.empty_phone_alert)
            binding.inputUserPhone.requestFocus()
            return
        }
        val resource = (loginResource ?: LoginResource()).copy(
            phone = binding.ccpPhoneNumber.selectedCountryCodeWithPlus + number,
            channel = "sms",
            otp = null
        )
        listener?.requestPhoneLogin(resource)
    }

    /** Skips the phone and asks the server for the code by e-mail. */
    private fun requestEmailCode() {
        val resource = (loginResource ?: LoginResource()).copy(phone = null, channel = "email", otp = null)
        listener?.requestEmailCode(resource)
    }

    interface PhoneInputListener {
        fun requestPhoneLogin(loginResource: LoginResource)
        fun requestEmailCode(resource: LoginResource)
    }

    companion object FACTORY {

        private const val ARG_LOGIN_RESOURCE = "login_resource"
        private const val ARG_UPDATE = "phone_update"

        /**
         * loginResource is the request that got the "phone" answer; with isUpdate the fragment
         * serves the profile's phone update instead of the login.
         */
        fun create(loginResource: LoginResource?, isUpdate: Boolean = false): PhoneInputFragment {
            val fragment = PhoneInputFragment()
            val args = Bundle()
            args.putParcelable(ARG_LOGIN_RESOURCE, loginResource)
            args.putBoolean(ARG_UPDATE, isUpdate)
            fragment.arguments = args
            return fragment
        }
    }
}
