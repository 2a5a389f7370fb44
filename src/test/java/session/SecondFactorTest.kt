/*
 * Checks the second login step for three accounts: an SMS code, a phone number typed when none is
 * on record, and an e-mail code. submit fills the form and returns the login activity, which then
 * shows the code step itself. Later steps keep typing into that same activity, while shows and
 * dialogText read whatever screen or dialog is on top. Codes are read back through server.lastOtp
 * and sent messages through server.outbox, so waits poll the server as well as the screen.
 */
package session

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.session.SessionPrefs
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.garbevo.R
import com.hbb20.CountryCodePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import support.Host
import support.click
import support.setupLocal
import support.type
import support.waitFor

class SecondFactorTest : AppTest() {

    /** Submits the login form; returns the login screen, which then shows the next step. */
    private fun submit(user: String, password: String): Activity {
        val login = setupLocal()
        login.type(R.id.input_user_email, user)
        login.type(R.id.input_password, password)
        login.click(R.id.btn_login)
        return login
    }

    /**
     * False, not a crash, when the top screen has no view with that id.
     */
    private fun shows(id: Int) = Host.top().findViewById<View>(id)?.isShown == true

    /**
     * The latest dialog is still returned after it is dismissed, so isShowing keeps a closed error
     * dialog from counting. With no dialog the result is empty.
     */
    private fun dialogText(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { Host.texts(it.window!!.decorView) } ?: emptyList()

    /** SMS code: wrong code refused with the app's text, resend, switch to e-mail, right code logs in. */
    @Test
    fun smsCodeLogsIn() {
        val login = submit("sms.user", "Sms#2024")
        // Both conditions are needed because the code field can show before the server has
        // recorded the code.
        waitFor { shows(R.id.input_verification_code) && server.lastOtp("sms.user") != null }
        assertTrue(Host.texts().contains(login.getString(R.string.verify_code_sent_sms)))

        login.type(R.id.input_verification_code, "000000")
        login.click(R.id.btn_verify_code)
        // A code the server did not issue must be refused with the app's own invalid-code text,
        // shown in a dialog.
        waitFor { dialogText().contains(login.getString(R.string.error_code_invalid_otp)) }
        ShadowDialog.getLatestDialog().dismiss()

        // The first code is kept so the resend can be detected as a different code.
        val first = server.lastOtp("sms.user")
        login.click(R.id.btn_resend_code)
        waitFor { server.lastOtp("sms.user") != first }
        login.click(R.id.btn_get_by_email)
        waitFor { Host.texts().contains(login.getString(R.string.verify_code_sent_email)) }
        // Switching channel sends the code to the account's e-mail address and changes the prompt
        // to the e-mail text.
        assertTrue(server.outbox().any { it.contains("sms.user@acme.test") })

        // Only the latest code, the one from the e-mail request, is entered.
        login.type(R.id.input_verification_code, server.lastOtp("sms.user")!!)
        login.click(R.id.btn_verify_code)
        waitFor { login.isFinishing }
        val tabs = Host.follow()
        assertTrue("$tabs", tabs is TabsActivity)
        // The token stored at login must be one the server accepts.
        assertTrue(server.isAccessTokenValid(SessionPrefs.getString(tabs, "access_token")!!))
    }

    /** No phone on record: the number typed with its country code gets the code by SMS. */
    @Test
    fun phoneSetupThenCodeLogsIn() {
        val login = submit("nophone.user", "Phone#2024")
        waitFor { shows(R.id.ccp_phone_number) }
        // With the phone field empty, the error appears on its layout and no code is asked for.
        login.click(R.id.btn_get_code)
        assertEquals(login.getString(R.string.empty_phone_alert),
            login.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.input_layout_user_phone).error)
        // Country code 44 followed by 7700900123 yields +447700900123, which both the prompt and
        // the sent SMS must show.
        login.findViewById<CountryCodePicker>(R.id.ccp_phone_number).setCountryForPhoneCode(44)
        login.type(R.id.input_user_phone, "7700900123")
        login.click(R.id.btn_get_code)
        waitFor { shows(R.id.input_verification_code) && server.lastOtp("nophone.user") != null }
        assertTrue(Host.texts().contains("We sent a verification code to +447700900123."))
        assertTrue(server.outbox().any { it.contains("+447700900123") })
        login.type(R.id.input_verification_code, server.lastOtp("nophone.user")!!)
        login.click(R.id.btn_verify_code)
        waitFor { login.isFinishing }
        assertTrue(Host.follow() is TabsActivity)
    }

    /** E-mail code: the request names no channel, so the screen names none; the code logs in. */
    @Test
    fun emailCodeLogsIn() {
        val login = submit("mail.user", "Mail#2024")
        waitFor { shows(R.id.input_verification_code) && server.lastOtp("mail.user") != null }
        // The generic sent text is expected because the request names no channel.
        assertTrue(Host.texts().contains(login.getString(R.string.verify_code_sent)))
        assertTrue(server.outbox().any { it.startsWith("email to mail.user@") })
        login.type(R.id.input_verification_code, server.lastOtp("mail.user")!!)
        login.click(R.id.btn_verify_code)
        waitFor { login.isFinishing }
        assertTrue(Host.follow() is TabsActivity)
    }
}
