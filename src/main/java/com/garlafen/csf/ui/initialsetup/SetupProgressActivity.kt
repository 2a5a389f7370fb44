/*
 * Shows a setup progress screen, then stores the chosen server settings and hands off to the login
 * screen. onCreate reads the setup type from the intent. When the local_setup_update flag is set,
 * it first logs out through LogoutPresenter and waits for onLogoutSuccess; otherwise it goes
 * straight to scheduleFinish. scheduleFinish waits 2000 ms before applySetup, which swaps the
 * progress layout for the success layout and writes the host, base URL and MQTT URL to
 * SessionPrefs. 500 ms later, launchLogin starts LoginActivity. All delayed steps run on one
 * main-thread Handler that onDestroy clears.
 */
package com.garlafen.csf.ui.initialsetup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.error.ApiClient
import app.session.SessionPrefs
import app.ui.binding.ActivitySetupProgressBinding
import app.ui.util.MessageHelper
import auth.LogoutPresenter
import auth.LogoutView
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.activity.LoginActivity

class SetupProgressActivity : AppCompatActivity(), LogoutView {

    lateinit var binding: ActivitySetupProgressBinding
    /**
     * Null until onCreate reads it; when it stays null, applySetup writes no settings but still
     * moves on to login.
     */
    private var setupType: SetupTypeActivity.Companion.AppSetupType? = null
    /**
     * Runs both delayed steps on the main thread; it is kept as a field so onDestroy can drop any
     * step still pending.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = ActivitySetupProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Android 11 (R) and later hide the status bar through the insets controller; older
        // versions fall back to the full-screen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        binding.setupProgressLayout.visibility = View.VISIBLE
        binding.setupSuccessLayout.visibility = View.GONE

        // The typed getSerializableExtra overload exists only from API 33, so older devices use
        // the untyped call with a cast.
        setupType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("setup_type", SetupTypeActivity.Companion.AppSetupType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("setup_type") as SetupTypeActivity.Companion.AppSetupType
        }

        binding.messageText.text = getString(R.string.setting_up_garbevo)

        // Setup update path: the flag must be present and true. Logout runs first, and the finish
        // step is scheduled only from onLogoutSuccess, so until that callback arrives the progress
        // layout stays on screen.
        if (intent.hasExtra("local_setup_update") && intent.getBooleanExtra("local_setup_update", false)) {
            val presenter = LogoutPresenter(this)
            presenter.attachView(this)
            presenter.logout()
        } else {
            scheduleFinish()
        }
    }

    private fun scheduleFinish() {
        handler.postDelayed({
            applySetup()
        }, 2000)
    }

    private fun applySetup() {
        binding.setupProgressLayout.visibility = View.GONE
        binding.setupSuccessLayout.visibility = View.VISIBLE

        // Each type records its name under the initial setup type key before writing its URLs.
        setupType?.let { type ->
            SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_initial_setup_type", type.name)
            when (type) {
                SetupTypeActivity.Companion.AppSetupType.LOCAL -> {
                    val host = intent.getStringExtra("setup_host")
                    val useHttps = SessionPrefs.getBoolean(applicationContext, "com.garlafen.consoleflowis_single_domain", false)
                    // A single-domain server is reached directly, otherwise through its "api." subdomain
                    val protocol = if (useHttps) "https://" else "https://api."
                    val baseUrl = "${protocol}${host}"
                    val mqttUrl = "wss://${host}:443"

                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_host", host)
                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_base_url", baseUrl)
                    // Marks this as an on-premises setup; both cloud branches store false here.
                    SessionPrefs.putBoolean(applicationContext, "com.garlafen.garbevo_is_on_prim_setup_type", true)
                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_mqtt_server", mqttUrl)
                    SessionPrefs.putBoolean(applicationContext, "com.garlafen.consoleflowis_single_domain", useHttps)

                    // All three branches end the same way: after the prefs are written, CSFApp
                    // gets the new base URL and ApiClient is reset.
                    CSFApp.setBaseUrl(baseUrl)
                    ApiClient.reset()
                }

                SetupTypeActivity.Companion.AppSetupType.CLOUD_FQDN -> {
                    val host = intent.getStringExtra("setup_host")
                    val baseUrl = "https://api.${host}"
                    val mqttUrl = "wss://mqtt.${host}:443"

                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_host", host)
                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_base_url", baseUrl)
                    SessionPrefs.putBoolean(applicationContext, "com.garlafen.garbevo_is_on_prim_setup_type", false)
                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_mqtt_server", mqttUrl)
                    SessionPrefs.putBoolean(applicationContext, "com.garlafen.consoleflowis_single_domain", false)

                    CSFApp.setBaseUrl(baseUrl)
                    ApiClient.reset()
                }

                SetupTypeActivity.Companion.AppSetupType.CLOUD -> {
                    // Fixed cloud endpoints; unlike the other branches, this one does not write
                    // the single-domain flag, so it keeps whatever value it already had.
                    val baseUrl = "https://api.service.example/"
                    val mqttUrl = "wss://mqtt.service.example:443"

                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_host", "service.example")
                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_base_url", baseUrl)
                    SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_mqtt_server", mqttUrl)
                    SessionPrefs.putBoolean(applicationContext, "com.garlafen.garbevo_is_on_prim_setup_type", false)

                    CSFApp.setBaseUrl(baseUrl)
                    ApiClient.reset()
                }
            }
        }

        // Runs whether or not setupType was null, leaving the success layout on screen for 500 ms
        // before login opens.
        handler.postDelayed({
            launchLogin()
        }, 500)
    }

    private fun launchLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // The setup type and, when set, the update flag are passed on to LoginActivity.
        intent.putExtra("setup_type", setupType)
        if (this.intent.hasExtra("local_setup_update") && this.intent.getBooleanExtra("local_setup_update", false)) {
            intent.putExtra("local_setup_update", true)
        }
        // NEW_TASK together with CLEAR_TASK empties the current task, so Back from login does not
        // return to the setup screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * LogoutView callback; shows the presenter's message as a long snackbar.
     */
    override fun showMessage(message: String) {
        MessageHelper.showLongSnackbar(this, message)
    }

    /**
     * Called by LogoutPresenter after logout; resumes the normal delayed path to applySetup.
     */
    override fun onLogoutSuccess() {
        scheduleFinish()
    }

    override fun onDestroy() {
        // Passing null removes every pending callback, so neither applySetup nor launchLogin can
        // run on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
