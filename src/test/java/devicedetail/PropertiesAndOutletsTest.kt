/*
 * Tests a device's properties and power outlets. Property groups expand and follow pushed status.
 * Outlets can be selected and switched off, but stay read-only for a user without the outlets
 * permission, and an outlet's detail follows pushed state. row climbs from a found label to its
 * list row, and stateIcon reads the resource that row's state icon was created from.
 */
package devicedetail

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import support.Host
import support.waitFor

/** Issue 9: a device's properties, its power outlets and an outlet's detail. */
@Config(qualifiers = "w411dp-h891dp")
class PropertiesAndOutletsTest : AppTest() {

    @Test
    fun propertiesExpandAndFollowTheDeviceStatus() {
        openDeviceScreen("admin", "Rack PDU A", "Properties")
        tapText("Tags")
        assertTrue(Host.texts().contains("Production"))
        tapText("Console Manager Information")
        assertTrue(Host.texts().containsAll(listOf("PDU8", "dev-pdu-01", "SN-PDU-0001")))
        // Tapping the group header a second time collapses it and hides its serial number.
        tapText("Console Manager Information")
        assertFalse(Host.texts().contains("SN-PDU-0001"))

        tapText("Firmware")
        // A status push holding only the firmware attribute must update the expanded Firmware
        // group.
        server.publishStatus("dev-pdu-01", """{"attributes":{"firmware_ver":"1.9.2"}}""")
        waitFor { Host.texts().contains("1.9.2") }
    }

    @Test
    fun switchingTwoOutletsOffShowsTheirNewState() {
        openDeviceScreen("admin", "Rack PDU A", "Power Outlets")
        // A long press starts selection, and a plain tap on a second row then adds it, giving 2
        // Selected.
        tapText("Web server", long = true)
        tapText("Database")
        assertTrue(Host.texts().contains("2 Selected"))
        Host.top().findViewById<View>(R.id.action_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_off).performClick()
        Host.follow()

        waitFor { stateIcon("Web server") == R.mipmap.disconnected && stateIcon("Database") == R.mipmap.disconnected }
        // An outlet that was not selected keeps its connected icon.
        assertEquals(R.mipmap.connected, stateIcon("Switch A"))
        assertEquals("Off", server.outletState("dev-pdu-01", "outlet_2"))
    }

    @Test
    fun outletsStayReadOnlyWithoutTheOutletsPermission() {
        openDeviceScreen("viewer", "Rack PDU A", "Power Outlets")
        assertEquals(View.INVISIBLE, row("Web server").findViewById<View>(R.id.img_po_more).visibility)
        tapText("Web server", long = true)
        // Without the permission a long press must not start selection, so no Selected count
        // appears.
        assertFalse(Host.texts().any { it.endsWith("Selected") })
    }

    @Test
    fun outletDetailFollowsTheOutletState() {
        openDeviceScreen("admin", "Rack PDU A", "Power Outlets")
        tapText("Web server")
        assertEquals(listOf("Web server", "Name", "Web server", "Outlet", "Outlet1", "Status", "On"), Host.texts())
        server.publishStatus("dev-pdu-01", """{"attributes":{"outlets":{"outlet_1":{"state":"Off"}}}}""")
        waitFor { Host.texts().last() == "Off" }
    }

    private fun row(name: String): View {
        var row: View = findText(name)!!
        // Climbs parents until reaching the RecyclerView's direct child, which is the row;
        // findText must find the label, or the !! fails the test.
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** The state icon that the outlet row named [name] shows. */
    private fun stateIcon(name: String): Int =
        shadowOf(row(name).findViewById<ImageView>(R.id.img_po_state).drawable).createdFromResId
}
