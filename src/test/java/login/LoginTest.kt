/*
 * Exercises login on Robolectric against the server object AppTest provides. It covers password
 * login, refusal of empty fields and a wrong password, the forgotten-password mail, and routing on
 * a restart. The support helpers set the app up, type, click and wait, while Host.follow and
 * Host.top give the screen in front. Results are read from views, showing dialogs, the values
 * SessionPrefs stores, and the server's own state, such as token validity and sent mail.
 */
package login

import android.view.View
import app.login.LoginFragment
import app.session.SessionPrefs
import com.garlafen.csf.ui.activity.ForgotPasswordActivity
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.garbevo.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import support.Host
import support.click
import support.loginAs
import support.setupLocal
import support.type
import support.waitFor

class LoginTest : AppTest() {

    /**
     * Only dialogs still showing count, so a dismissed dialog with the same text does not end a
     * wait.
     */
    private fun dialogShows(text: String) =
        ShadowDialog.getShownDialogs().any { it.isShowing && Host.texts(it.window!!.decorView).contains(text) }

    @Test
    fun passwordLoginOpensTabs() {
        val tabs = loginAs("admin", "Admin#2024")
        assertTrue("$tabs", tabs is TabsActivity)
        assertTrue(tabs.findViewById<View>(R.id.navigation).isShown)
        assertTrue(Host.texts().contains(tabs.getString(R.string.title_devices)))
        // The stored token is checked with the server, not only for presence.
        assertTrue(server.isAccessTokenValid(SessionPrefs.getString(tabs, "access_token")!!))
        assertEquals("tenant_admin", SessionPrefs.getString(tabs, "user_role"))
        assertEquals("Full Access", SessionPrefs.getString(tabs, "user_group_name"))
    }

    /** After a rotation one login form remains; empty fields are refused; a wrong password is refused. */
    @Test
    fun loginRefusesEmptyFieldsAndWrongPassword() {
        setupLocal()
        // Recreates the screen setupLocal left in front. The fragment count below shows the form
        // was not added a second time when the screen was restored.
        Host.activities.last().recreate()
        val login = Host.top()
        assertEquals(1, (login as LoginActivity).supportFragmentManager.fragments.count { it is LoginFragment })
        waitFor { login.findViewById<View>(R.id.input_layout_password).isShown }

        login.click(R.id.btn_login)
        assertEquals(login.getString(R.string.empty_email_alert),
            login.findViewById<TextInputLayout>(R.id.input_layout_user_name).error)
        login.type(R.id.input_user_email, "admin")
        login.click(R.id.btn_login)
        assertEquals(login.getString(R.string.empty_password_alert),
            login.findViewById<TextInputLayout>(R.id.input_layout_password).error)
        // The empty-field refusals raise no dialog, unlike the wrong password below.
        assertTrue("no request is sent", ShadowDialog.getShownDialogs().none { it.isShowing })

        login.type(R.id.input_password, "wrong")
        login.click(R.id.btn_login)
        waitFor { dialogShows(login.getString(R.string.error_code_invalid_credentials)) }
        // A refused login leaves no token; null and empty both pass.
        assertTrue(SessionPrefs.getString(login, "access_token").isNullOrEmpty())
    }

    @Test
    fun forgotPasswordSendsMail() {
        val login = setupLocal()
        login.click(R.id.label_forgot_password)
        val forgot = Host.follow()
        assertTrue("$forgot", forgot is ForgotPasswordActivity)

        forgot.type(R.id.input_email, "nobody@acme.test")
        forgot.click(R.id.btn_submit)
        // An unknown address gets an error dialog, which is dismissed before the second try.
        waitFor { dialogShows(forgot.getString(R.string.error_code_forgot_password_no_user)) }
        ShadowDialog.getLatestDialog().dismiss()

        forgot.type(R.id.input_email, "admin@acme.test")
        forgot.click(R.id.btn_submit)
        waitFor { Host.texts(forgot.window.decorView).contains(forgot.getString(R.string.password_email_sent)) }
        // The mail is found in the server's outbox by the address it contains.
        assertTrue(server.outbox().any { it.contains("admin@acme.test") })
    }

    /** Restarting the app: base URL but no user → login; a stored user → tabs. */
    @Test
    fun restartRoutesByStoredSession() {
        setupLocal()
        // With a base URL stored but no user signed in, launch opens login.
        assertTrue(Host.launch() is LoginActivity)
        assertTrue(loginFromHere() is TabsActivity)
        // A second launch after login goes straight to the tabs, using the stored session.
        assertTrue(Host.launch() is TabsActivity)
    }

    private fun loginFromHere(): android.app.Activity {
        val login = Host.top()
        waitFor { login.findViewById<View>(R.id.input_layout_password).isShown }
        login.type(R.id.input_user_email, "viewer")
        login.type(R.id.input_password, "Viewer#2024")
        login.click(R.id.btn_login)
        // A successful login finishes its screen; follow then returns the next one.
        waitFor { login.isFinishing }
        return Host.follow()
    }
}
