/*
 * Shows a console-manager device's power outlets in a searchable list and lets the user select
 * several outlets and send on, off or cycle commands to them over MQTT. The device arrives as a
 * parcelable argument written by newInstance and read in onCreate, and onViewCreated builds the
 * RecyclerView and adapter from its outlets. A long press starts an ActionMode; taps then toggle
 * selection, and the action menu opens a bottom sheet whose buttons send one command per selected
 * outlet key. selectionMode, actionMode and the adapter's selection change together and are reset
 * as a group by finishActionMode. EventBus subscribers, registered with the view, drop the
 * selection, close the screen or refresh the outlets when MqttEvents arrive.
 */
package app.outlet

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.model.PowerOutlet
import app.model.SearchResult
import app.session.SessionPrefs
import app.ui.binding.PowerOutletsBinding
import app.ui.util.AlertDialogs
import app.ui.util.Logger
import app.ui.util.MessageHelper
import app.ui.util.RecyclerItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.consolemanager.outlets.PowerOutletDetailActivity
import com.garlafen.csf.ui.custom.CustomFontTextView
import mqtt.MQTTManager
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PowerOutletsFragment : BaseFragment(), PowerOutletsContract.View {

    /**
     * Created in onCreate and attached in onViewCreated; being lateinit, it relies on the
     * lifecycle running onCreate before the view is built.
     */
    private lateinit var presenter: PowerOutletsPresenter
    /**
     * Inflated once by the first showBottomSheet and reused; updateBottomSheet reads it, so it may
     * only run after showBottomSheet has created the dialog.
     */
    private lateinit var bottomSheetView: View
    /**
     * Stays null when the device or its outlets are null; every use goes through a null-safe call,
     * so list actions then do nothing.
     */
    private var adapter: OutletSearchAdapter? = null
    /**
     * Non-null while the contextual action bar is shown; updateSelectionState does nothing when it
     * is null.
     */
    private var actionMode: ActionMode? = null
    lateinit var binding: PowerOutletsBinding
    /**
     * Read from the arguments in onCreate and replaced by onAttributesUpdateEvent when an event
     * carries the same deviceId; its deviceId addresses every MQTT command and the detail screen.
     */
    private var device: SearchResult? = null
    /**
     * Created lazily by showBottomSheet and reused on later shows.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var mqttManager: MQTTManager? = null
    /**
     * Snapshot of the adapter's selection taken when the sheet opens; its keys are written in
     * front of each command sent by bottomSheetClickListener.
     */
    private var selectedOutlets: ArrayMap<String, PowerOutlet>? = null
    /**
     * Menu of the current action mode, captured in onCreateActionMode so updateSelectionState can
     * retitle the select-all item.
     */
    private var menu: Menu? = null

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    fun getSelectionMode(): Boolean {
        return selectionMode
    }

    /**
     * True from the first permitted long press until finishActionMode; while true, taps toggle
     * selection and openOutletDetail does nothing.
     */
    private var selectionMode: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Paired with the unregister in onDestroyView; the sticky subscribers below also receive
        // the last sticky MqttEvent as soon as this registration happens.
        CSFApp.eventBus?.register(this)

        binding = PowerOutletsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        val layoutManager = LinearLayoutManager(activity)
        binding.rvPowerOutlets.layoutManager = layoutManager
        binding.rvPowerOutlets.addItemDecoration(
            DividerItemDecoration(
                requireContext(), DividerItemDecoration.VERTICAL
            )
        )
        binding.rvPowerOutlets.itemAnimator = DefaultItemAnimator()
        // The empty view is shown only when the outlets are present and empty; a null device or
        // null outlets gives false here, leaving the list visible with no adapter.
        updateEmptyView(device?.attributes?.outlets?.isEmpty() == true)
        adapter = device?.attributes?.outlets?.let { OutletSearchAdapter(it, this) }
        binding.rvPowerOutlets.adapter = adapter
        binding.rvPowerOutlets.addOnItemTouchListener(
            RecyclerItemClickListener(activity, binding.rvPowerOutlets, object :
                RecyclerItemClickListener.OnItemClickListener {

                // Outside selection mode, a tap that finds an action mode still open closes it
                // instead of doing anything else.
                override fun onItemClick(view: View?, position: Int) {

                    // In selection mode a tap toggles the item's selection
                    if (getSelectionMode()) {
                        updateSelectionState(position)
                    }
                    else if (actionMode != null) {
                        // Finishing the mode also invokes onDestroyActionMode, which runs
                        // finishActionMode and clears the adapter's selection.
                        actionMode?.finish()
                        actionMode = null
                        setSelectionMode(false)
                    }
                }

                override fun onItemLongClick(view: View?, position: Int) {
                    // Long press works only when the "per_dm_csf_outlets" session flag is stored
                    // as true; with no stored value the default false makes it do nothing.
                    if (SessionPrefs.getBoolean(requireContext(), "per_dm_csf_outlets", false)) {
                        if ((requireActivity().application as CSFApp).isMqttConnectionLost) {
                            AlertDialogs.showOkDialog(
                                requireActivity(), getString(R.string.no_mqtt_connection)
                            )
                        }
                        else {
                            // enable the action mode
                            if (!getSelectionMode()) {
                                // The first long press clears any stale selection, starts the
                                // action mode and shows the check boxes; later long presses in
                                // selection mode only toggle.
                                setSelectionMode(true)
                                adapter?.clearSelection()
                                if (actionMode == null) {
                                    actionMode = requireActivity().startActionMode(
                                        actionModeCallback
                                    )
                                    adapter?.setCheckVisible(true)
                                }
                            }
                            // The pressed item is toggled in both cases, so the first long press
                            // also selects it and a second long press on it deselects it.
                            updateSelectionState(position)
                        }
                    }
                }
            })
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment would not get onCreateOptionsMenu, and the search field
        // would never be wired.
        setHasOptionsMenu(true)
        mqttManager = MQTTManager.getInstance()
        if (arguments != null) {
            // API 33 and newer use the typed getParcelable overload, older versions the untyped
            // one; both read the "SearchResult" key written by newInstance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                device = requireArguments().getParcelable(
                    "SearchResult", SearchResult::class.java
                )
            }
            else {
                device = requireArguments().getParcelable("SearchResult")
            }
        }
        presenter = PowerOutletsPresenter(requireActivity())
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_console_manager, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // A missing action view reaches setupSearch as null and search is simply not wired.
        setupSearch(searchItem.actionView as SearchView?)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun setupSearch(searchView: SearchView?) {
        if (searchView != null) {
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves the submit to SearchView's own default handling.
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Do nothing
                    return false
                }

                // Each change of the query text is passed to the adapter's Filter; with no adapter
                // or no filter the text is ignored, and returning true marks the change as
                // handled.
                override fun onQueryTextChange(newText: String): Boolean {
                    if (adapter != null) {
                        val filter = adapter!!.filter
                        if (filter != null) {
                            adapter!!.filter!!.filter(newText)
                        }
                    }
                    return true
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registration follows the view, so a recreated view registers again in onCreateView.
        CSFApp.eventBus?.unregister(this)
    }

    /**
     * Starts the detail screen with the outlet at the given adapter position, its key and the
     * device id; ignored while selecting.
     */
    fun openOutletDetail(position: Int) {
        if (!getSelectionMode()) {
            val intent = Intent(context, PowerOutletDetailActivity::class.java)
            intent.putExtra("selected_power_outlet", adapter?.getOutletAt(position))
            intent.putExtra("selected_power_outlet_port", adapter?.getOutletKeyAt(position))
            intent.putExtra("selected_console_manager_device_id", device?.deviceId)
            startActivity(intent)
        }
    }

    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_cm_more, menu)
            this@PowerOutletsFragment.menu = menu
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false reports that the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_more -> {
                    // Passing 0 matches neither the on nor the off button id, so both stay visible
                    // in the sheet.
                    showBottomSheet(0)
                    return true
                }

                R.id.action_select_all -> {
                    var selectedItemCount = 0
                    // The current title decides the direction, and the title then flips to the
                    // opposite wording; a title matching neither string leaves the count at 0.
                    if (item.title == getString(R.string.menu_select_all)) {
                        selectedItemCount = adapter?.selectAll(true) ?: 0
                        item.title = getString(R.string.menu_deselect_all)
                    }
                    else if (item.title == getString(R.string.menu_deselect_all)) {
                        selectedItemCount = adapter?.selectAll(false) ?: 0
                        item.title = getString(R.string.menu_select_all)
                    }

                    // For example, selecting all of 5 outlets writes 5 into the selected_items
                    // format string.
                    actionMode?.title =
                        String.format(getString(R.string.selected_items), selectedItemCount)
                    notifyAdapterChanged()
                    return true
                }

                else -> return false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Runs both for finish() calls and when the user closes the bar, so every exit path
            // resets the selection.
            finishActionMode()
        }
    }

    /**
     * For each selected key one command is sent to the device: "<key> <on text>", "<key> <off
     * text>", or "<key> cycle" for any other button; keys "1" and "3" with On tapped give two
     * commands. Nothing happens when no snapshot exists.
     */
    private var bottomSheetClickListener: View.OnClickListener = View.OnClickListener {
        if (selectedOutlets != null) {
            for (j in selectedOutlets!!.keys) {
                when (it.id) {
                    R.id.action_on -> {
                        mqttManager?.sendCommand(device?.deviceId, "$j ${getString(R.string.on)}")
                    }

                    R.id.action_off -> {
                        mqttManager?.sendCommand(device?.deviceId, "$j ${getString(R.string.off)}")
                    }

                    else -> {
                        mqttManager?.sendCommand(device?.deviceId, "$j cycle")
                    }
                }
            }
            bottomSheetDialog?.dismiss()
            // Shown right after the commands are handed to the manager; sendCommand's result is
            // not examined.
            AlertDialogs.showOkDialog(
                requireActivity(), getString(R.string.operation_successful)
            )
            // Clears the selection so the next action starts from nothing selected.
            finishActionMode()
        }
    }

    /**
     * Exactly one of the list and the empty text is visible after each call.
     */
    override fun updateEmptyView(isEmpty: Boolean) {
        binding.rvPowerOutlets.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    @SuppressLint("InflateParams")
    fun showBottomSheet(hiddenActionId: Int) {
        selectedOutlets = adapter?.getSelectedOutlets()
        // An empty selection only shows a hint; a null snapshot, which occurs without an adapter,
        // still falls to the else branch.
        if (selectedOutlets != null && selectedOutlets!!.isEmpty()) {
            MessageHelper.showLongSnackbar(
                requireContext(), getString(R.string.please_select_power_outlet_and_tap)
            )
        }
        else {
            // The dialog and its view are built once; later calls only refill them through
            // updateBottomSheet.
            if (bottomSheetDialog == null) {
                bottomSheetDialog = BottomSheetDialog(requireActivity())
                bottomSheetView = layoutInflater.inflate(
                    R.layout.bottom_sheet_power_outlets_actions, null
                )
                if (bottomSheetDialog != null) {
                    bottomSheetDialog!!.setContentView(bottomSheetView)
                }
            }
            updateBottomSheet(hiddenActionId)
            bottomSheetDialog?.show()
        }
    }

    /**
     * Fills the bottom sheet for the selected outlets; the action whose view id equals
     * [hiddenActionId] is hidden, and power cycling is offered only if every outlet is on.
     */
    private fun updateBottomSheet(hiddenActionId: Int) {
        val title: String?
        val powerOutletTitleTv =
            bottomSheetView.findViewById<CustomFontTextView>(R.id.bottom_sheet_title)
        if (selectedOutlets != null) {
            val size = selectedOutlets!!.size
            // One outlet titles the sheet with its name and an icon for its state; otherwise the
            // count is shown with no icon, for example "3 Power Outlets".
            if (size == 1) {
                val outlet = selectedOutlets!![selectedOutlets!!.keyAt(0)]
                title = outlet?.outletName
                powerOutletTitleTv.setCompoundDrawablesWithIntrinsicBounds(
                    if (outlet?.state.equals(
                            "On", ignoreCase = true
                        )
                    ) R.mipmap.connected else R.mipmap.disconnected, 0, 0, 0
                )
            }
            else {
                title = "$size Power Outlets"
                powerOutletTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            powerOutletTitleTv.text = title
            // Each entry is true only when that outlet's state equals "On" ignoring case; a null
            // outlet or state counts as false.
            val states = arrayOfNulls<Boolean>(size)
            for (i in 0..<size) {
                val outlet = selectedOutlets!![selectedOutlets!!.keyAt(i)]
                states[i] = outlet?.state.equals("On", ignoreCase = true)
            }
            val onBtn = bottomSheetView.findViewById<CustomFontTextView>(R.id.action_on)
            // Hidden only when hiddenActionId equals this button's view id; the off button follows
            // the same rule below.
            onBtn.visibility = if (hiddenActionId == onBtn.id) View.GONE else View.VISIBLE
            onBtn.setOnClickListener(bottomSheetClickListener)
            val offBtn = bottomSheetView.findViewById<CustomFontTextView>(R.id.action_off)
            offBtn.visibility = if (hiddenActionId == offBtn.id) View.GONE else View.VISIBLE
            offBtn.setOnClickListener(bottomSheetClickListener)
            val cycleBtn =
                bottomSheetView.findViewById<CustomFontTextView>(R.id.action_cycle_power)
            // Cycle is offered only when every selected outlet is on: states [true, false] hide
            // it, [true, true] show it.
            cycleBtn.visibility =
                if (states.toList().contains(false)) View.GONE else View.VISIBLE
            cycleBtn.setOnClickListener(bottomSheetClickListener)
        }
    }

    /**
     * Toggles one item, shows the new count in the bar title and sets the select-all label; with 4
     * outlets and 4 selected it reads as deselect-all.
     */
    private fun updateSelectionState(position: Int) {
        if (actionMode != null && adapter != null) {
            val selectedItemCount = adapter?.toggleSelected(position)
            actionMode?.title =
                String.format(getString(R.string.selected_items), selectedItemCount)
            notifyAdapterChanged()
            val selectAll = menu?.findItem(R.id.action_select_all)
            if (selectAll != null) {
                if (selectedItemCount == adapter?.itemCount) {
                    selectAll.title = getString(R.string.menu_deselect_all)
                }
                else {
                    selectAll.title = getString(R.string.menu_select_all)
                }
            }
        }
    }

    /**
     * Rebinds every row so the check boxes match the adapter's selection after a bulk change.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * When this returns, actionMode is null, selectionMode is false and no outlet is selected.
     */
    private fun finishActionMode() {
        actionMode?.finish()
        actionMode = null
        setSelectionMode(false)
        adapter?.clearSelection()
        notifyAdapterChanged()
    }


    /**
     * EventBus passes every MqttEvent to all three subscribers below, and each checks its own
     * flags; on a user-group update or added devices this closes the sheet and drops the
     * selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isUserGroupUpdated(mqttEvents: MqttEvent) {
        val isUserGroupUpdated = mqttEvents.isUserGroupUpdated()
        val newDevicesAdded = mqttEvents.isDevicesAdded()
        Logger.forTag(TAG).info(
            ("mqtt UserGroupUpdated event-->" + isUserGroupUpdated) + " devicesAdded " + newDevicesAdded
        )
        if (isUserGroupUpdated || newDevicesAdded) {
            if (bottomSheetDialog != null && bottomSheetDialog!!.isShowing) {
                bottomSheetDialog?.dismiss()
            }
            finishActionMode()
        }


    }


    /**
     * Closes the screen when new devices were added.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun newDevicesAddedByLPM(mqttEvents: MqttEvent) {
        val newDevicesAdded = mqttEvents.isDevicesAdded()
        Logger.forTag(TAG).info("newDevicesAddedByLPM()---> $newDevicesAdded")
        if (newDevicesAdded && activity != null) {
            requireActivity().finish()
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAttributesUpdateEvent(mqttEvents: MqttEvent) {
        val searchResult = mqttEvents.searchResult
        if (adapter != null && searchResult != null) {
            if (device?.deviceId == searchResult.deviceId) {
                this.device = searchResult
                if (device?.attributes?.outlets != null && device?.attributes?.outlets?.isEmpty() == false) {
                    searchResult.attributes?.outlets?.let { adapter?.updateOutlets(it) }
                }
                Logger.forTag(TAG).info("onAttributesUpdateEvent()---> $device")
            }
        }
    }


    companion object {
        /**
         * Tag passed to Logger by the subscribers.
         */
        private val TAG = "com.garlafen.garbevo" + PowerOutletsFragment::class.java.simpleName
        /**
         * Stores the device under the "SearchResult" key that onCreate reads; a null device leaves
         * the fragment without an adapter.
         */
        fun newInstance(device: SearchResult?): PowerOutletsFragment {
            val fragment = PowerOutletsFragment()
            val bundle = Bundle()
            bundle.putParcelable("SearchResult", device)
            fragment.arguments = bundle
            return fragment
        }
    }
}
