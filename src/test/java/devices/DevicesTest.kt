/*
 * Tests the devices tab: the paged list with state icons, search, rebooting a selection, a
 * viewer's limits, remote connect and the device detail menu. The top-level helpers find the list
 * and its rows by id. They poll with until, which advances the main looper 200 ms per try, and
 * scroll the list a fixed step at a time until a named row shows. DevicesTest adds a long press
 * built from raw touch events and a lookup of action-bar buttons.
 */
package devices

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.csf.ui.activity.WebViewActivity
import com.garlafen.csf.ui.consolemanager.ConsoleManagerDetailActivity
import com.garlafen.csf.ui.consolemanager.telemetry.TelemetryActivity
import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import support.Host
import support.loginAs
import support.waitFor
import java.time.Duration

/** Logs in and waits until the devices tab lists its first page. */
fun openDevices(user: String = "admin", password: String = "Admin#2024"): Activity {
    val tabs = loginAs(user, password)
    // Core Console 48 is the first device listed, so its row showing means the first page has
    // loaded.
    until { row(tabs, "Core Console 48") != null }
    return tabs
}

/** Waits for [done] while the app's clock runs on (debounced searches, layout passes, network replies). */
fun until(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }

fun deviceList(a: Activity): RecyclerView = a.findViewById(R.id.fragment_cm_rv)

/** The shown row of the device list that shows [name], or null. */
fun row(a: Activity, name: String): View? {
    val rv = deviceList(a)
    // A hidden list, as when a search matches nothing, yields no row rather than a leftover child.
    if (!rv.isShown) return null
    return (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { name in Host.texts(it) }
}

/** Scrolls the device list down, as a finger does, until the row of [name] shows. */
fun scrollTo(a: Activity, name: String): View {
    // Each failed poll scrolls 150 px and returns false, so the next poll idles the looper for
    // layout and then looks again.
    until { row(a, name) != null || run { deviceList(a).scrollBy(0, 150); false } }
    return row(a, name)!!
}

fun names(a: Activity): List<String> {
    val rv = deviceList(a)
    if (!rv.isShown) return emptyList()
    return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_cm_name)?.text?.toString() }
}

fun toolbar(a: Activity): Toolbar {
    fun walk(v: View): Toolbar? = v as? Toolbar
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
    return walk(a.window.decorView)!!
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

class DevicesTest : AppTest() {

    private fun longPress(a: Activity, name: String) {
        val rv = deviceList(a)
        val child = row(a, name)!!
        // The touch lands at the row's centre in the list's coordinates, since left and top are
        // relative to the parent RecyclerView.
        val x = child.left + child.width / 2f
        val y = child.top + child.height / 2f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Holding the down event for a second of looper time passes the long-press timeout; the
        // cancel then lifts the finger without counting as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun stateIcon(a: Activity, name: String) =
        shadowOf(row(a, name)!!.findViewById<ImageView>(R.id.img_cm_state).drawable).createdFromResId

    @Test
    fun listShowsDevicesWithStateAndLoadsTheNextPageAtTheEnd() {
        val tabs = openDevices()
        assertEquals(listOf("Core Console 48", "Edge Gateway 1"), names(tabs).take(2))
        assertTrue("192.0.2.13" in Host.texts(row(tabs, "Core Console 48")!!))
        assertEquals(R.mipmap.connected, stateIcon(tabs, "Core Console 48"))

        val rv = deviceList(tabs)
        // Lab Console 2 lies below the first screen, so the list is scrolled to reach it.
        scrollTo(tabs, "Lab Console 2")
        assertEquals(R.mipmap.disconnected, stateIcon(tabs, "Lab Console 2"))

        // 84 devices: scrolling past the first page of 50 brings the rest
        scrollTo(tabs, "Sensor 055")
    }

    @Test
    fun searchShowsOnlyTheMatches() {
        val tabs = openDevices()
        val item = toolbar(tabs).menu.findItem(R.id.action_search)
        item.expandActionView()
        val search = item.actionView as SearchView
        search.setQuery("Lab Console", false)
        until { names(tabs) == listOf("Lab Console 1", "Lab Console 2") }

        // A field:value query filters on comm_state, so results may come only from Lab Console 2,
        // the sensors and the gateway's nodes.
        search.setQuery("comm_state:disconnected", false)
        until { names(tabs).isNotEmpty() && "Lab Console 1" !in names(tabs) }
        assertTrue(names(tabs).all { it == "Lab Console 2" || it.startsWith("Sensor") || it.startsWith("Gateway 1 Node") })

        search.setQuery("No such device", false)
        until { tabs.getString(R.string.no_devices_found) in Host.texts() }
        // With no matches the list is hidden and the no-devices text shows in its place.
        assertFalse(deviceList(tabs).isShown)
    }

    @Test
    fun rebootOfTwoSelectedDevices() {
        server.setRebootDelayMillis(-1)
        val tabs = openDevices()
        Host.follow(Duration.ofSeconds(2))
        longPress(tabs, "Core Console 48")
        longPress(tabs, "Edge Gateway 1")
        // a Down device cannot be selected
        scrollTo(tabs, "Lab Console 2")
        // Lab Console 2 is Down, so this press must not add it, and the sheet title below still
        // counts 2.
        longPress(tabs, "Lab Console 2")

        actionItem(tabs, R.id.action_more).performClick()
        val sheet = latestDialog()
        // The sheet's first text is the selection count followed by the devices title.
        assertEquals("2 " + tabs.getString(R.string.title_devices), Host.texts(sheet.window!!.decorView).first())
        sheet.findViewById<View>(R.id.action_reboot).performClick()
        Host.follow()
        val confirm = latestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { Host.texts(latestDialog().window!!.decorView).contains(tabs.getString(R.string.operation_successful)) }

        // The last job the server received is parsed as JSON, and its device_id array must name
        // only the two selected devices.
        val job = com.google.gson.JsonParser.parseString((server.jobs() as List<Any>).last().toString()).asJsonObject
        assertEquals("reboot", job.get("operation").asString)
        assertEquals(setOf("dev-cm-03", "dev-gw-01"), job.getAsJsonArray("device_id").map { it.asString }.toSet())
        // Both rebooted devices go Down, while an unselected device stays Up.
        assertEquals("Down", server.commState("dev-cm-03"))
        assertEquals("Down", server.commState("dev-gw-01"))
        assertEquals("Up", server.commState("dev-cm-01"))
    }

    /** The button of the action mode's menu item [id], as it shows in the action bar. */
    private fun actionItem(a: Activity, id: Int): View {
        // Only a shown ActionMenuItemView whose item id matches counts, so an item that is not on
        // screen as a button is not found.
        fun walk(v: View): View? = (v as? ActionMenuItemView)?.takeIf { it.itemData.itemId == id && it.isShown }
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(a.window.decorView)!!
    }

    @Test
    fun withoutPermissionsNoDeviceActionIsOffered() {
        val tabs = openDevices("viewer", "Viewer#2024")
        // A viewer's row hides the more icon, and a long press shows no selection mark.
        assertFalse(row(tabs, "Core Console 48")!!.findViewById<View>(R.id.img_cm_more).isShown)
        longPress(tabs, "Core Console 48")
        assertFalse(row(tabs, "Core Console 48")!!.findViewById<View>(R.id.img_cm_select).isShown)
    }

    @Test
    fun connectAndWebConnect() {
        val tabs = openDevices()
        row(tabs, "Edge Gateway 1")!!.findViewById<View>(R.id.img_cm_more).performClick()
        var sheet = latestDialog()
        // Edge Gateway 1's sheet offers web connect but not connect, and web connect opens the
        // device's address in a browser intent.
        assertFalse(sheet.findViewById<View>(R.id.action_connect).isShown)
        sheet.findViewById<View>(R.id.action_web_connect).performClick()
        val browse = shadowOf(tabs).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://gw-01.example.test:8443", browse.dataString)

        scrollTo(tabs, "Lab Console 1").findViewById<View>(R.id.img_cm_more).performClick()
        latestDialog().findViewById<View>(R.id.action_connect).performClick()
        // The test waits for connect's activity start to be queued before Host.follow moves to it.
        until { shadowOf(Host.app).peekNextStartedActivity() != null }
        val web = Host.follow()
        assertTrue("$web", web is WebViewActivity)
        assertTrue(web.intent.getStringExtra("remote_connect_url")!!.startsWith("https://portal.example.test/remote/ssh?token="))
    }

    /** On a phone of common height (the device cards leave no room for the menu on Robolectric's small default screen). */
    @Config(qualifiers = "w411dp-h891dp")
    @Test
    fun detailShowsTheDeviceAndItsMenu() {
        val tabs = openDevices()
        row(tabs, "Edge Gateway 1")!!.performClick()
        val detail = Host.follow()
        assertTrue("$detail", detail is ConsoleManagerDetailActivity)
        val texts = Host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Edge Gateway 1", "192.0.2.31")))
        val menu = listOf(R.string.title_properties, R.string.title_device_ports, R.string.child_devices, R.string.title_telemetry)
            .map { detail.getString(it) }
        val rv = detail.findViewById<RecyclerView>(R.id.fragment_cmd_rv)
        // The menu rows bind after the detail loads, so the test waits for at least one child.
        until { rv.childCount > 0 }
        val rows = (0 until rv.childCount).map { Host.texts(rv.getChildAt(it)).first() }
        assertEquals(menu, rows)
        // By the expected menu order the fourth row is Telemetry, and tapping it opens
        // TelemetryActivity.
        rv.getChildAt(3).performClick()
        assertTrue(Host.follow() is TelemetryActivity)
    }
}
