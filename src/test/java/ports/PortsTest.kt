package ports

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.csf.ui.activity.WebViewActivity
import com.garlafen.csf.ui.consolemanager.manageddevices.ManagedDeviceDetailActivity
import com.garlafen.csf.ui.consolemanager.manageddevices.ManagedDevicesActivity
import com.garlafen.garbevo.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import support.Host
import support.loginAs
import support.rowOf
import support.touch
import support.waitFor
import java.time.Duration

@Config(qualifiers = "w411dp-h891dp")
class PortsTest : AppTest() {

    private val list = R.id.rv_managed_devices

    private fun portsTab(user: String = "admin", password: String = "Admin#2024"): Activity {
        val tabs = loginAs(user, password)
        // Once the MQTT session is up the lists load again: page only after that.
        waitFor { Host.follow(Duration.ofMillis(200)); Host.texts().none { it.startsWith("Connecting") } }
        val published = server.mqttPublished().size
        tabs.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_md
        // The Devices tab fades out, and Robolectric draws no frames, so it may stay until frames
        // are drawn. First the ports show and subscribe their devices (the stand-in then publishes
        // their status), then frames are drawn until the fade has ended, as on a device.
        Host.follow(Duration.ofMillis(100))
        waitFor { server.mqttPublished().drop(published).any { it.startsWith("project/prj-100/tnt-acme/dev-cm-01/status ") } }
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        repeat(40) { tabs.window.decorView.draw(frame); Host.follow(Duration.ofMillis(25)) }
        return Host.follow()
    }

    /** From the devices tab: the device's menu, then its "Device Ports" row. */
    private fun devicePorts(tabs: Activity, device: String): Activity {
        // The devices tab redraws its rows as their status messages arrive: click until the menu opens.
        // The row may lie under the bottom navigation, so it is clicked rather than touched there.
        waitFor { tabs.rowOf(R.id.fragment_cm_rv, device).performClick(); Host.follow() !== tabs }
        touch(Host.top().rowOf(R.id.fragment_cmd_rv, "Device Ports"))
        return Host.follow()
    }

    /** Taps the shown text [text] through the clickable view that holds it. */
    private fun tapText(a: Activity, text: String) {
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        var v: View? = null
        waitFor { Host.follow(Duration.ofMillis(200)); v = views(a.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }; v != null }
        while (!v!!.hasOnClickListeners()) v = v!!.parent as View
        v!!.performClick()
    }

    /** Picks the tag [tag] on the filter screen that the filter menu item of [a] opens. */
    private fun filterByTag(a: Activity, tag: String) {
        shadowOf(a).clickMenuItem(R.id.action_filter)
        val filters = Host.follow()
        tapText(filters, filters.getString(R.string.tags))
        val tags = Host.follow()
        tapText(tags, tag)
        tags.findViewById<View>(R.id.btn_select).performClick()
        Host.follow()
    }

    @Test
    fun portsTabPagesAndFilters() {
        val tabs = portsTab()
        tabs.rowOf(list, "db-01", "on", "Lab Console 1")
        tabs.rowOf(list, "1 - 50 of 62").findViewById<View>(R.id.ib_pagination_np).performClick()
        tabs.rowOf(list, "web-01", "on", "Lab Console 1")
        assertEquals(13, tabs.findViewById<RecyclerView>(list).adapter!!.itemCount)
        tabs.rowOf(list, "51 - 62 of 62").findViewById<View>(R.id.ib_pagination_fp).performClick()
        tabs.rowOf(list, "1 - 50 of 62")

        val search = tabs.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("db", false)
        waitFor { Host.texts(tabs.findViewById(list)).none { it.startsWith("Port ") } }
        assertTrue("db-01" in Host.texts(tabs.findViewById(list)))
        search.setQuery("", false)

        filterByTag(tabs, "Servers")
        waitFor { Host.follow(); tabs.findViewById<RecyclerView>(list).adapter!!.itemCount == 2 }
        assertTrue(Host.texts(tabs.findViewById(list)).containsAll(listOf("db-01", "web-01")))
        assertTrue(Host.texts(tabs.findViewById(R.id.fragment_cm_chips)).isNotEmpty())

        // A page loaded while a search is on is the page shown once the search is cleared.
        search.setQuery("web", false)
        waitFor { Host.follow(); tabs.findViewById<RecyclerView>(list).adapter!!.itemCount == 1 }
        tabs.findViewById<View>(R.id.img_chip_remove).performClick()
        waitFor { Host.follow(); tabs.findViewById<RecyclerView>(list).adapter!!.itemCount > 2 }
        search.setQuery("", false)
        tabs.rowOf(list, "1 - 50 of 62")
    }

    /** A filter that leaves out the port a search shows: the search then shows none, and all once cleared. */
    @Test
    fun devicePortsSearchedThenFiltered() {
        val ports = devicePorts(loginAs("admin", "Admin#2024"), "Lab Console 1")
        val search = ports.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("switch", false)
        waitFor { Host.follow(); Host.texts(ports.findViewById(list)).let { "switch-a" in it && "db-01" !in it } }
        filterByTag(ports, "Servers")
        waitFor { Host.follow(); "switch-a" !in Host.texts(ports.findViewById(list)) }
        search.setQuery("", false)
        waitFor { Host.follow(); Host.texts(ports.findViewById(list)).containsAll(listOf("db-01", "web-01")) }
    }

    /**
     * Lab Console 1's port [name] ([port]) shows two successive changes; a change of Lab Console 2's port 3
     * leaves it alone. The screen subscribes once it shows, so each change is repeated until it shows.
     */
    private fun followsPortChanges(screen: Activity, port: String, name: String) {
        for ((status, shown) in listOf("Connected" to "on", "Disconnected" to "off", "Connected" to "on")) {
            waitFor(30000) { server.setPortStatus("dev-cm-01", port, status); shown in Host.texts(screen.rowOf(list, name)) }
        }
        server.setPortStatus("dev-cm-02", "port_3", "Disconnected")
        Host.follow(Duration.ofSeconds(1))
        screen.rowOf(list, name, "on")
    }

    @Test
    fun devicePortsFollowStatusMessages() {
        val ports = devicePorts(loginAs("admin", "Admin#2024"), "Lab Console 1")
        assertTrue(ports is ManagedDevicesActivity)
        assertTrue(Host.texts(ports.rowOf(list, "switch-a")).containsAll(listOf("off", "Port# 3")))
        followsPortChanges(ports, "port_3", "switch-a")
        waitFor { touch(ports.rowOf(list, "switch-a")); Host.follow() !== ports }
        assertTrue(Host.texts().containsAll(listOf("switch-a", "Lab Console 1")))
    }

    @Test
    fun portsTabFollowsStatusMessages() = followsPortChanges(portsTab(), "port_2", "db-01")

    @Test
    fun portDetail() {
        val tabs = portsTab()
        waitFor { touch(tabs.rowOf(list, "db-01")); Host.follow() !== tabs } // rows redraw as status messages arrive
        val detail = Host.top()
        assertTrue(detail is ManagedDeviceDetailActivity)
        val texts = Host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("db-01", "Lab Console 1", "2", "10240", "4096")))
    }

    @Test
    fun portConnect() {
        val tabs = portsTab()
        tabs.rowOf(list, "db-01").findViewById<View>(R.id.img_dp_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_connect).performClick()
        waitFor { Host.follow() is WebViewActivity }
        val url = Host.top().intent.getStringExtra("remote_connect_url")!!
        assertTrue(url, url.startsWith("https://portal.example.test/remote/web?token=rc-"))
    }
}
