/*
 * Tests the configure tab end to end. Logs inserted through LogsRepository appear in the tab's
 * list, open a detail screen and can be deleted together. Templates are searched and picked, then
 * downloaded into filesDir/sftp_temp before the device scan starts. Every test opens the tab
 * through configureTab, which logs in first, and finds list rows with row, which polls until a row
 * holds the text.
 */
package configure

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import app.logs.LogsFragment
import app.logs.LogsRepository
import app.provisioning.model.Content
import app.provisioning.model.LtrxGateway
import app.provisioning.model.ProvLog
import ble.config.BleUuids
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.configure.DeviceScanActivity
import com.garlafen.csf.ui.configure.logs.LogDetailActivity
import com.garlafen.csf.ui.configure.template.TemplatesListActivity
import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.*
import java.io.File
import java.time.Duration

/** The configure tab: the provisioning log, a log's detail, and picking a configuration template. */
class ConfigureTest : AppTest() {
    /**
     * Builds a log whose gateway name and serial both come from name; the assertions show that
     * status 1 renders as configured successfully and -1 as configuration failed.
     */
    private fun log(name: String, status: Int, time: Long) = ProvLog(
        gatewayName = "SGX 5150-$name", gatewaySNo = name, timestamp = time, profileName = "gateway-basic",
        provisioningFile = "gateway-basic.xml", provisionStatus = status, provisionVia = 1
    )

    @Test
    fun logsShowNewestFirstSurviveRestartAndAreDeleted() {
        val repository = LogsRepository(Host.app)
        repository.insertLog(log("OLD1", 1, 1_000))
        repository.insertLog(log("NEW2", -1, 2_000))
        var tabs = configureTab()
        // Waiting for the NEW2 row makes sure the list has bound before its texts are read.
        tabs.row(R.id.rv_logs, "NEW2")
        val shown = Host.texts().filter { it.startsWith("SGX 5150-") }
        // OLD1 (time 1000) comes after NEW2 (time 2000), so rows are ordered by timestamp, newest
        // first.
        assertEquals(listOf("SGX 5150-NEW2: NEW2: - configuration failed", "SGX 5150-OLD1: OLD1: - configured successfully"), shown.takeLast(2))

        // Relaunching the app and reopening the tab shows that the logs outlive a restart.
        tabs = configureTab(Host.launch())
        assertTrue(tabs is TabsActivity)
        longPress(tabs.row(R.id.rv_logs, "OLD1"))
        // actionMode is set only once the long press has started selection; single() also fails if
        // more than one LogsFragment is attached.
        val mode = (tabs as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<LogsFragment>().single().actionMode!!
        assertEquals("1 Selected", mode.title)
        mode.menu.performIdentifierAction(R.id.action_select_all, 0)
        mode.menu.performIdentifierAction(R.id.action_more, 0)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.action_delete).performClick()
        // Deletion finishes asynchronously, so the test waits for the empty-list message view
        // rather than asserting at once.
        waitFor { tabs.findViewById<android.view.View>(R.id.tv_empty_logs_msg).isShown }
        assertTrue(Host.texts().none { it.startsWith("SGX 5150-") })
        assertTrue(Host.texts().contains(tabs.getString(R.string.empty_logs_message)))
    }

    @Test
    fun logDetail() {
        LogsRepository(Host.app).insertLog(log("D4E5", -1, 1_700_000_000_000))
        val tabs = configureTab()
        tabs.row(R.id.rv_logs, "D4E5").performClick()
        val detail = Host.follow()
        assertTrue(detail is LogDetailActivity)
        waitFor { Host.texts().contains("Bluetooth") }
        val texts = Host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Failed", "D4E5", "gateway-basic", "Bluetooth")))
    }

    @Test
    fun templateSearchedPickedAndDownloaded() {
        val tabs = configureTab()
        shadowOf(tabs).clickMenuItem(R.id.action_config_device)
        val templates = Host.follow()
        assertTrue(templates is TemplatesListActivity)
        templates.row(R.id.rv_templates, "gateway-legacy").performClick()
        Host.follow()
        templates.click(R.id.btn_continue)
        // Picking gateway-legacy must end in a File not found toast, with the screen kept open and
        // no file written to sftp_temp.
        waitFor(30_000) { ShadowToast.getTextOfLatestToast() == "File not found" }
        assertTrue(!templates.isFinishing && !File(Host.app.filesDir, "sftp_temp/gateway-legacy.xml").exists())

        templates.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).expandActionView()
        val search = templates.window.decorView.find(SearchView::class.java)!!
        search.setQuery("nothing", false)
        // Calling Host.follow on each poll lets pending work run while the filter applies.
        waitFor { Host.follow(); Host.texts().contains(templates.getString(R.string.empty_templates_message)) }
        search.setQuery("vpn", false)
        Host.follow(Duration.ofSeconds(2))
        templates.row(R.id.rv_templates, "gateway-vpn")
        // The other templates must disappear, which shows the vpn query filters the list rather
        // than only scrolling to the match.
        waitFor { Host.texts().none { it.contains("gateway-basic") || it.contains("sensor-defaults") } }

        templates.row(R.id.rv_templates, "gateway-vpn").performClick()
        Host.follow()
        templates.click(R.id.btn_continue)
        // A successful download finishes the templates screen and starts DeviceScanActivity,
        // carrying the gateway family and the template as parcelable extras.
        waitFor(30_000) { templates.isFinishing }
        val scan = shadowOf(templates).nextStartedActivity
        assertEquals(DeviceScanActivity::class.java.name, scan.component!!.className)
        assertEquals("SGX 5150", scan.getParcelableExtra(BleUuids.selectedGatewayFamilyKey, LtrxGateway::class.java)!!.type)
        assertEquals("gateway-vpn", scan.getParcelableExtra("selected_template", Content::class.java)!!.name)
        assertEquals(
            "<config>\n  <hostname>gateway</hostname>\n  <vpn peer=\"vpn.example.test\">on</vpn>\n</config>\n",
            File(Host.app.filesDir, "sftp_temp/gateway-vpn.xml").readText()
        )
    }
}
