package ports

import android.app.Activity
import android.view.View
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import support.Host
import support.loginAs
import support.rowOf
import support.touch
import support.waitFor

@Config(qualifiers = "w411dp-h891dp")
class PortsTest : AppTest() {

    private val list = R.id.rv_managed_devices

    private fun portsTab(user: String = "admin", password: String = "Admin#2024"): Activity {
        val tabs = loginAs(user, password)
        tabs.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_md
        return Host.follow()
    }

    /** From the devices tab: the device's menu, then its "Device Ports" row. */
    private fun devicePorts(tabs: Activity, device: String): Activity {
        // The devices tab redraws its rows as their status messages arrive: tap until the menu opens.
        waitFor { touch(tabs.rowOf(R.id.fragment_cm_rv, device)); Host.follow() !== tabs }
        touch(Host.top().rowOf(R.id.fragment_cmd_rv, "Device Ports"))
        return Host.follow()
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
    }

    @Test
    fun devicePortsFollowStatusMessages() {
        val ports = devicePorts(loginAs("admin", "Admin#2024"), "Lab Console 1")
        assertTrue(ports is ManagedDevicesActivity)
        assertTrue(Host.texts(ports.rowOf(list, "switch-a")).containsAll(listOf("off", "Port# 3")))
        server.publishStatus("dev-cm-01", """{"attributes":{"device_port":{"port_3":{"status":"Connected"}}}}""")
        waitFor { "on" in Host.texts(ports.rowOf(list, "switch-a")) }
    }

    @Test
    fun portDetail() {
        touch(portsTab().rowOf(list, "db-01"))
        val detail = Host.follow()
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
