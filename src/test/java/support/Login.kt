package support

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.garbevo.R
import java.time.Duration

/**
 * Sets the app up against the stand-in through its own screens: launcher → "On-Premise" → host
 * `example.test` (a name the stand-in serves; the app's own host check, Patterns.WEB_URL, refuses a
 * name without a dot such as `localhost`) → setup progress → login screen. Returns the LoginActivity once the organization is
 * resolved (the user name and password fields show).
 */
fun setupLocal(host: String = "example.test"): Activity {
    Host.launch().click(R.id.btn_local)
    val setup = Host.follow()
    setup.type(R.id.input_base_url, host)
    setup.click(R.id.btn_next)
    waitFor { setup.isFinishing }
    val login = Host.follow(Duration.ofSeconds(3))
    check(login is LoginActivity) { "login did not open: $login" }
    waitFor { login.findViewById<View>(R.id.input_layout_password).visibility == View.VISIBLE }
    return login
}

/**
 * Logs in through the real screens (see [setupLocal]) and returns the screen that opens after the
 * login, the TabsActivity. In the on-premise setup the app resolves the organization itself; [org]
 * and [portal] are typed only where the app leaves those fields open.
 */
fun loginAs(user: String, password: String, org: String = "acme", portal: String = "cfportal"): Activity {
    val login = setupLocal()
    if (login.findViewById<EditText>(R.id.input_tenant_name).isEnabled) {
        login.type(R.id.input_tenant_name, org)
        login.type(R.id.input_portal_name, portal)
    }
    login.type(R.id.input_user_email, user)
    login.type(R.id.input_password, password)
    login.click(R.id.btn_login)
    waitFor(30_000) { login.isFinishing }
    return Host.follow()
}
