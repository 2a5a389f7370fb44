/*
 * Lets the user enter a server host, either for first-time setup or to change a saved host, and
 * checks that the host answers before going on. onCreate picks the theme and labels by update
 * mode, reads the setup type and prefills the saved host. The Next button runs validateBaseUrl,
 * then pingAsync calls getCFVersion off the main thread, first on an "api."-prefixed host and, if
 * that signals UnknownHostException, again without the prefix. An HTTP 200 result opens
 * SetupProgressActivity with the type and host. onCreate sets baseUrl, setupType and isUpdate, and
 * the later steps read them.
 */
package com.garlafen.csf.ui.initialsetup

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.BaseUrlBinding
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.initialsetup.SetupTypeActivity.Companion.AppSetupType
import app.session.SessionPrefs
import app.ui.util.AlertDialogs
import app.ui.util.Logger
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalSetupActivity : AppCompatActivity() {

    /**
     * Host saved in SessionPrefs, loaded in onCreate; in update mode the typed host is compared
     * against it to detect an unchanged value.
     */
    private var baseUrl: String? = null
    lateinit var binding: BaseUrlBinding

    private var setupType: AppSetupType? = null
    /**
     * True only when the launching intent carries local_setup_update set to true; it switches the
     * screen into update mode.
     */
    private var isUpdate: Boolean = false

    /**
     * Returns a mixed value: an Int response code, an UnknownHostException used as a retry signal,
     * or any caught exception. Callers treat everything except an Int equal to HTTP_OK as failure.
     */
    private suspend fun getCFVersion(versionURL: String): Any? {
        Logger.forTag("LocalSetupActivity")
            .info("getCFVersion()--> $versionURL")
        return withContext(Dispatchers.IO) {
            val url = URL(versionURL)
            val connection = url.openConnection() as HttpURLConnection
            // Only the connect timeout is set, at 60000 ms; the read timeout stays at the
            // connection default.
            connection.connectTimeout = 60000
            try {
                connection.connect()

                // A setupType other than LOCAL, including null, returns the plain response code
                // and skips the single-domain bookkeeping below.
                if (setupType != AppSetupType.LOCAL) {
                    Logger.forTag("LocalSetupActivity")
                        .info("responseCode()--> ${connection.responseCode}")
                    val responseCode: Any = connection.responseCode
                    connection.disconnect()
                    return@withContext responseCode
                }
                // A 404 on the "api." host is turned into a returned UnknownHostException, so
                // pingAsync retries on the bare host just as it would after a real DNS failure.
                if (versionURL.contains("api.")&& connection.responseCode == HttpURLConnection.HTTP_NOT_FOUND){
                    Logger.forTag("LocalSetupActivity")
                        .info("setupType-> $setupType responseCode()--> ${connection.responseCode}")
                    connection.disconnect()
                    return@withContext UnknownHostException()
                }

                // Reaching here with an "api." URL means the prefixed host answered with something
                // other than 404, so the server is recorded as not single-domain.
                if (versionURL.contains("api.")) {
                    Logger.forTag("LocalSetupActivity").info("host--> ${url.host} versionURL--> $versionURL isSingleDomain()--> false")
                    SessionPrefs.putBoolean(this@LocalSetupActivity, "com.garlafen.consoleflowis_single_domain", false)
                }
                Logger.forTag("LocalSetupActivity").info("responseCode()--> ${connection.responseCode}")
                val responseCode: Any = connection.responseCode
                connection.disconnect()
                return@withContext responseCode
            } catch (e: Exception) {
                e.printStackTrace()
                connection.disconnect()
                return@withContext e
            }
        }
    }

    /**
     * In update mode the previous screen is still on the back stack, so this only finishes;
     * otherwise it relaunches SetupTypeActivity first.
     */
    private fun returnToSetupType(){
        if(!isUpdate){
            startActivity(Intent(this@LocalSetupActivity, SetupTypeActivity::class.java))
        }
        finish()
    }

    private fun onButtonClick(view: View) {
        when (view.id) {
            android.R.id.home -> returnToSetupType()
            R.id.btn_next -> {
                if (validateBaseUrl()) {
                    // Trimming with it <= ' ' strips leading and trailing spaces and control
                    // characters, not just whitespace.
                    val host = binding.inputBaseUrl.editableText.toString().trim { it <= ' ' }
                    pingAsync(host)
                }
            }
            else -> {}
        }
    }

    private fun pingAsync(host: String) {
        val context = this
        val builder = AlertDialog.Builder(this)
        // The dialog cannot be dismissed by the user, so input is blocked until the check finishes
        // and the Main block dismisses it.
        builder.setCancelable(false)
        builder.setView(R.layout.layout_loading_dialog)
        val dialog = builder.create()
        dialog.show()
        CoroutineScope(Dispatchers.IO).launch {
            var valid = false
            try {
                // runCatching absorbs any failure in the check, leaving valid false, so the user
                // sees the invalid-URL error instead of a crash.
                runCatching {
                    var versionUrl = "https://api.${host}/api/v1/system/version"
                    var versionCode: Any? = getCFVersion(versionUrl)
                    Logger.forTag("LocalSetupActivity").info("version check code--> $versionCode")
                    if(versionUrl.contains("api.") && versionCode is UnknownHostException){
                        // The single-domain flag is written before the retry result is known, so
                        // it stays true even if the bare host also fails.
                        SessionPrefs.putBoolean(context, "com.garlafen.consoleflowis_single_domain", true)
                        versionUrl = versionUrl.replace("api.", "")
                        versionCode = getCFVersion(versionUrl)
                        valid = versionCode == HttpURLConnection.HTTP_OK
                    } else {
                        valid = versionCode == HttpURLConnection.HTTP_OK
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Dialog and view changes must run on the main thread, so the result is handed back
            // with withContext.
            withContext(Dispatchers.Main) {
                dialog.dismiss()
                if (valid) {
                    val setupIntent = Intent(context, SetupProgressActivity::class.java)
                    setupIntent.putExtra("setup_type", setupType)
                    setupIntent.putExtra("setup_host", host)
                    if (isUpdate) {
                        // Saving a different host in update mode needs confirmation. Only the
                        // positive button adds the local_setup_update extra, starts setup and
                        // closes this screen.
                        if (host != baseUrl) {
                            AlertDialogs.showTwoButtonDialog(
                                context,
                                getString(R.string.local_setup_update_alert_message),
                                getString(R.string.save),
                                android.R.string.ok,
                                android.R.string.cancel,
                                { _, which ->
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        setupIntent.putExtra("local_setup_update", true)
                                        startActivity(setupIntent)
                                        finish()
                                    }
                                }
                            )
                        } else {
                            finish()
                        }
                    } else {
                        startActivity(setupIntent)
                        finish()
                    }
                } else {
                    // Any failed check, including a non-200 code or an exception, ends up here
                    // with the same message.
                    binding.inputLayoutBaseUrl.error = getString(R.string.txt_enter_valid_base_url)
                    binding.inputBaseUrl.requestFocus()
                }
            }
        }
    }

    /**
     * Checks run in order: empty text, then Patterns.WEB_URL, then an unchanged host in update
     * mode. The first that fails sets the field error, focuses the field and returns false. If all
     * pass, the error is cleared. For example, "example.com" passes the pattern, while "example"
     * does not.
     */
    private fun validateBaseUrl(): Boolean {
        val baseUrl = binding.inputBaseUrl.text.toString().trim { it <= ' ' }
        if (baseUrl.isEmpty()) {
            binding.inputLayoutBaseUrl.error = getString(R.string.empty_base_url_alert)
            binding.inputBaseUrl.requestFocus()
            return false
        } else if (!Patterns.WEB_URL.matcher(baseUrl).matches()) {
            binding.inputLayoutBaseUrl.error = getString(R.string.txt_enter_valid_base_url)
            binding.inputBaseUrl.requestFocus()
            return false
        } else if (baseUrl == this.baseUrl && isUpdate){
            binding.inputLayoutBaseUrl.error = getString(R.string.same_base_url)
            binding.inputBaseUrl.requestFocus()
            return false
        } else {
            binding.inputLayoutBaseUrl.isErrorEnabled = false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before the layout is inflated, so the views take it.
        if (intent.hasExtra("local_setup_update") && intent.getBooleanExtra("local_setup_update", false)) {
            isUpdate = true
            setTheme(R.style.AppThemeWhite)
            binding = BaseUrlBinding.inflate(layoutInflater)
            setContentView(binding.root)
        } else {
            // requestWindowFeature must come before setContentView, so it is placed ahead of
            // inflation.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setTheme(R.style.AppThemeGradient)
            binding = BaseUrlBinding.inflate(layoutInflater)
            setContentView(binding.root)
            // API 30 and above hide the status bar through insetsController; older versions use
            // the deprecated FLAG_FULLSCREEN window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                @Suppress("DEPRECATION")
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }

        if (isUpdate) {
            // In update mode the type comes from the stored preference. valueOf throws if the
            // stored name is not an AppSetupType constant, and a missing value leaves setupType
            // null.
            val type = SessionPrefs.getString(this, "com.garlafen.garbevo_initial_setup_type")
            setupType = if(type==null) null else AppSetupType.valueOf(type)
            binding.btnNext.text = getText(R.string.save)
            binding.toolbar.toolbar.visibility = View.VISIBLE
            binding.labelCopyright.visibility = View.GONE
            binding.tvSetupOnPremiseDesc.visibility = View.GONE
            binding.tvSetupOnPremiseTitle.setText(R.string.update_on_premise_url)
            binding.tvSetupOnPremiseTitle.setPadding(
                binding.tvSetupOnPremiseTitle.paddingLeft,
                binding.tvSetupOnPremiseTitle.paddingTop,
                binding.tvSetupOnPremiseTitle.paddingRight,
                resources.getDimension(R.dimen.pv_otp_view_item_size).toInt()
            )
            // A null or non-LOCAL type gets the cloud FQDN title.
            val updateTitle = if(setupType==AppSetupType.LOCAL) R.string.title_update_on_premise else R.string.title_update_cloud_fqdn
            binding.toolbar.toolbar.setTitle(updateTitle)
            setSupportActionBar(binding.toolbar.toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                elevation = 18f
            }
        } else {
            // Below API 33 the untyped getter is cast with a non-null cast, so first-time setup
            // requires the caller to pass a setup_type extra.
            @Suppress("DEPRECATION")
            setupType =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                    "setup_type"
                ) as AppSetupType else intent.getSerializableExtra(
                    "setup_type",
                    AppSetupType::class.java
                )
            val title =
                if (setupType == AppSetupType.LOCAL) R.string.setup_on_premise else R.string.configure_cloud_fqdn
            binding.tvSetupOnPremiseTitle.setText(title)
            binding.toolbar.toolbar.visibility = View.GONE
        }
        binding.labelCopyright.text =
            String.format(getString(R.string.login_copyright_label), Calendar.getInstance()[Calendar.YEAR])
        // Editing the field clears any error shown by validation or by a failed ping.
        binding.inputBaseUrl.addTextChangedListener(BaseUrlWatcher(binding.inputBaseUrl))
        baseUrl = SessionPrefs.getString(this.applicationContext, "com.garlafen.garbevo_host")
        // The field is prefilled only when a host is saved, so the user edits it rather than
        // retyping it.
        if (!TextUtils.isEmpty(baseUrl)) binding.inputBaseUrl.setText(baseUrl)
        binding.btnNext.setOnClickListener(::onButtonClick)
        binding.homeIcon.setOnClickListener (::onButtonClick)
        // System back follows the same path as the home button: return to SetupTypeActivity unless
        // in update mode.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                returnToSetupType()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow is routed through the back dispatcher and so reaches
            // returnToSetupType via the callback registered in onCreate.
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Inner class so it can reach the activity's binding. Only afterTextChanged does anything.
     */
    private inner class BaseUrlWatcher(private val inputBaseUrl: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            /* NO OP */
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            /* NO OP */
        }

        override fun afterTextChanged(s: Editable) {
            // The id check limits the reset to the base URL field; a watcher on any other view
            // does nothing.
            when (inputBaseUrl.id) {
                R.id.input_base_url -> binding.inputLayoutBaseUrl.isErrorEnabled = false
            }
        }
    }
}
