/*
 * Lists ports page by page through DeviceSearchPresenter. loadPage asks for either one device's
 * ports (fetchManagedDevices) or all ports (searchDevices), with a search string built from the
 * device id and the chosen filters. Results come back through showPorts or showManagedDevices, and
 * the total through showDeviceCount. After each page, the parent devices of the shown rows are
 * subscribed over the shared MQTTManager, and MqttEvents from the event bus update rows,
 * resubscribe once connected, or reload the first page. The filter screen's result sets the chips
 * and the query, then reloads from offset 0.
 */
package garbevo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.devicegroup.DeviceFilter
import app.filter.ContentListAdapter
import app.filter.FilterViewModel
import app.model.DeviceSearchResource
import app.model.ManagedDevice
import app.model.SearchResult
import app.session.SessionPrefs
import app.ui.binding.FragmentManagedDevicesBinding
import app.ui.util.AppUtils
import app.ui.util.Logger
import app.ui.util.MessageHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.consolemanager.filter.DeviceFilterActivity
import com.garlafen.csf.ui.consolemanager.manageddevices.ManagedDeviceDetailActivity
import com.garlafen.csf.ui.custom.CustomFontTextView
import mqtt.MQTTManager
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Lists device ports (managed devices), 50 a page with the pagination row. Without a
 * SearchResult argument it shows the ports of all devices; with one, only that device's ports.
 * Rows follow the status of their parent devices over MQTT.
 */
class ConsoleManagerDevicesFragment : BaseFragment(), DeviceSearchView {

    /**
     * Valid only between onCreateView and onDestroyView; the callbacks check isAdded before
     * touching it.
     */
    lateinit var binding: FragmentManagedDevicesBinding

    private lateinit var mPresenter: DeviceSearchPresenter

    /**
     * Built over the managedDevices map itself, the same instance that loadPage hands to
     * fetchManagedDevices.
     */
    private var adapter: DeviceListAdapter? = null

    /** The rows shown, in the order the server sent them. */
    private val managedDevices: HashMap<String, ManagedDevice> = LinkedHashMap()

    /**
     * The devices the shown ports belong to, by id. A row that a status message replaced is the
     * message's port, which holds no parent_device.
     */
    private val parentDevices = HashMap<String, SearchResult>()

    /**
     * The shared MQTTManager instance. unsubscribeAll on it clears its subscriptions, which is why
     * replacedTabLeft subscribes again.
     */
    private var mqttManager: MQTTManager? = null

    /**
     * Kept so that a connect tap and refreshPage can dismiss the sheet that is open.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /** The device whose ports are listed; null for the ports of all devices. */
    var searchResult: SearchResult? = null
        /**
         * Set only in onCreate, from the arguments.
         */
        private set

    /** Offset of the first port of the page shown. */
    var pageOffset: Int = 0
        /**
         * Set by loadPage when a request starts, not when it returns, so it holds the requested
         * page even if the request fails.
         */
        private set

    /** Number of ports the last search reported. */
    var totalCount: Int = 0
        /**
         * Changed only by showDeviceCount; loadLastPage and the pagination row in showPorts depend
         * on it.
         */
        private set

    /** Filters chosen on the filter screen, shown as chips. */
    private var deviceFilters = arrayListOf<DeviceFilter>()

    /**
     * Shows the filters as chips; tapping a chip removes that filter and reloads.
     */
    private var filterAdapter: ContentListAdapter? = null

    /** The chips' labels joined, or "*" with no filter. */
    private var searchQuery = "*"

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val processFilterResults =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // With no data the filters stay as they were, but applyFilters still reloads the
                // first page.
                result.data?.apply {
                    // A missing extra gives an empty list, which clears every filter.
                    deviceFilters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getParcelableArrayListExtra("SELECTED_DEVICE_FILTER", DeviceFilter::class.java) ?: arrayListOf()
                    } else {
                        @Suppress("DEPRECATION")
                        getParcelableArrayListExtra<DeviceFilter>("SELECTED_DEVICE_FILTER") ?: arrayListOf()
                    }
                }
                applyFilters()
            }
        }

    /**
     * The tab this one replaces leaves only after its exit animation, and its onDestroyView drops
     * every MQTT subscription then, this screen's too: its leaving subscribes the shown ports again.
     */
    private val replacedTabLeft = object : FragmentManager.FragmentLifecycleCallbacks() {
        // Reacts only to another fragment's view, and only while this view exists.
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            if (f !== this@ConsoleManagerDevicesFragment && view != null) subscribeParentDevices()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true)
        mqttManager = MQTTManager.getInstance()
        searchResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(SEARCH_RESULT, SearchResult::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(SEARCH_RESULT)
        }
        // Created here; the view is attached in onViewCreated, once the binding exists.
        mPresenter = DeviceSearchPresenter(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Paired with the unregistration in onDestroyView.
        CSFApp.eventBus?.register(this)
        binding = FragmentManagedDevicesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.attachSearchView(this)
        binding.rvManagedDevices.layoutManager = LinearLayoutManager(activity)
        binding.rvManagedDevices.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )
        binding.rvManagedDevices.itemAnimator = DefaultItemAnimator()
        adapter = DeviceListAdapter(managedDevices, this, false)
        binding.rvManagedDevices.adapter = adapter

        filterAdapter = ContentListAdapter(object : ContentListAdapter.ContentSelectListener {
            override fun onItemSelected(content: DeviceFilter) {
                deviceFilters.remove(content)
                applyFilters()
            }
        }, FilterViewModel.ResourceType.DEVICE_PORTS)
        binding.fragmentCmChips.adapter = filterAdapter
        // Hidden until applyFilters has at least one filter to show.
        binding.fragmentCmChips.visibility = View.GONE

        // Non-recursive: only fragments directly in the parent manager are reported, not their
        // children.
        parentFragmentManager.registerFragmentLifecycleCallbacks(replacedTabLeft, false)
        // Runs on every view creation, including a return from the back stack, so the first page
        // is always reloaded.
        reloadFirstPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(replacedTabLeft)
        // Drops the pending request; the view callbacks also check isAdded in case a result still
        // arrives.
        mPresenter.cancelRequest()
        // Clears the MQTT subscriptions made for the rows of this view.
        mqttManager?.unsubscribeAll()
        CSFApp.eventBus?.unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_console_manager, menu)
        menu.findItem(R.id.action_add_device)?.isVisible = false
        menu.findItem(R.id.action_filter)?.isVisible = true
        // When the item has no action view, no query listener is set.
        setupSearchView(menu.findItem(R.id.action_search)?.actionView as SearchView?)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            val intent = Intent(requireActivity(), DeviceFilterActivity::class.java)
            intent.putExtra("FILTER_TYPE", FilterViewModel.ResourceType.DEVICE_PORTS)
            intent.putParcelableArrayListExtra("SELECTED_DEVICE_FILTER", deviceFilters)
            // The current filters go along, so the filter screen opens with them; its result comes
            // back through processFilterResults.
            processFilterResults.launch(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The search text narrows the rows shown, without asking the server. */
    private fun setupSearchView(searchView: SearchView?) {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submission to SearchView's default handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Narrows only the rows already loaded; neither pageOffset nor the server request
                // changes.
                adapter?.filter?.filter(newText)
                return true
            }
        })
    }

    private fun applyFilters() {
        // For example, filters labelled A and B give "A B"; with no filters the query is "*".
        searchQuery = deviceFilters.joinToString(" ") { it.getFilterLabel() }.ifEmpty { "*" }
        // A new list each time, so later edits to deviceFilters never alter the list already
        // submitted.
        filterAdapter?.submitList(ArrayList(deviceFilters))
        binding.fragmentCmChips.visibility = if (deviceFilters.isEmpty()) View.GONE else View.VISIBLE
        // Any change of filters starts again at offset 0.
        reloadFirstPage()
    }

    /**
     * The search for the page at [offset]: the device's ports (parent_device_id) or all ports,
     * narrowed by the filters.
     */
    private fun createSearchParams(offset: Int): DeviceSearchResource {
        val request = DeviceSearchResource()
        val device = searchResult
        request.searchString = if (device != null) {
            // For device id d1: "parent_device_id:d1" with no filters, or "parent_device_id:d1 A
            // B" with filters A and B.
            if (searchQuery == "*") "parent_device_id:${device.deviceId}"
            else "parent_device_id:${device.deviceId} $searchQuery"
        } else {
            searchQuery
        }
        request.offset = offset
        request.maxResults = PAGE_SIZE
        request.appCode = "all"
        request.parentDeviceNames = true
        return request
    }

    private fun loadPage(offset: Int) {
        // Recorded before the request, so the pagination methods step from the requested page.
        pageOffset = offset
        if (isAdded) {
            binding.mainProgress.visibility = View.VISIBLE
            binding.tvEmpty.visibility = View.GONE
        }
        if (searchResult != null) {
            // One device's ports, kept in the shown map and keyed by port number.
            mPresenter.fetchManagedDevices(createSearchParams(offset), managedDevices, true)
        } else {
            // Ports of all devices; the rows arrive through showPorts.
            mPresenter.searchDevices(createSearchParams(offset), true)
        }
    }

    fun reloadFirstPage() {
        loadPage(0)
    }

    fun loadNextPage() {
        // For example, from offset 50 to 100.
        loadPage(pageOffset + PAGE_SIZE)
    }

    fun loadPreviousPage() {
        // Clamped at 0: offset 30 goes to 0, not to -20.
        loadPage(maxOf(0, pageOffset - PAGE_SIZE))
    }

    /** Loads the page that holds the last port, e.g. offset 100 for 120 ports, 50 for 100. */
    fun loadLastPage() {
        val remainder = totalCount % PAGE_SIZE
        // With no ports counted, max(0, 0 - 50) gives offset 0.
        loadPage(maxOf(0, if (remainder == 0) totalCount - PAGE_SIZE else totalCount - remainder))
    }

    fun setEmptyState(isEmpty: Boolean) {
        if (!isAdded) return
        binding.tvEmpty.text = getString(R.string.empty_device_ports_message)
        binding.tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.rvManagedDevices.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    override fun showDeviceCount(count: Int, sortMap: ArrayList<Any>) {
        totalCount = count
    }

    override fun showPorts(devices: ArrayMap<String, ManagedDevice>, showLoading: Boolean) {
        if (!isAdded) return
        binding.mainProgress.visibility = View.GONE
        // Drops the previous page's subscriptions and parents before the new rows come in;
        // subscribeParentDevices then subscribes the new ones.
        mqttManager?.unsubscribeAll()
        parentDevices.clear()
        adapter?.clearDevices()
        // The loading row appears only when more than one page exists: 120 ports gives true, and
        // 40 gives false.
        adapter?.setDevices(devices, showLoading && !devices.isEmpty() && totalCount > PAGE_SIZE)
        setEmptyState(devices.isEmpty())
        subscribeParentDevices()
    }

    override fun showManagedDevices(devices: HashMap<String, ManagedDevice>, showLoading: Boolean) {
        if (!isAdded) return
        binding.mainProgress.visibility = View.GONE
        // One device's ports: no unsubscribe is needed here, because the only subscription is to
        // searchResult itself.
        adapter?.updateDevices(devices)
        setEmptyState(devices.isEmpty())
        subscribeParentDevices()
    }

    /** Subscribes the devices the shown ports belong to, or connects first. */
    private fun subscribeParentDevices() {
        val manager = mqttManager ?: return
        // When not connected, this only starts connecting; isMQTTConnected calls back here once
        // the connection is reported.
        if (!manager.isConnected()) {
            manager.connect()
            return
        }
        val device = searchResult
        if (device != null) {
            manager.subscribeTo(device)
        } else {
            // putIfAbsent keeps the first entry for each id, so several ports of one device lead
            // to a single subscription. The map is cleared only in showPorts, so parents found
            // earlier stay in it.
            managedDevices.values.mapNotNull { it.parentDevice }
                .filter { !TextUtils.isEmpty(it.deviceId) }
                .forEach { parentDevices.putIfAbsent(it.deviceId!!, it) }
            parentDevices.values.forEach { manager.subscribeTo(it) }
        }
    }

    override fun showError(error: String?) {
        if (isAdded) {
            binding.mainProgress.visibility = View.GONE
            // A null error only hides the progress indicator.
            error?.let { MessageHelper.showLongSnackbar(requireActivity(), it) }
        }
    }

    override fun showMessage(message: String) {
        if (isAdded) {
            MessageHelper.showLongSnackbar(requireActivity(), message)
        }
    }

    /** Opens the port's detail screen; a tap while the rows are being redrawn (no position) opens nothing. */
    fun openDeviceDetail(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        // If no device is at that position, nothing opens.
        val device = adapter?.getDeviceAt(position) ?: return
        val intent = Intent(requireContext(), ManagedDeviceDetailActivity::class.java)
        // These extra names match the argument keys of ManagedDeviceDetailFragment.
        intent.putExtra("selected_managed_device", device)
        intent.putExtra("selected_managed_device_port", device.portNumber)
        // Null in the all-ports list; the detail screen then falls back to the port's
        // parentDeviceId.
        intent.putExtra("selected_console_manager_device_id", searchResult?.deviceId)
        startActivity(intent)
    }

    /** The actions sheet of a port: connect, with the permission and the port's capability. */
    @SuppressLint("InflateParams")
    fun showActionsSheet(device: ManagedDevice) {
        val context = requireContext()
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_cm_actions, null)
        val titleView = sheetView.findViewById<CustomFontTextView>(R.id.bottom_sheet_title)
        titleView.text = device.name
        // Any other status, null included, gets the connected icon.
        titleView.setCompoundDrawablesWithIntrinsicBounds(
            when (device.status) {
                "Disconnected" -> R.mipmap.disconnected
                "Overdue" -> R.mipmap.warning
                else -> R.mipmap.connected
            }, 0, 0, 0
        )
        sheetView.findViewById<TextView>(R.id.action_reboot).visibility = View.GONE
        sheetView.findViewById<TextView>(R.id.action_shutdown).visibility = View.GONE
        sheetView.findViewById<TextView>(R.id.action_web_connect).visibility = View.GONE

        // Both the session flag and the port's capability are needed; the capability name is the
        // lowercased connect string resource.
        val showConnect = SessionPrefs.getBoolean(context, "per_dm_csf_connect", false) &&
                AppUtils.hasCapability(device.deviceCap, getString(R.string.connect).lowercase(Locale.getDefault()))
        val connectItem = sheetView.findViewById<TextView>(R.id.action_connect)
        connectItem.visibility = if (showConnect) View.VISIBLE else View.GONE
        connectItem.setOnClickListener {
            val params: ArrayMap<String?, String?> = ArrayMap()
            // The request names the parent device and the port number.
            params["device_id"] = device.parentDeviceId
            params["dev_port"] = device.portNumber
            mPresenter.fetchRemoteAccessToken(params, context)
            bottomSheetDialog?.dismiss()
        }

        // When connect is not allowed no sheet opens, and bottomSheetDialog keeps its previous
        // value.
        if (showConnect) {
            bottomSheetDialog = BottomSheetDialog(requireActivity()).apply {
                setContentView(sheetView)
                show()
            }
        }
    }

    /** A status message of a parent device updates its ports. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun onAttributesUpdateEvent(event: MqttEvent) {
        val device = event.searchResult ?: return
        val listAdapter = adapter ?: return
        val portsOfDevice = listAdapter.mapDevicesByPort(device)
        // An empty result means the message concerns no shown row, so nothing is redrawn.
        if (portsOfDevice.isEmpty()) return
        // The new port entries replace the rows only when the message carries every shown port.
        if (device.attributes?.managedDevices?.keys?.containsAll(portsOfDevice.keys) == true) {
            listAdapter.applySearchResult(device)
        } else {
            // A partial message leaves the row data as it is and only redraws the rows.
            listAdapter.notifyDataSetChanged()
        }
        Logger.forTag(TAG).info("onAttributesUpdateEvent()---> ${device.deviceId}")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isMQTTConnected(event: MqttEvent) {
        // The same MqttEvent also reaches the other subscribers; only a connection event
        // resubscribes here.
        if (event.isConnected()) {
            subscribeParentDevices()
        }
    }

    /** A changed user group or added devices reload the first page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(event: MqttEvent) {
        // The open sheet is dismissed because its port may no longer be listed after the reload.
        if ((event.isUserGroupUpdated() || event.isDevicesAdded()) && isAdded) {
            bottomSheetDialog?.dismiss()
            reloadFirstPage()
        }
    }

    companion object {
        private val TAG: String = "com.garlafen.garbevo" + ConsoleManagerDevicesFragment::class.java.simpleName
        private const val SEARCH_RESULT = "SearchResult"
        /**
         * Used both as maxResults and as the step between page offsets.
         */
        private const val PAGE_SIZE = 50

        /**
         * A null searchResult gives the list of ports of all devices.
         */
        fun newInstance(searchResult: SearchResult?): ConsoleManagerDevicesFragment {
            val fragment = ConsoleManagerDevicesFragment()
            val bundle = Bundle()
            bundle.putParcelable(SEARCH_RESULT, searchResult)
            fragment.arguments = bundle
            return fragment
        }
    }
}
