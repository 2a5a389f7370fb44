/*
 * Tests the app's MQTT session after login. It covers connecting, reconnecting with a refreshed
 * token after the broker drops clients whose tokens expired, and reacting to pushes that change
 * the user's group, the tenant's auto-logout policy, the device set and a device's status. Waits
 * rest on the toolbar title, which reads Connecting… while the session is down and Devices once it
 * is up, and on the rows' names and state icons. Idling the main looper for set durations moves
 * time for the idle-logout and overdue checks.
 */
package mqtt

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionPrefs
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import support.Host
import support.loginAs
import support.waitFor
import java.time.Duration

class MqttSessionTest : AppTest() {

    /**
     * Null when the screen has no support action bar or no title.
     */
    private fun title(screen: Activity) = (screen as AppCompatActivity).supportActionBar?.title?.toString()

    /** Logs in as admin; the devices screen shows "Connecting…" until the MQTT session is up. */
    private fun devicesScreen(): Activity {
        val tabs = loginAs("admin", "Admin#2024")
        waitFor { title(tabs) == "Devices" && Host.texts().contains("Core Console 48") }
        return tabs
    }

    private fun stateIcon(screen: Activity, name: String): Int {
        val list = screen.findViewById<RecyclerView>(R.id.fragment_cm_rv)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_cm_name)?.text == name }
        // Gives the resource id the row's state drawable was created from. The row is matched by
        // its name field, and first throws if no laid-out row has that name.
        return shadowOf(row.findViewById<ImageView>(R.id.img_cm_state).drawable).createdFromResId
    }

    /** The device names the list holds, read scrolling down through it. */
    private fun listedNames(screen: Activity): Set<String> {
        val list = screen.findViewById<RecyclerView>(R.id.fragment_cm_rv)
        val names = HashSet<String>()
        // A RecyclerView lays out only the rows that fit. Scrolling to each position and idling
        // the main looper brings each row into view once, and the set keeps every name only once.
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            names += Host.texts(list)
        }
        return names
    }

    private fun toolbar(v: View): Toolbar? = v as? Toolbar
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { toolbar(g.getChildAt(it)) } }

    @Test
    fun sessionStartsAfterLogin() {
        devicesScreen()
        // !! requires the manager to exist once login has finished.
        assertTrue(MQTTManager.getInstance()!!.isConnected())
    }

    @Test
    fun refusedTokenIsRefreshedAfterLostConnection() {
        val tabs = devicesScreen()
        val token = SessionPrefs.getString(tabs, "access_token")
        // Tokens expire before the connection drops, so the reconnect must refresh the token. The
        // title passing through Connecting… shows that the drop was noticed.
        server.expireAccessTokens()
        server.dropMqttClients()
        waitFor { title(tabs) == "Connecting…" }
        waitFor { title(tabs) == "Devices" }
        val renewed = SessionPrefs.getString(tabs, "access_token")
        assertNotEquals(token, renewed)
        assertTrue(server.isAccessTokenValid(renewed))
    }

    @Test
    fun profileChangePushedRebuildsMenu() {
        val tabs = devicesScreen()
        val addDevice = toolbar(tabs.window.decorView)!!.menu.findItem(R.id.action_add_device)
        assertTrue(addDevice.isVisible)
        server.setUserGroup("admin", "Operators")
        server.pushProfileChanged("admin")
        // The same menu item object is polled, because the rebuild hides the add action for the
        // new group.
        waitFor { !addDevice.isVisible }
        assertEquals("Operators", SessionPrefs.getString(tabs, "user_group_name"))
    }

    @Test
    fun autoLogoutPushedLogsOutIdleUser() {
        val tabs = devicesScreen()
        // The tenant's policy (off, 1800 s) comes first, kept by the broker.
        waitFor { SessionPrefs.getLong(tabs, "user_auto_logout_time", 0) == 1800000L }
        val now = SystemClock.uptimeMillis()
        // A tap resets the idle time before the clock is moved two minutes.
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        // Idle 2 minutes of a 10 minute allowance: the user stays.
        server.pushAutoLogout("acme", true, 600)
        waitFor { SessionPrefs.getLong(tabs, "user_auto_logout_time", 0) == 600000L }
        // follow still gives the same tabs screen, because 120 s idle is within 600 s.
        assertSame(tabs, Host.follow())
        // Idle 2 minutes of 1: logged out.
        val token = SessionPrefs.getString(tabs, "access_token")
        // 60 s is less than the 120 s already idle, so this policy logs the user out.
        server.pushAutoLogout("acme", true, 60)
        waitFor { Host.follow() is LoginActivity }
        // The token held before the logout is no longer valid on the server.
        assertFalse(server.isAccessTokenValid(token))
    }

    @Test
    fun devicesAddedPushOffersRefresh() {
        val tabs = devicesScreen()
        // Read by scrolling, so a device below the visible rows would still be found.
        assertFalse(listedNames(tabs).contains("New Console 1"))
        server.addDevice("acme", "SN-NEW-0001")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(Host.texts(alert.window!!.decorView).contains("New devices were added. Refresh the list?"))
        // Accepting reloads the list, which then includes the new device.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { listedNames(tabs).contains("New Console 1") }
    }

    @Test
    fun statusMessageChangesListedDeviceThenOverdue() {
        val tabs = devicesScreen()
        // The stand-in answers the subscription with the current status first.
        waitFor { server.mqttPublished().any { it.startsWith("project/prj-100/tnt-acme/dev-cm-03/status ") } }
        assertEquals(R.mipmap.connected, stateIcon(tabs, "Core Console 48"))
        // A comm state change on the server turns the row's icon to disconnected.
        server.setCommState("dev-cm-03", "Down")
        waitFor { stateIcon(tabs, "Core Console 48") == R.mipmap.disconnected }
        // A status message can also rename the device, and the row is then found by its new name.
        server.publishStatus("dev-cm-03", """{"comm_state":"Up","device_name":"Core Console 48B"}""")
        waitFor { Host.texts().contains("Core Console 48B") }
        assertEquals(R.mipmap.connected, stateIcon(tabs, "Core Console 48B"))
        // status_update_interval "1 minutes": silent for 3 × 1 min + 60 s turns it Overdue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4).plusSeconds(1))
        assertEquals(R.mipmap.warning, stateIcon(tabs, "Core Console 48B"))
    }
}
