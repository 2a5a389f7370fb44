/*
 * Tests the More tab and the screens it opens after login. It checks the rows a user's group gets
 * and their rebuild on a pushed profile change, and the profile screen with its phone change by
 * one-time code. It also covers the about and help web pages, saved project admin credentials, and
 * a server change that logs out and back in. Rows are tapped with tapRow as a touch at the row's
 * centre, and dialogs are answered with pressDialogButton. The server object from AppTest both
 * changes state, such as the user's group, and reports it, such as the last one-time code.
 */
package more

import android.content.DialogInterface
import com.hbb20.CountryCodePicker
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.session.SessionPrefs
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.csf.ui.activity.WebViewActivity
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.profile.ProfileActivity
import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import support.AppTest
import support.Host
import support.click
import support.loginAs
import support.type
import support.waitFor
import org.robolectric.Shadows.shadowOf

class MoreTest : AppTest() {

    @Test
    fun menuShowsTheRowsOfATenantAdminAndIsRebuiltWhenTheGroupChanges() {
        loginCloud().moreTab()
        // The six rows right after the user's display name, in order; dropWhile skips the texts
        // above it.
        assertEquals(listOf("Ada Admin", "Configure Cloud FQDN", "Help", "About", "Credentials", "Log Out"),
            Host.texts().dropWhile { it != "Ada Admin" }.take(6))
        server.setUserGroup("admin", "Operators")
        server.pushProfileChanged("admin")
        // After the push, each poll runs follow until the rebuilt menu no longer has the
        // Credentials row.
        waitFor { Host.follow(); !Host.texts().contains("Credentials") }
    }

    @Test
    fun plainUserGetsNoCredentialsRow() {
        loginCloud("operator", "Operator#2024").moreTab()
        assertTrue(Host.texts().contains("Otto Operator"))
        assertFalse(Host.texts().contains("Credentials"))
    }

    @Test
    fun profileShowsUserAndTenant() {
        val profile = loginCloud().moreTab().tapRow(R.id.list, "Ada Admin")
        assertTrue(profile is ProfileActivity)
        waitFor { Host.texts().contains("admin@acme.test") }
        // Username, display name, phone, role, tenant and group must all show together.
        assertTrue(Host.texts().containsAll(listOf("admin", "Ada Admin", "+15550100", "Administrator", "acme", "Full Access")))
        assertTrue("no dead Log Out button", !profile.findViewById<View>(R.id.btn_logout).isShown)
    }

    @Test
    fun phoneNumberChangesAfterTheCodeSentToIt() {
        val profile = loginCloud().moreTab().tapRow(R.id.list, "Ada Admin")
        waitFor { Host.texts().contains("+15550100") }
        profile.click(R.id.profile_layout_phone)
        val update = Host.follow()
        // Country code 1 on the picker makes the typed local number +15550199.
        update.findViewById<CountryCodePicker>(R.id.ccp_phone_number).setCountryForPhoneCode(1)
        update.type(R.id.input_user_phone, "5550199")
        update.click(R.id.btn_get_code)
        // Waits both for the server to issue a code and for the code field to exist.
        waitFor { server.lastOtp("admin") != null && update.findViewById<View>(R.id.input_verification_code) != null }
        // A wrong code comes first, and its error dialog is closed before the right code is typed.
        update.type(R.id.input_verification_code, "000000")
        update.click(R.id.btn_verify_code)
        waitFor { dialogTexts().contains("Invalid verification code.") }
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The code the server last issued for this user is the one that passes.
        update.type(R.id.input_verification_code, server.lastOtp("admin")!!)
        update.click(R.id.btn_verify_code)
        waitFor { update.isFinishing }
        Host.follow()
        // The profile underneath is updated in place when the update screen closes.
        assertEquals("+15550199", profile.findViewById<TextView>(R.id.profile_tv_phone).text.toString())
        profile.finish()
        // A freshly opened profile also shows the new number, so it was stored and not only
        // displayed.
        Host.top().tapRow(R.id.list, "Ada Admin")
        waitFor { Host.texts().contains("+15550199") }
    }

    @Test
    fun aboutOpensTheTermsPage() {
        val about = loginCloud().moreTab().tapRow(R.id.list, "About")
        assertTrue(Host.texts().containsAll(listOf("Version 5.8", "License Agreement", "Privacy Policy")))
        val page = about.tapRow(R.id.list, "Terms of Service")
        assertTrue(page is WebViewActivity)
        // The terms screen is checked by the URL its WebView last loaded.
        assertEquals("https://portal.example.test/#/policies?name=terms_and_cond",
            shadowOf(page.findViewById<WebView>(R.id.wv)).lastLoadedUrl)
    }

    @Test
    fun helpPageGoesBackThroughItsHistory() {
        val help = loginCloud().moreTab().tapRow(R.id.list, "Help")
        val web = help.findViewById<WebView>(R.id.wv_help)
        assertEquals("https://portal.example.test/#/help", web.url)
        // The web engine's part: it keeps the page, then a link the user follows on it.
        shadowOf(web).pushEntryToHistory(web.url)
        web.loadUrl("https://portal.example.test/#/help/devices")
        shadowOf(web).pushEntryToHistory(web.url)
        // With a page in history, back returns to the previous page and keeps the screen open.
        help.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("https://portal.example.test/#/help", web.url)
        assertFalse(help.isFinishing)
        // With only the first page left, back finishes the screen.
        help.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(help.isFinishing)
    }

    @Test
    fun credentialsAreSavedShownAgainAndCleared() {
        val tabs = loginCloud().moreTab()
        var form = tabs.tapRow(R.id.list, "Credentials")
        form.type(R.id.input_user_name, "projadmin")
        form.type(R.id.input_password, "Project#2024")
        form.click(R.id.btn_save)
        // Saving ends the form at once and returns to the tabs.
        assertTrue(form.isFinishing)
        assertTrue(Host.follow() is TabsActivity)
        form = tabs.tapRow(R.id.list, "Credentials")
        // Reopening the form shows the saved values.
        assertEquals("projadmin", form.findViewById<EditText>(R.id.input_user_name).text.toString())
        assertEquals("Project#2024", form.findViewById<EditText>(R.id.input_password).text.toString())
        // Clear empties the fields; follow lets it take effect before the check.
        form.click(R.id.btn_clear)
        Host.follow()
        assertEquals("", form.findViewById<EditText>(R.id.input_user_name).text.toString())
    }

    @Test
    fun serverUrlUpdateLogsOutAndInAgainstTheNewServer() {
        val setup = loginAs("admin", "Admin#2024").moreTab().tapRow(R.id.list, "On-Premise Server")
        // The field holds the current host without a scheme.
        assertEquals("example.test", setup.findViewById<EditText>(R.id.input_base_url).text.toString())
        setup.type(R.id.input_base_url, "single.test")
        setup.click(R.id.btn_next)
        waitFor { dialogTexts().contains("Changing the server logs you out. Continue?") }
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Polls until login is in front with its password field visible, because the app routes
        // there after logging out.
        waitFor { Host.follow() is LoginActivity && Host.top().findViewById<View>(R.id.input_layout_password)?.visibility == View.VISIBLE }
        val login = Host.top()
        login.type(R.id.input_user_email, "admin")
        login.type(R.id.input_password, "Admin#2024")
        login.click(R.id.btn_login)
        waitFor { login.isFinishing }
        assertTrue(Host.follow() is TabsActivity)
        // The new host is stored with an https scheme under the base-URL key.
        assertEquals("https://single.test", SessionPrefs.getString(login, "com.garlafen.garbevo_base_url"))
    }
}
