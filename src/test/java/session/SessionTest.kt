/*
 * Covers the session life cycle: SAML sign-in through a web view, log-out revoking the token, idle
 * auto-logout with its countdown dialog, the idle limit across a restart, and renewal of an
 * expired access token. Each check reads the session from SessionPrefs and asks
 * server.isAccessTokenValid, proving both what the app stored and what the server still accepts.
 * Time is moved by idling the main looper, which runs the app's delayed work.
 */
package session

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import app.session.SessionPrefs
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.activity.WebViewActivity
import com.garlafen.garbevo.R
import more.dialogTexts
import more.moreTab
import more.setupCloud
import more.pressDialogButton
import more.tapRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import support.AppTest
import support.Host
import support.click
import support.loginAs
import support.submitForm
import support.type
import support.waitFor
import java.time.Duration

class SessionTest : AppTest() {

    private fun token(screen: Activity) = SessionPrefs.getString(screen, "access_token")

    /**
     * idleFor advances the main looper's clock by that many seconds and runs every task that falls
     * due within them.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Sends a raw down/up pair to the activity itself, at one point. The idle test relies on this
     * activity-level touch restarting the count.
     */
    private fun touch(screen: Activity) {
        val t = SystemClock.uptimeMillis()
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /** Confirms the More tab's "Log Out"; returns the screen that shows then. */
    private fun logOut(tabs: Activity): Activity {
        tabs.moreTab().click(R.id.btn_logout)
        assertTrue(dialogTexts().contains(tabs.getString(R.string.logout_alert_message)))
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        return Host.follow()
    }

    /** The organization uses SAML: the identity provider's page signs in, its redirect opens the tabs; log out passes its logout page. */
    @Test
    fun samlLoginAndLogout() {
        val login = setupCloud()
        login.type(R.id.input_tenant_name, "globex")
        login.type(R.id.input_portal_name, "cfportal")
        login.type(R.id.input_user_email, "saml.user")
        login.type(R.id.input_password, "Saml#2024")
        login.click(R.id.btn_login)
        // The ?.let waits both for the WebView to appear in the layout and for it to load a page.
        waitFor { login.findViewById<WebView>(R.id.wv)?.let { shadowOf(it).lastLoadedUrl } != null }
        val web = login.findViewById<WebView>(R.id.wv)
        assertEquals("https://api.example.test/saml/login?tenant=globex", shadowOf(web).lastLoadedUrl)

        // The form's result is the callback URL, which carries the code and, at its end, the
        // session id.
        val callback = web.submitForm(mapOf("username" to "saml.user", "password" to "Saml#2024"))
        assertTrue(callback, callback.startsWith("https://api.example.test/saml/callback?code="))
        waitFor { login.isFinishing }
        val tabs = Host.follow()
        assertTrue("$tabs", tabs is TabsActivity)
        val token = token(tabs)!!
        assertTrue(server.isAccessTokenValid(token))
        val sid = SessionPrefs.getString(tabs, "saml_sid")!!
        // The sid stored in SessionPrefs must be the one sent in the callback, because it is sent
        // again on logout.
        assertTrue(callback.endsWith("&sid=$sid"))

        val page = logOut(tabs)
        assertTrue("$page", page is WebViewActivity)
        assertEquals("https://api.example.test/saml/logout?user_id=usr-saml&sid=$sid",
            shadowOf(page.findViewById<WebView>(R.id.wv)).lastLoadedUrl)
        // While the logout page shows, the token is still valid. It is revoked only after the back
        // key leaves that page.
        assertTrue(server.isAccessTokenValid(token))
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitFor { Host.follow() is LoginActivity }
        assertFalse(server.isAccessTokenValid(token))
    }

    @Test
    fun logoutRevokesTheSessionAndOpensLogin() {
        val tabs = loginAs("admin", "Admin#2024")
        val token = token(tabs)
        logOut(tabs)
        waitFor { Host.follow() is LoginActivity }
        assertFalse(server.isAccessTokenValid(token))
        // Logout clears both the stored token and the user id, not just the server session.
        assertTrue(token(tabs).isNullOrEmpty())
        assertTrue(SessionPrefs.getString(tabs, "user_id").isNullOrEmpty())
    }

    /** Auto-logout after 2 idle minutes: a touch restarts the count, 60 s before the end a dialog counts down. */
    @Test
    fun idleSessionWarnsThenLogsOut() {
        val tabs = loginAs("admin", "Admin#2024")
        server.pushAutoLogout("acme", true, 120)
        // The pushed 120 s limit is stored in milliseconds, so the wait checks for 120000.
        waitFor { SessionPrefs.getLong(tabs, "user_auto_logout_time", 0) == 120000L }
        touch(tabs)
        idle(50)
        touch(tabs)
        // Timeline: touches at 0 s and 50 s, then 50 s more idle. That is 50 s since the last
        // touch, under the 60 s the warning needs.
        idle(50)
        assertTrue("a touch restarted the count", dialogTexts().isEmpty())
        // At 61 s since the last touch the dialog is up, counting 120 - 61 = 59 seconds left.
        idle(11)
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf(tabs.getString(R.string.session_out_at),
            tabs.getString(R.string.session_out_am, 60), tabs.getString(R.string.seconds_left, 59))))
        idle(10)
        // Ten seconds later it reads 49 left.
        assertTrue(dialogTexts().contains(tabs.getString(R.string.seconds_left, 49)))
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The positive button restarts the count, so 55 s later there is still no dialog.
        idle(55)
        assertTrue("stay logged in restarted the count", dialogTexts().isEmpty())

        val token = token(tabs)
        // 55 + 65 = 120 s since the restart, the full limit, so the app logs out and revokes the
        // token.
        idle(65)
        waitFor { Host.follow() is LoginActivity }
        assertFalse(server.isAccessTokenValid(token))
    }

    /** The app started again after longer than the allowed idle time logs out before it opens a screen. */
    @Test
    fun restartAfterIdleTimeLogsOut() {
        val tabs = loginAs("admin", "Admin#2024")
        server.pushAutoLogout("acme", true, 120)
        waitFor { SessionPrefs.getLong(tabs, "user_auto_logout_time", 0) == 120000L }
        touch(tabs)
        val token = token(tabs)
        Host.endAll()
        // Only 60 s have passed, under the 120 s limit, so the relaunch opens the tabs again.
        idle(60)
        assertTrue(Host.launch() is TabsActivity)
        Host.endAll()
        // 180 s idle exceeds the limit, so the next launch logs out instead.
        idle(180)
        Host.launch()
        waitFor { Host.follow() is LoginActivity }
        // No live activity is a TabsActivity, so logout happened before any tabs screen opened.
        assertTrue(Host.activities.none { it.get() is TabsActivity })
        assertFalse(server.isAccessTokenValid(token))
    }

    /** An expired access token is renewed and the call repeated; a refused renewal logs out. */
    @Test
    fun expiredTokenIsRefreshed() {
        val tabs = loginAs("admin", "Admin#2024").moreTab()
        val token = token(tabs)
        // The profile call that follows is refused at first. The app must renew the token and
        // repeat the call, which is why the e-mail shows and the token differs.
        server.expireAccessTokens()
        val profile = tabs.tapRow(R.id.list, "Ada Admin")
        waitFor { Host.texts().contains("admin@acme.test") }
        assertNotEquals(token, token(tabs))
        waitFor { server.isAccessTokenValid(token(tabs)) }

        profile.finish()
        // After the reset the renewal is refused, so the same tap ends on the login screen with
        // the token cleared.
        server.reset()
        tabs.tapRow(R.id.list, "Ada Admin")
        waitFor { Host.follow() is LoginActivity }
        assertTrue(token(tabs).isNullOrEmpty())
    }
}
