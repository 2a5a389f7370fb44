/*
 * Shows the Bluetooth LE gateways found by a scan in a list, and lets the user select some of them
 * for configuration. The hosting activity must implement Callback. Scanner results are passed on
 * to it, and it drives the screen by calling updateList or showState with a state string.
 * showState switches between the progress, Bluetooth-disabled, no-devices and list panels, starts
 * a 10-second scan with a progress bar, and creates the adapter the first time a list state is
 * shown. A long press enters selection mode with a contextual action mode. After that, each tap
 * toggles an item, which refreshes the title, the select-all label and, through notifyDataChanged,
 * both the host and the adapter.
 */
package com.garlafen.csf.ui.configure

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DividerItemDecoration
import app.base.BaseFragment
import ble.config.GatewayAdapter
import com.garlafen.garbevo.R
import app.ui.binding.ScannedGatewaysListBinding
import app.provisioning.model.ConfigDevice
import ble.scan.BleGatewayScanner
import ble.scan.ScanManagerBase
import app.ui.util.Logger
import app.ui.util.RecyclerItemClickListener

class DeviceListFragment : BaseFragment(), GatewayAdapter.SelectionListener,
    ScanManagerBase.Listener {

    /**
     * Contract for the hosting activity. onAttach rejects any context that does not implement it,
     * so the rest of the fragment calls mCallback without checking.
     */
    interface Callback {
        fun onLoad()
        fun onStateChanged()
        fun onConfigure()
        fun onRetry()
        fun onDataChanged()
        fun onDevicesDiscovered(devices: List<ConfigDevice>)
        fun onDevicesUpdated(devices: List<ConfigDevice>)
    }

    /**
     * Stays null until the first "updating_list" or "scanned_list" state. Every selection helper
     * reaches it with ?., so they do nothing before then.
     */
    private var adapter: GatewayAdapter? = null

    private lateinit var mCallback: Callback

    private var loaded = false

    /**
     * Assigned only by updateList when both of its arguments are non-null. Reading a lateinit
     * property before it is assigned throws, so updateConfigureButton and the select-all action
     * depend on that call having happened first.
     */
    lateinit var scannedGatewayArrayList: ArrayList<ConfigDevice>

    /**
     * Set inside onCreateActionMode, which runs during startActionMode. onItemSelected reads it
     * only while actionMode is non-null, so it is already set by then.
     */
    private lateinit var contextMenu: Menu

    lateinit var binding: ScannedGatewaysListBinding

    /**
     * Created on the first scan and reused after that; onDestroyView stops it.
     */
    private var scanHelper: BleGatewayScanner? = null

    private var scanTimer: CountDownTimer? = null

    private var toggleMenuItem: MenuItem? = null

    /**
     * Lets the adapter ask whether the list is in multi-select mode.
     */
    override fun isSelectionMode() = selectionMode

    var actionMode: ActionMode? = null

    /**
     * Becomes true on a long press. Goes back to false in clearSelection, or when a tap outside
     * selection mode closes the action mode.
     */
    var selectionMode = false

    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_configure_device_list, menu)
            contextMenu = menu
            return true
        }

        // Returning false tells the system the menu was not changed after it was created.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_select_all -> {
                    adapter?.let { adapter ->
                        val selectedItems: Int
                        // The action is toggled by comparing the item's current title. "Select
                        // all" selects everything and relabels the item; "Deselect all" does the
                        // reverse. Any other title changes nothing and counts 0.
                        when (item.title) {
                            getString(R.string.menu_select_all) -> {
                                selectedItems = adapter.setAllSelected(true)
                                item.title = getString(R.string.menu_deselect_all)
                            }

                            getString(R.string.menu_deselect_all) -> {
                                selectedItems = adapter.setAllSelected(false)
                                item.title = getString(R.string.menu_select_all)
                            }

                            else -> {
                                selectedItems = 0
                            }
                        }
                        // A positive count shows "selected"; zero falls back to the discovered
                        // total. For example, deselecting all of 4 items returns 0, so the title
                        // shows 4 discovered.
                        if (selectedItems > 0)
                            actionMode?.title = String.format(
                                getString(R.string.selected_items),
                                selectedItems
                            )
                        else
                            actionMode?.title = String.format(
                                getString(R.string.discovered_items),
                                scannedGatewayArrayList.size
                            )
                        notifyDataChanged()
                    }
                    return true
                }
            }
            return false
        }

        // Runs however the action mode ends, including the system back action, so selection mode
        // is always left and the host is notified.
        override fun onDestroyActionMode(mode: ActionMode) {
            clearSelection()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        super.onCreateView(inflater, group, bundle)
        binding = ScannedGatewaysListBinding.inflate(inflater, group, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time rather than at the first callback.
        if (context !is Callback) throw RuntimeException("$context must implement Callback")
        mCallback = context
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val list = binding.gatewaysList
        list.addOnItemTouchListener(
            RecyclerItemClickListener(
                requireContext(),
                list,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // In selection mode a tap toggles the item. Otherwise the tap only closes any
                    // action mode that is still open.
                    override fun onItemClick(view: View?, position: Int) {
                        if (selectionMode)
                            onItemSelected(position)
                        else
                            if (actionMode != null) {
                                actionMode?.finish()
                                actionMode = null
                                selectionMode = false
                            }
                    }

                    // If the activity reports nothing, the fragment treats it as provisioning and
                    // does not enter selection mode. When entering selection mode, the adapter's
                    // selection is cleared first so each session starts empty. A long press while
                    // already in selection mode simply toggles the item.
                    override fun onItemLongClick(view: View?, position: Int) {
                        val appBaseActivity = requireActivity() as DeviceScanActivity?
                        val isProvisioning = appBaseActivity?.isProvisioning() ?: true
                        if (!selectionMode && !isProvisioning) {
                            selectionMode = true
                            clearAdapterSelection()
                            if (actionMode == null && activity != null)
                                actionMode = requireActivity().startActionMode(actionModeCallback)
                        }
                        onItemSelected(position)
                    }
                })
        )
        binding.configureButton.setOnClickListener {
            onConfigureClick(it)
        }
    }

    /**
     * Does nothing unless both the action mode and the adapter exist. toggleSelection returns the
     * new selected count. For example, with 3 items all selected, the count of 3 equals itemCount,
     * so the menu item switches to "Deselect all".
     */
    private fun onItemSelected(position: Int) {
        actionMode?.let { mode ->
            adapter?.let { adapter ->
                val selectedItems = adapter.toggleSelection(position)
                if (selectedItems > 0)
                    mode.title = String.format(getString(R.string.selected_items), selectedItems)
                else
                    mode.title =
                        String.format(getString(R.string.discovered_items), adapter.itemCount)
                val selectAllMenuItem = contextMenu.findItem(R.id.action_select_all)
                selectAllMenuItem?.run {
                    if (adapter.itemCount == selectedItems)
                        title = getString(R.string.menu_deselect_all)
                    else
                        title = getString(R.string.menu_select_all)
                }
                notifyDataChanged()
            }
        }
    }

    fun clearAdapterSelection() {
        adapter?.clearSelection()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChanged() {
        mCallback.onDataChanged()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reacts only to the btn_configure id. It ends selection mode before handing off to
     * onConfigure.
     */
    private fun onConfigureClick(it: View?) {
        when (it?.id) {
            R.id.btn_configure -> {
                clearSelection()
                mCallback.onConfigure()
            }
        }
    }

    /**
     * Only finishes and forgets the action mode if one exists. The flag reset and the notification
     * happen in every case.
     */
    private fun clearSelection() {
        actionMode?.let {
            it.finish()
            actionMode = null
        }
        selectionMode = false
        notifyDataChanged()
    }

    /**
     * A scan starts only when isScanning is true and scanMode is 1, the default. Any other call
     * just refreshes the options menu.
     */
    private fun updateScanProgress(isScanning: Boolean, scanMode: Int = 1) {
        if (isScanning && scanMode == 1) {
            if (scanHelper == null)
                scanHelper = BleGatewayScanner(requireActivity(), this)
            scanHelper?.startScan()
            val progressBar = view?.findViewById<ProgressBar>(R.id.progress) as ProgressBar
            // The bar runs from 0 to 10000 and ticks every 1000 ms. A tick with 7000 ms left sets
            // the progress to 3000. The previous timer is cancelled so a restart does not run two
            // timers on one bar.
            val timeInMilliseconds = 10_000L
            var currentProgress = 0L
            progressBar.progress = currentProgress.toInt()
            progressBar.max = timeInMilliseconds.toInt()
            // Advances the progress bar once per second until the scan window has elapsed
            scanTimer?.cancel()
            scanTimer = object : CountDownTimer(timeInMilliseconds, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    currentProgress = timeInMilliseconds - millisUntilFinished
                    progressBar.progress = currentProgress.toInt()
                }

                // The last tick can land before the end of the window, so finishing sets the bar
                // to its maximum.
                override fun onFinish() {
                    progressBar.progress = timeInMilliseconds.toInt()
                }
            }.start()
        }
        requireActivity().invalidateOptionsMenu()
    }

    fun setConfigureButtonVisible(isVisible: Boolean) {
        // Here a missing activity counts as not provisioning. During provisioning the content is
        // hidden whatever isVisible says.
        val appBaseActivity = activity as DeviceScanActivity?
        val isProvisioning = appBaseActivity?.isProvisioning() ?: false
        binding.content.visibility = if (isProvisioning) View.GONE else View.VISIBLE
        binding.configureButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(devices: List<ConfigDevice>? = null, type: String? = null) {
        if (devices != null && type != null) {
            this.scannedGatewayArrayList = devices as ArrayList<ConfigDevice>
            showState(type)
        } else {
            val appBaseActivity = requireActivity() as DeviceScanActivity?
            val isProvisioning = appBaseActivity?.isProvisioning()
            setToggleMenuItemVisible(isProvisioning?.not() ?: false)
            updateConfigureButton(isProvisioning ?: false)
            adapter?.notifyDataSetChanged()
        }
    }

    fun setToggleMenuItemVisible(isVisible: Boolean) {
        toggleMenuItem?.let {
            it.isVisible = isVisible
        }
    }

    /**
     * The button shows only when not provisioning and at least one device in the stored list is
     * selected.
     */
    fun updateConfigureButton(isProvisioning: Boolean) {
        if (isProvisioning)
            setConfigureButtonVisible(false)
        else
            if (scannedGatewayArrayList.count { it.selected } >= 1)
                setConfigureButtonVisible(true)
            else
                setConfigureButtonVisible(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showState(type: String) {
        // The host is notified for every type, including strings that match no branch. Those
        // strings change no views.
        mCallback.onStateChanged()
        when (type) {
            "scanning_in_progress" -> {
                binding.viewBleDisabled.rootContainer.visibility = View.GONE
                binding.viewNoDevicesFound.rootContainer.visibility = View.GONE
                binding.viewDevicesList.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
                updateScanProgress(true)
            }

            "updating_list" -> {
                binding.progress.visibility = View.VISIBLE
                binding.viewBleDisabled.rootContainer.visibility = View.GONE
                binding.viewNoDevicesFound.rootContainer.visibility = View.GONE
                binding.viewDevicesList.visibility = View.VISIBLE

                // The adapter is built once, around the list stored at that moment. The divider is
                // added only at creation so that repeated states do not stack decorations.
                if (adapter == null) {
                    adapter = GatewayAdapter(requireContext(), scannedGatewayArrayList, this)
                    binding.gatewaysList.adapter = adapter
                    binding.gatewaysList.addItemDecoration(
                        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
                    )
                } else
                    adapter?.notifyDataSetChanged()
            }

            "scanned_list" -> {
                binding.progress.visibility = View.GONE
                binding.viewBleDisabled.rootContainer.visibility = View.GONE
                binding.viewNoDevicesFound.rootContainer.visibility = View.GONE
                binding.viewDevicesList.visibility = View.VISIBLE

                if (adapter == null) {
                    adapter = GatewayAdapter(requireContext(), scannedGatewayArrayList, this)
                    binding.gatewaysList.adapter = adapter
                    binding.gatewaysList.addItemDecoration(
                        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
                    )
                } else
                    adapter?.notifyDataSetChanged()
            }

            "ble_disabled" -> {
                binding.progress.visibility = View.GONE
                binding.viewBleDisabled.rootContainer.visibility = View.VISIBLE
                binding.viewNoDevicesFound.rootContainer.visibility = View.GONE
                binding.viewDevicesList.visibility = View.GONE
                // The listener is set again each time this state is shown. It asks the system to
                // enable Bluetooth, and enableBluetoothLauncher handles the result.
                binding.viewBleDisabled.enableButton.setOnClickListener {
                    val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    enableBluetoothLauncher.launch(enableIntent)
                }
            }

            "no_devices_list" -> {
                binding.progress.visibility = View.GONE
                binding.viewBleDisabled.rootContainer.visibility = View.GONE
                binding.viewNoDevicesFound.rootContainer.visibility = View.VISIBLE
                binding.viewDevicesList.visibility = View.GONE
                // Hides the panel at once, then leaves the retry itself to the host.
                binding.viewNoDevicesFound.tryAgainButton.setOnClickListener {
                    binding.viewNoDevicesFound.rootContainer.visibility = View.GONE
                    mCallback.onRetry()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onLoad runs on every resume while loaded is false.
        if (!loaded)
            mCallback.onLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the scan and the timer, whose ticks write to a progress bar belonging to the view
        // that is being destroyed.
        scanHelper?.stopScan()
        scanTimer?.cancel()
        scanTimer = null
    }

    /**
     * Scanner errors are ignored here.
     */
    override fun onError() {}

    /**
     * Results go to the host unchanged. The fragment shows them only when the host calls
     * updateList.
     */
    override fun onGatewaysFound(devices: List<ConfigDevice>) {
        mCallback.onDevicesDiscovered(devices)
    }

    override fun onGatewaysUpdated(devices: List<ConfigDevice>) {
        mCallback.onDevicesUpdated(devices)
    }

    /**
     * Registered in a property initializer, during construction, because the Activity Result API
     * requires registering before the fragment is started. Only RESULT_OK hides the disabled
     * panel; any other result leaves it shown.
     */
    private var enableBluetoothLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Logger.forTag(TAG)
                .error("Activity result", "OK")
            binding.viewBleDisabled.rootContainer.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "TAG"
    }
}
