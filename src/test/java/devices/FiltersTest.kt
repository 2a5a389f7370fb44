/*
 * Drives the device list's filter screen end to end on Robolectric. Each test opens the devices
 * tab, opens the filter screen from its menu, and adds a filter by column, smart group, device
 * group or tag. It then applies the filter and checks the names, state icons or chips the list
 * shows. The helpers find widgets by walking the view tree, climb from a text to its clickable
 * ancestor, or run a Compose node's click action through its semantics, since the column picker is
 * a Compose screen. Host.follow is called after steps that start or end a screen, and its result
 * is used as the screen then in front.
 */
package devices

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garlafen.csf.ui.consolemanager.filter.DeviceFilterActivity
import com.garlafen.csf.ui.consolemanager.filter.FilterTypeActivity
import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import support.AppTest
import support.Host
import support.rowOf

class FiltersTest : AppTest() {

    /**
     * Flattens the tree depth first, parent before children, so a root with two leaf children
     * gives [root, child0, child1]. Hidden views are included, which is why callers filter on
     * isShown.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the shown text [text] (or the clickable row around it). */
    private fun tap(a: Activity, text: String) {
        // Waits for the text first, so the first call below does not throw on a screen that is
        // still loading.
        until { views(a.window.decorView).any { it is TextView && it.isShown && it.text.toString() == text } }
        var v: View = views(a.window.decorView).first { it is TextView && it.isShown && it.text.toString() == text }
        // The text is clicked itself when it has a listener; otherwise its nearest clickable
        // ancestor, such as a list row, is clicked.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun openFilters(): Pair<Activity, Activity> {
        val tabs = openDevices()
        // Taps the filter action of the devices tab's options menu; follow then returns the screen
        // it started.
        shadowOf(tabs).clickMenuItem(R.id.action_filter)
        val filters = Host.follow()
        assertTrue("$filters", filters is DeviceFilterActivity)
        return tabs to filters
    }

    /** Applies the filter screen's list and returns to the devices tab. */
    private fun apply(filters: Activity) {
        // Apply ends the filter screen, and follow brings the devices tab back in front for later
        // checks.
        filters.findViewById<View>(R.id.btn_apply).performClick()
        Host.follow()
    }

    /**
     * One text per applied filter, read from the chip bar, e.g. "Serial Number: SN-S00007".
     */
    private fun chips(tabs: Activity) = Host.texts(tabs.findViewById(R.id.fragment_cm_chips))

    private fun icons(tabs: Activity): Set<Int> {
        val rv = deviceList(tabs)
        // Collects the resource id that each laid-out row's state drawable was made from. As a
        // set, a single id means all those rows show the same state.
        return (0 until rv.childCount).map { shadowOf(rv.getChildAt(it).findViewById<ImageView>(R.id.img_cm_state).drawable).createdFromResId }.toSet()
    }

    /** Taps the entry [text] of a Compose screen, through its semantics as a screen reader or test runner does. */
    private fun tapCompose(a: Activity, text: String) {
        // Compose content sits in a view implementing RootForTest; the first such view in the tree
        // gives access to the semantics owner.
        val root = views(a.window.decorView).first { it is RootForTest } as RootForTest
        // Searches the unmerged tree depth first, so a text is found on its own node and not on a
        // merged parent. Returns the first node with a Text entry equal to text, or null.
        fun walk(n: SemanticsNode): SemanticsNode? =
            n.takeIf { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
                ?: n.children.firstNotNullOfOrNull { walk(it) }
        // A missing entry fails through !!; the found node must also carry an OnClick action, or
        // the lookup on the next line throws.
        val node = walk(root.semanticsOwner.unmergedRootSemanticsNode)!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun columnFilterChangedToAnotherColumnNarrowsTheListUntilItsChipIsRemoved() {
        val (tabs, filters) = openFilters()
        // Adds a filter row, then taps its column cell, which reads Name, to open the column
        // picker.
        tap(filters, filters.getString(R.string.add_filter))
        tap(filters, "Name")
        val columns = Host.follow()
        assertTrue("$columns", columns is FilterTypeActivity)
        tapCompose(columns, "Serial Number")
        Host.follow()
        // Polls because the row's new column may show only after follow returns.
        until { Host.texts(filters.window.decorView).contains("Serial Number") }
        assertTrue("an empty value cannot be applied", !filters.findViewById<View>(R.id.btn_apply).isEnabled)
        val value = views(filters.window.decorView).first { it is EditText && it.isShown } as EditText
        value.requestFocus()
        value.setText("SN-S00007")
        apply(filters)
        // Only one device has that serial, so the list shrinks to a single name.
        until { names(tabs) == listOf("Sensor 007") }
        assertEquals(listOf("Serial Number: SN-S00007"), chips(tabs))

        // Removing the only chip drops the filter, and the full list returns; this is checked by
        // its first entry.
        tabs.findViewById<View>(R.id.img_chip_remove).performClick()
        until { names(tabs).firstOrNull() == "Core Console 48" }
    }

    /** Opens the filter screen's list [list] (tags, smart groups, ...), picks [entry] and selects it. */
    private fun pick(filters: Activity, list: Int, entry: String) {
        // Opens the chosen list's screen, taps the entry, and presses select, which ends that
        // screen; follow then returns to the filter screen.
        tap(filters, filters.getString(list))
        val screen = Host.follow()
        tap(screen, entry)
        screen.findViewById<View>(R.id.btn_select).performClick()
        Host.follow()
    }

    @Test
    fun smartGroupNarrowsTheList() {
        val (tabs, filters) = openFilters()
        pick(filters, R.string.smart_groups, "Disconnected")
        apply(filters)
        until { names(tabs).firstOrNull() == "Gateway 1 Node 04" }
        // Every laid-out row must show the disconnected icon, which is the smart group's
        // condition.
        assertEquals(setOf(R.mipmap.disconnected), icons(tabs))
    }

    /** The filters of one smart group share its id: changing the column of the second changes that one. */
    @Test
    fun columnChangeOfASmartGroupFilterChangesThatFilter() {
        val (_, filters) = openFilters()
        pick(filters, R.string.smart_groups, "Connected consoles")
        // Column cells of the filter list, limited to the three names used here and kept in
        // on-screen order.
        fun columns() = Host.texts(filters.findViewById(R.id.rv_filters)).filter { it in setOf("Status", "Model", "Name") }
        // The smart group brings two filters, Status then Model. Changing the second's column must
        // replace Model in its place rather than add a row.
        until { columns() == listOf("Status", "Model") }
        tap(filters, "Model")
        tapCompose(Host.follow(), "Name")
        Host.follow()
        until { columns() == listOf("Status", "Name") }
    }

    /** Turning the phone recreates the filter screen; the filters being edited stay. */
    @Test
    fun filtersBeingEditedOutlastARotation() {
        val (_, filters) = openFilters()
        pick(filters, R.string.smart_groups, "Connected consoles")
        filters.rowOf(R.id.rv_filters, "Model")
        // recreate yields a new instance, and the rows are read from that instance rather than the
        // destroyed one.
        val turned = Host.activities.first { it.get() === filters }.recreate().get()
        turned.rowOf(R.id.rv_filters, "Status")
        turned.rowOf(R.id.rv_filters, "Model")
    }

    @Test
    fun deviceGroupNarrowsTheList() {
        val (tabs, filters) = openFilters()
        tap(filters, filters.getString(R.string.device_groups))
        val groups = Host.follow()
        // This follow is given three seconds before Site A is tapped on the group screen.
        Host.follow(java.time.Duration.ofSeconds(3))
        tap(groups, "Site A")
        groups.findViewById<View>(R.id.btn_select).performClick()
        Host.follow()
        until { names(tabs) == listOf("Lab Console 1", "Lab Console 2", "Rack PDU A", "Remote Site Console") }
    }

    /** A second pick goes through screens opened anew, the first ones having ended. */
    @Test
    fun tagNarrowsTheList() {
        val (tabs, filters) = openFilters()
        // No apply here: selecting a tag narrows the list without the apply button.
        pick(filters, R.string.tags, "Lab")
        until { names(tabs) == listOf("Lab Console 1", "Lab Console 2") }
        tabs.findViewById<View>(R.id.img_chip_remove).performClick()
        // The filter screen is opened again from the menu, and the new instance from follow is
        // passed to pick.
        shadowOf(tabs).clickMenuItem(R.id.action_filter)
        pick(Host.follow(), R.string.tags, "Critical")
        until { names(tabs) == listOf("Core Console 48", "Edge Gateway 1") }
    }
}
