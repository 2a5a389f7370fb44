package devicedetail

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.garbevo.R
import com.google.gson.JsonParser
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
        openDeviceScreen("Rack PDU A", "Properties")
        tapText("Console Manager Information")
        assertTrue(Host.texts().containsAll(listOf("PDU8", "dev-pdu-01", "SN-PDU-0001")))
        tapText("Console Manager Information")
        assertFalse(Host.texts().contains("SN-PDU-0001"))

        tapText("Firmware")
        server.publishStatus("dev-pdu-01", JsonParser.parseString("""{"attributes":{"firmware_ver":"1.9.2"}}""").asJsonObject)
        waitFor { Host.texts().contains("1.9.2") }
    }

    @Test
    fun switchingTwoOutletsOffShowsTheirNewState() {
        openDeviceScreen("Rack PDU A", "Power Outlets")
        tapText("Web server", long = true)
        tapText("Database")
        Host.top().window.decorView.findViewById<View>(R.id.action_more).performClick()
        Host.follow()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_off).performClick()
        Host.follow()

        waitFor { stateIcon("Web server") == R.mipmap.disconnected && stateIcon("Database") == R.mipmap.disconnected }
        assertEquals(R.mipmap.connected, stateIcon("Switch A"))
        assertEquals("Off", server.outletState("dev-pdu-01", "outlet_2"))
    }

    @Test
    fun outletDetailFollowsTheOutletState() {
        openDeviceScreen("Rack PDU A", "Power Outlets")
        tapText("Web server")
        assertTrue(Host.texts().containsAll(listOf("Web server", "Outlet1", "On")))
        server.publishStatus("dev-pdu-01", JsonParser.parseString("""{"attributes":{"outlets":{"outlet_1":{"state":"Off"}}}}""").asJsonObject)
        waitFor { Host.texts().contains("Off") }
    }

    /** The state icon that the outlet row named [name] shows. */
    private fun stateIcon(name: String): Int {
        var row: View = findText(name)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return shadowOf(row.findViewById<ImageView>(R.id.img_po_state).drawable).createdFromResId
    }
}
