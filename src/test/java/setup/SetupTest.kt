package setup

import android.app.Activity
import app.session.SessionPrefs
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.initialsetup.LocalSetupActivity
import com.garlafen.garbevo.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import support.AppTest
import support.Host
import support.click
import support.type
import support.waitFor
import java.time.Duration

class SetupTest : AppTest() {

    /** Fills the full login form as the operator; the tabs open. */
    private fun operatorLogsIn(login: Activity) {
        login.type(R.id.input_tenant_name, "acme")
        login.type(R.id.input_portal_name, "cfportal")
        login.type(R.id.input_user_email, "operator")
        login.type(R.id.input_password, "Operator#2024")
        login.click(R.id.btn_login)
        waitFor { login.isFinishing }
        assertTrue(Host.follow() is TabsActivity)
    }

    /** The on-premise host check: refused hosts stay on the screen; a single-domain server is found. */
    @Test
    fun localSetupChecksTheHost() {
        Host.launch().click(R.id.btn_local)
        val setup = Host.follow()
        val error = { setup.findViewById<TextInputLayout>(R.id.input_layout_base_url).error?.toString() }

        setup.click(R.id.btn_next)
        assertEquals(setup.getString(R.string.empty_base_url_alert), error())
        setup.type(R.id.input_base_url, "not a host")
        setup.click(R.id.btn_next)
        assertEquals(setup.getString(R.string.txt_enter_valid_base_url), error())

        // A name nothing answers for: the check fails and the screen stays.
        setup.type(R.id.input_base_url, "nothing.test")
        setup.click(R.id.btn_next)
        waitFor { error() != null }
        assertEquals(setup.getString(R.string.txt_enter_valid_base_url), error())
        assertTrue(Host.follow() is LocalSetupActivity)

        // single.test has no "api." name: the app falls back to the single domain.
        setup.type(R.id.input_base_url, "single.test")
        setup.click(R.id.btn_next)
        waitFor { setup.isFinishing }
        val login = Host.follow(Duration.ofSeconds(3))
        assertTrue("$login", login is LoginActivity)
        assertEquals("https://single.test", SessionPrefs.getString(login, "com.garlafen.garbevo_base_url"))
        assertEquals("wss://single.test:443", SessionPrefs.getString(login, "com.garlafen.garbevo_mqtt_server"))
        assertTrue(SessionPrefs.getBoolean(login, "com.garlafen.consoleflowis_single_domain", false))
    }

    /** Cloud with its own domain: the "api." address is stored and the login form asks for the organization. */
    @Test
    fun ownDomainSetupAndFullLoginForm() {
        Host.launch().click(R.id.btn_fqdn)
        val setup = Host.follow()
        setup.type(R.id.input_base_url, "example.test")
        setup.click(R.id.btn_next)
        waitFor { setup.isFinishing }
        val login = Host.follow(Duration.ofSeconds(3))
        assertEquals("https://api.example.test", SessionPrefs.getString(login, "com.garlafen.garbevo_base_url"))
        assertEquals("wss://mqtt.example.test:443", SessionPrefs.getString(login, "com.garlafen.garbevo_mqtt_server"))
        operatorLogsIn(login)
    }

    /** Cloud: the service's fixed address is stored and used by the login that follows. */
    @Test
    fun cloudSetupLogsIn() {
        Host.launch().click(R.id.btn_cloud)
        waitFor { Host.follow() is LoginActivity }
        val login = Host.top()
        assertEquals("https://api.service.example/", SessionPrefs.getString(login, "com.garlafen.garbevo_base_url"))
        operatorLogsIn(login)
    }
}
