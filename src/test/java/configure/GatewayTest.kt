/*
 * Tests configuration over Bluetooth LE. The scan must list only the advertising devices of the
 * chosen family, and a bulk upload of the gateway-ports template must reach each selected gateway
 * byte for byte. phone sets up permissions, location, the adapter and the advertisements before
 * each test. scan walks from the configure tab to the scan screen, and configureAll selects every
 * row, starts configuring and gathers every text shown until the summary dialog appears.
 */
package configure

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.location.LocationManager
import androidx.appcompat.app.AlertDialog
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.configure.DeviceListFragment
import com.garlafen.csf.ui.configure.DeviceScanActivity
import com.garlafen.garbevo.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.gateway.Gateway
import stubs.playservices.PlayServices
import support.*
import java.io.File
import java.time.Duration
import java.util.UUID

/**
 * Gateways over Bluetooth LE: the scan for the chosen family and the template upload, against
 * stand-in gateways (stubs/gateway) and the Play services location-settings stand-in.
 */
@Config(shadows = [PlayServices::class])
class GatewayTest : AppTest() {
    /**
     * Three names spell the family differently (space, underscore, lower case with hyphen), one
     * belongs to another family, and the last carries the family's name with a different service
     * UUID; only indexes 0 to 2 should be found and configured.
     */
    private val gateways = listOf(
        Gateway("SGX 5150-0A1B", "00:11:22:33:44:01"),
        Gateway("SGX5150_0C2D", "00:11:22:33:44:02"),
        Gateway("sgx-5150-0D3E", "00:11:22:33:44:04"),
        Gateway("EDS 3000-0E3F", "00:11:22:33:44:03"),
        Gateway("SGX 5150-0F4A", "00:11:22:33:44:05", UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"))
    )

    /**
     * The phone: location and Bluetooth on, the app's permissions granted; in range three gateways
     * of the family, one of another family and a device of the family's name without the service.
     */
    @Before
    fun phone() {
        // Android binds the app's own services for real (created, bound, unbound, destroyed).
        System.setProperty("robolectric.bindRealServices", "true")
        shadowOf(Host.app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        val location = Host.app.getSystemService(LocationManager::class.java)
        shadowOf(location).setLocationEnabled(true)
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf((Host.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        gateways.forEach { it.advertise(Host.app) }
    }

    @After
    fun unbindReal() {
        // System properties are JVM-wide, so clearing this keeps real service binding from
        // carrying over into test classes that run later.
        System.clearProperty("robolectric.bindRealServices")
    }

    /** Configure tab → template gateway-ports → continue: the scan screen after its 10 s scan. */
    private fun scan(): DeviceScanActivity {
        val tabs = configureTab()
        shadowOf(tabs).clickMenuItem(R.id.action_config_device)
        val templates = Host.follow()
        templates.row(R.id.rv_templates, "gateway-ports").performClick()
        Host.follow()
        templates.click(R.id.btn_continue)
        // Host.follow on each poll moves to the scan screen once it starts; 30 s leaves room for
        // the template download.
        waitFor(30_000) { Host.follow(); Host.top() is DeviceScanActivity }
        // Eleven seconds of looper time outlast the screen's 10 s scan, so the result list is
        // complete.
        Host.follow(Duration.ofSeconds(11))
        return Host.top() as DeviceScanActivity
    }

    /** Selects every gateway found and configures them; returns all texts shown until the summary. */
    private fun configureAll(scan: DeviceScanActivity): Set<String> {
        // Long-pressing one row starts selection mode, and that mode's menu is where select all is
        // performed.
        longPress(scan.row(R.id.lv_gateways, "0A1B"))
        val list = scan.supportFragmentManager.findFragmentByTag("list_fragment") as DeviceListFragment
        list.actionMode!!.menu.performIdentifierAction(R.id.action_select_all, 0)
        scan.click(R.id.btn_configure)
        val seen = HashSet<String>()
        waitFor(60_000) {
            Host.follow(Duration.ofSeconds(1))
            seen.addAll(Host.texts())
            // Texts are gathered on every poll because per-device results such as configured
            // successfully or bad checksum may be gone by the time the summary's device(s) line
            // appears.
            dialogTexts().any { it.contains("device(s)") }
        }
        return seen
    }

    @Test
    fun scanFindsTheFamilysGatewaysOnly() {
        scan()
        val texts = Host.texts()
        // Discovered (3) shows that all three family spellings matched; each row shows the serial
        // suffix followed by a space.
        assertTrue(texts.toString(), texts.containsAll(listOf("Discovered (3)", "0A1B ", "0C2D ", "0D3E ")))
        assertTrue(texts.none { it.contains("0E3F") || it.contains("0F4A") })
    }

    @Test
    fun templateUploadedIntactToEachSelectedAndLogged() {
        val seen = configureAll(scan())
        assertTrue(seen.contains("0A1B - configured successfully"))
        assertEquals(listOf("3 device(s) configured successfully."), dialogTexts().filter { it.contains("device(s)") })
        val file = File(Host.app.filesDir, "sftp_temp/gateway-ports.xml").readBytes()
        // The template must be larger than twice 509 bytes, and every configured gateway must hold
        // exactly those bytes.
        assertTrue(file.size > 2 * 509)
        assertArrayEquals(file, gateways[0].config)
        assertArrayEquals(file, gateways[1].config)
        assertArrayEquals(file, gateways[2].config)
        // The other family's gateway and the one without the service never receive a
        // configuration.
        assertNull(gateways[3].config)
        assertNull(gateways[4].config)

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val tabs = Host.follow()
        assertTrue(tabs is TabsActivity)
        // After the summary is confirmed, each configured gateway has its own log row in the
        // configure tab.
        tabs.row(R.id.rv_logs, "0A1B: 0A1B: - configured successfully")
        tabs.row(R.id.rv_logs, "0C2D: 0C2D: - configured successfully")
        tabs.row(R.id.rv_logs, "0D3E: 0D3E: - configured successfully")
    }

    @Test
    fun corruptedUploadRefusedByTheGateway() {
        // Corrupting one packet to the second gateway makes it refuse the upload, so the summary
        // counts two successes and one failure, and that gateway keeps no configuration.
        gateways[1].corruptNextPacket = true
        val seen = configureAll(scan())
        assertTrue(seen.toString(), seen.contains("Configuration failed: bad checksum."))
        assertEquals(listOf("2 device(s) configured successfully.\n1 device(s) failed to configure."), dialogTexts().filter { it.contains("device(s)") })
        assertArrayEquals(File(Host.app.filesDir, "sftp_temp/gateway-ports.xml").readBytes(), gateways[0].config)
        assertNull(gateways[1].config)
        assertTrue(Host.texts().contains("0C2D - configuration failed"))
    }
}
