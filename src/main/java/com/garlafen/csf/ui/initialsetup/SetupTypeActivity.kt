/*
 * Lets the user pick how the app connects: a local server, the fixed cloud service, or a cloud
 * host given by name. Each time the screen is created it clears the stored host, base URL and MQTT
 * URL and resets the single-domain flag, so settings from an earlier choice do not carry over. All
 * three buttons lead into onTypeSelected, which picks the next screen by the clicked view's id.
 * LOCAL and CLOUD_FQDN go to LocalSetupActivity, CLOUD goes straight to SetupProgressActivity, and
 * this screen then finishes.
 */
package com.garlafen.csf.ui.initialsetup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.session.SessionPrefs
import app.ui.binding.SetupTypeBinding
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.initialsetup.SetupTypeActivity.Companion.AppSetupType
import java.util.Calendar

class SetupTypeActivity : AppCompatActivity() {

    lateinit var binding: SetupTypeBinding

    companion object {

        /**
         * Passed between screens as a Serializable intent extra under setup_type;
         * SetupProgressActivity stores its name in prefs.
         */
        enum class AppSetupType {
            LOCAL, CLOUD, CLOUD_FQDN
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = SetupTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Null is written for the host so a fresh choice starts without one; SetupProgressActivity
        // writes the new value later.
        SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_host", null)

        binding.copyrightText.text =
            java.lang.String.format(getString(R.string.login_copyright_label), Calendar.getInstance().get(Calendar.YEAR))

        SessionPrefs.putBoolean(applicationContext, "com.garlafen.consoleflowis_single_domain", false)
        SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_base_url", null)
        SessionPrefs.putString(applicationContext, "com.garlafen.garbevo_mqtt_server", null)

        // Routing is decided by view id inside onTypeSelected, so which wrapper a button is wired
        // to does not change where it leads.
        binding.localButton.setOnClickListener { onCloudClick(it) }

        binding.cloudButton.setOnClickListener { onLocalClick(it) }

        // The FQDN option and its divider are made visible on every start.
        binding.btnFqdn.apply {
            visibility = View.VISIBLE
            binding.dividerFqdn.visibility = View.VISIBLE
            setOnClickListener { onFqdnClick(it) }
        }
    }

    private fun onCloudClick(view: View) {
        onTypeSelected(view)
    }

    private fun onLocalClick(view: View) {
        onTypeSelected(view)
    }

    private fun onFqdnClick(view: View) {
        onTypeSelected(view)
    }

    /**
     * An id matching none of the three buttons does nothing; finish() after each start removes
     * this screen from the back stack.
     */
    private fun onTypeSelected(view: View) {
        when (view.id) {
            R.id.btn_local -> {
                val intent = Intent(this, LocalSetupActivity::class.java)
                intent.putExtra("setup_type", AppSetupType.LOCAL)
                startActivity(intent)
                finish()
            }

            R.id.btn_cloud -> {
                val intent = Intent(this, SetupProgressActivity::class.java)
                intent.putExtra("setup_type", AppSetupType.CLOUD)
                startActivity(intent)
                finish()
            }

            R.id.btn_fqdn -> {
                val intent = Intent(this, LocalSetupActivity::class.java)
                intent.putExtra("setup_type", AppSetupType.CLOUD_FQDN)
                startActivity(intent)
                finish()
            }
        }
    }
}
