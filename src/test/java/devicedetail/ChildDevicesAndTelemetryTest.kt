/*
 * Tests a gateway's child devices, a child's detail and the telemetry tree on a tall phone screen.
 * The server pushes status and telemetry to the screen that is already open. Each test opens a
 * device's menu entry through openDeviceScreen, then taps, searches and waits on the texts shown.
 */
package devicedetail

import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import support.AppTest
import support.Host
import support.touch
import support.waitFor
import java.time.Duration

/** Issue 10: a gateway's child devices page by page, a child's detail, and the telemetry tree. */
@Config(qualifiers = "w411dp-h891dp")
class ChildDevicesAndTelemetryTest : AppTest() {

    @Test
    fun childDevicesPageByPage() {
        openDeviceScreen("admin", "Edge Gateway 1", "Child Devices")
        waitFor { Host.texts().contains("1 - 10 of 23") }
        // The first page holds ten children with two-digit numbers; 23 children make three pages,
        // and the last holds 21 to 23.
        assertEquals((1..10).map { "Gateway 1 Node %02d".format(it) }, Host.texts().filter { it.startsWith("Gateway 1 Node") })
        page(R.id.ib_pagination_np, "11 - 20 of 23")
        page(R.id.ib_pagination_lp, "21 - 23 of 23")
        assertEquals(listOf("Gateway 1 Node 21", "Gateway 1 Node 22", "Gateway 1 Node 23"), Host.texts().filter { it.startsWith("Gateway 1 Node") })
        page(R.id.ib_pagination_bp, "11 - 20 of 23")
        page(R.id.ib_pagination_fp, "1 - 10 of 23")
    }

    @Test
    fun childDetailFollowsTheChildStatus() {
        openDeviceScreen("admin", "Edge Gateway 1", "Child Devices")
        tapText("Gateway 1 Node 03")
        tapText("General")
        assertTrue(Host.texts().containsAll(listOf("Gateway 1 Node 03", "Gateway", "Edge Gateway 1", "Connected", "Model", "N10")))
        // A pushed comm_state of Down must turn the open detail from Connected to Disconnected
        // without reopening it.
        server.publishStatus("dev-gw1-node-03", """{"comm_state":"Down"}""")
        waitFor { Host.texts().contains("Disconnected") }
    }

    @Test
    fun telemetryShowsPushedValuesAndDrillsDown() {
        openDeviceScreen("admin", "Edge Gateway 1", "Telemetry")
        tapText("System")
        assertTrue(Host.texts().containsAll(listOf("CPU load (%)", "12", "Free memory (MB)", "182")))
        // A pushed cpu_load of 55 must appear on the open screen.
        server.publishTelemetry("dev-gw-01", "cpu_load", "55")
        waitFor { Host.texts().contains("55") }

        tapText("Network")
        tapText("wlan0")
        // The interface detail shows each value before its label, so the exact order is checked.
        assertEquals(listOf("wlan0", "10240", "Received (KB)", "8120", "Sent (KB)"), Host.texts())
        searchFor("sent")
        waitFor { !Host.texts().contains("Received (KB)") }
        assertEquals(listOf("8120", "Sent (KB)"), Host.texts().takeLast(2))
        searchFor("nothing")
        waitFor { Host.texts().contains(Host.app.getString(R.string.empty_telemetry_detail_message)) }

        // Finishing the detail returns to the telemetry tree, where a search hides groups with no
        // match, such as Network, while Power stays.
        Host.top().finish()
        Host.follow()
        searchFor("supply")
        Host.follow(Duration.ofSeconds(1))
        waitFor { !Host.texts().contains("Network") }
        assertTrue(Host.texts().contains("Power"))
        searchFor("nothing")
        Host.follow(Duration.ofSeconds(1))
        waitFor { Host.texts().contains(Host.app.getString(R.string.empty_telemetry_message)) }
    }

    @Test
    fun deviceWithoutTelemetrySaysSo() {
        openDeviceScreen("admin", "Lab Console 1", "Telemetry")
        // A device with no telemetry shows the empty message instead of a tree.
        waitFor { Host.texts().contains(Host.app.getString(R.string.empty_telemetry_message)) }
    }

    /** Taps a button of the pagination footer and waits for the page it leads to. */
    private fun page(button: Int, range: String) {
        touch(Host.top().findViewById(button))
        waitFor { Host.texts().contains(range) }
    }
}
