package app.consolemanager

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlafen.garbevo.BuildConfig
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.adddevice.CodeScannerActivity
import com.garlafen.csf.ui.consolemanager.ConsoleManagerDetailActivity
import com.garlafen.csf.ui.consolemanager.filter.DeviceFilterActivity
import com.garlafen.csf.ui.custom.CustomFontTextView
import garbevo.ConsoleManagerDevicesFragment
import app.base.BaseActivity
import app.base.BaseFragment
import app.filter.ContentListAdapter
import app.filter.FilterViewModel
import app.devicegroup.DeviceFilter
import app.devicegroup.Tag
import app.model.DeviceCap
import app.model.DeviceSearchResource
import app.model.SearchResult
import app.session.SessionPrefs
import app.ui.binding.ConsoleManagerBinding
import app.ui.util.AlertDialogs
import app.ui.util.AppUtils
import app.ui.util.Logger
import app.ui.util.MessageHelper
import app.ui.util.RecyclerItemClickListener
import network.NetworkChangeEvent
import androidx.collection.ArrayMap
import mqtt.MQTTManager
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Fragment related to Console Management
 */
class ConsoleManagerFragment : BaseFragment(), SearchResultView,
    SearchResultAdapter.SearchResultListener {

    /*Holds the offset to show search results, per default is set to 0*/
    private var offset = 0

    /*Holds total number of available search results*/
    private var totalCount = 0

    /* Indicates that there is no immediate data loading operation in progress*/
    private var isLoading = false

    /*Hold an instance to presenter for managing tasks*/
    private lateinit var mPresenter: DeviceActionPresenter

    /*The adapter used for managing search result items*/
    lateinit var mAdapter: SearchResultAdapter

    /*Hold the input as entered by user on time of search*/
    private var searchQuery: String = "*"

    /*Holds the ActionMode when user long press on any item, that allow user to select multiple items*/
    var actionMode: ActionMode? = null

    /*Holds the instance to dialog used for confirming device operations*/
    private var actionDialog: AlertDialog? = null

    /*Holds a flag value to indicate that action mode is active and it is showing the menu items*/
    var selectionMode = false

    private lateinit var mBottomSheetView: View

    /* Holds a reference to selected search result items*/
    private var selectedDevices: List<SearchResult>? = null

    /**Holds a reference to MQTT manager to subscribe and receive events */
    private var mqttManager: MQTTManager? = null

    /*A handler instance used to delay search operation*/
    var searchHandler: Handler = Handler(Looper.getMainLooper())

    /**Initial search delay in millis*/
    var searchDelayMillis: Long = 1000

    /*Holds an instance to bottom sheet dialog */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /*Hold the last search entry input time in milliseconds*/
    var lastSearchTime: Long = 0

    /*View binding of this fragment*/
    lateinit var binding: ConsoleManagerBinding

    /**Holds the options menu associated with this action mode*/
    private var optionsMenu: Menu? = null

    /**Holds a reference to adapter user to filter the search result based on selected device filter*/
    private var filterAdapter: ContentListAdapter? = null

    /**Holds a list of device groups or tags*/
    private var selectedTags: ArrayList<Tag>? = null

    /**Holds a list of selected device filters*/
    private var deviceFilters = arrayListOf<DeviceFilter>()

    /**Holds a reference to add device menu item*/
    private var addDeviceItem: MenuItem? = null

    companion object {

        /*Label used for logging */
        private val LOG_TAG = BuildConfig.APPLICATION_ID + ConsoleManagerFragment::class.java.simpleName

        /* Creates a new instance of this fragment */
        fun createInstance(): ConsoleManagerFragment {
            val args = Bundle()
            val fragment = ConsoleManagerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A callback interface used to dismiss or terminate the action mode
     */
    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_cm_more, menu)
            optionsMenu = menu
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // called each time ActionMode is shown
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_more -> {
                    //Open the details in bottom sheet
                    onSelectAll(false)
                    return true
                }
                R.id.action_select_all -> {
                    var selectedCount =0
                    // The current menu title decides whether this selects or clears all rows.
                    // selectAll returns the resulting selected count.
                    if (item.title == getString(R.string.menu_select_all)) {
                         selectedCount = mAdapter.selectAll(true)
                        item.title = getString(R.string.menu_deselect_all)
                    } else if (item.title == getString(R.string.menu_deselect_all)) {
                        selectedCount = mAdapter.selectAll(false)
                        item.title = getString(R.string.menu_select_all)
                    }
                    // The action mode title shows the count returned by selectAll.
                    actionMode?.title = String.format(getString(R.string.selected_items), selectedCount)
                    refreshAdapter()
                    return true
                }
                else -> return false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            //Clean up data depending on mode close
            exitSelectionMode()
        }
    }

    /**
     * Runs the search once the user stopped typing for the search delay
     */
    private val searchRunnable = Runnable {
        // The runnable is posted on every keystroke and earlier posts are never removed, so this
        // check drops stale runs. A run fires 1000 ms after its own keystroke and only proceeds if
        // the latest keystroke was more than 500 ms earlier. Example: keys at t=0 and t=700 mean
        // the first run (t=1000) needs t>1200 and is skipped, while the second (t=1700) runs. Keys
        // at 0 and 300 let both runs through.
        if (SystemClock.elapsedRealtime() > lastSearchTime + searchDelayMillis - 500 && isAdded) {
            binding.progress.visibility = View.VISIBLE
            binding.emptyText.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            // Any search still in flight is cancelled before the new first page is requested, so
            // its results are not appended to the fresh list.
            mPresenter.cancelSearch()
            offset = 0
            mPresenter.searchDevices(createSearchParams(offset))
        }
    }

    /**
     * An ActivityResultLauncher instance to manage the result of the device filter screen
     */
    private val processFilterResults =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // When data is null, filterAdapter and deviceFilters keep their old values, and
                // applyFilters below reruns the search with them.
                result.data?.apply {
                    // Tapping a chip removes that filter and reruns the search with the rest.
                    filterAdapter = ContentListAdapter(object : ContentListAdapter.ContentSelectListener {
                            override fun onItemSelected(deviceGroup: DeviceFilter) {
                                deviceFilters.remove(deviceGroup)
                                applyFilters()
                            }
                        },
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            this.getSerializableExtra("FILTER_TYPE", FilterViewModel.ResourceType::class.java)
                        } else {
                            this.getSerializableExtra("FILTER_TYPE") as FilterViewModel.ResourceType
                        }
                    )

                    binding.chips.adapter = filterAdapter
                    deviceFilters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        this.getParcelableArrayListExtra("SELECTED_DEVICE_FILTER",
                            DeviceFilter::class.java)?: arrayListOf()
                    } else {
                        this.getParcelableArrayListExtra<DeviceFilter>(
                            "SELECTED_DEVICE_FILTER"
                        )?: arrayListOf()
                    }
                }
                applyFilters()
            }
        }

    /**
     * Applies the selected device filters as search query
     */
    private fun applyFilters(){
        // Filter labels are joined with single spaces into one query. An empty filter list gives
        // "", which hides the chips and is sent as "*".
        searchQuery = deviceFilters.map { it.getFilterLabel() }.joinToString(" ")
        filterAdapter?.submitList(deviceFilters)
        binding.chips.visibility = if (TextUtils.isEmpty(searchQuery)) View.GONE else View.VISIBLE
        // Changing filters always restarts from the first page.
        offset = 0
        mPresenter.searchDevices(createSearchParams(offset))
    }


    /**
     * A launcher instance used to handler result of a permission request
     */
    private val processActivityResults =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Move to camera screen if user provided the required permission, show an error
            //otherwise
            if (it.values.all { itm -> itm } && AppUtils.hasPermissions(requireContext(), *arrayOf(Manifest.permission.CAMERA))) {
                requestCameraScan()
            } else {
                csfApp?.let { app ->
                    MessageHelper.showSnackbarWithDuration(app, getString(R.string.camera_permission_error), Toast.LENGTH_SHORT)
                }
            }
        }

    /**
     * A helper method used in generating the search parameters to send to server.
     * @param limitCount The offset of the first result to fetch. Useful in querying next page records
     */
    private fun createSearchParams(limitCount: Int): DeviceSearchResource {
        //If this is first page to search, then clear the adapter and show the progress bar
        if(isAdded && limitCount==0) {
            isLoading = false
            mqttManager?.unsubscribeAll()
            mAdapter.clearResults()
            binding.progress.visibility = View.VISIBLE
            binding.emptyText.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
        } else{
            isLoading=true
        }

        val searchResource = DeviceSearchResource()

        // Only a query that is exactly one of these two strings (ignoring case) is rewritten. The
        // rewritten value is stored back into searchQuery, so later pages and searches keep it.
        if (searchQuery.equals("comm_state:connected", ignoreCase = true)){
            searchQuery="comm_state:Up"
        }else if (searchQuery.equals("comm_state:disconnected", ignoreCase = true)){
            searchQuery="comm_state:Down"
        }
        //Apply search input
        searchResource.searchString = searchQuery.ifEmpty { "*" }
        //Sort order
        searchResource.sortAscending = "asc"
        //Set up the maximum lines to get at each page load
        searchResource.maxResults = 50
        //Set up the fetching offset position
        searchResource.offset=limitCount
        //Set up appCode
        searchResource.appCode = "all"
        //Set up sort field
        searchResource.sortField="device_name"
        searchResource.parentDeviceNames = true

        return searchResource
    }

    /**A helper method used to show add device option. If user is tenant admin
     * with full access then show the menu item otherwise hide.
     */
    private fun updateAddDeviceVisibility(){
        //IF user is not admin, hide the add device item
        val role = SessionPrefs.getString(requireActivity(), "user_role")
        var driverUserRole: String? = SessionPrefs.getString(requireActivity(), "user_group_name")

        // The item is shown only for role "tenant_admin" with group "Full Access". A missing value
        // for either hides it.
        addDeviceItem?.isVisible = role != null && role == "tenant_admin"
                && driverUserRole != null && driverUserRole == "Full Access"
    }

    /**
     * A helper method to subscribe to the MQTT topics of the listed devices
     */
    private fun notifySelectedDevices(){
        mAdapter.results.forEach{
            // Results without a device id are not subscribed.
            if(!TextUtils.isEmpty(it.deviceId)) {
                mqttManager?.subscribeTo(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mqttManager = MQTTManager.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConsoleManagerBinding.inflate(inflater)
        mPresenter = DeviceActionPresenter(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.attach(this)
        val layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        updateTitle()
        mAdapter = SearchResultAdapter(ArrayList(), this)
        binding.recyclerView.adapter = mAdapter
        //Register this fragment for events, once the adapter that the sticky event reaches is there
        CSFApp.eventBus?.register(this)
        setupScrollListener()
        binding.recyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(activity, binding.recyclerView,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        // Only rows of view type 0 toggle selection. A tap on any other row, or
                        // any tap outside selection mode, ends an open action mode.
                        if (isSelectMode() && mAdapter.getItemViewType(position) == 0) {
                            onDeviceSelectionChanged(position)
                        } else if (actionMode != null) {
                            actionMode?.finish()
                            actionMode = null
                            selectionMode = false
                        }
                    }

                    // Multi-selection is offered only to users with reboot or shutdown permission.
                    override fun onItemLongClick(view: View?, position: Int) {
                        //Selection is only useful with reboot or shutdown permission
                        if (!SessionPrefs.getBoolean(requireContext(), "per_dm_csf_reboot", false)
                            && !SessionPrefs.getBoolean(requireContext(), "per_dm_csf_shutdown", false)) {
                            return
                        }
                        if ((requireActivity().application as CSFApp).isMqttConnectionLost) {
                            AlertDialogs.showOkDialog(requireActivity(), getString(R.string.no_mqtt_connection))
                            return
                        }
                        // The first long press enters selection mode, clears any old selection,
                        // starts the action mode and hides the tab navigation. Every long press
                        // then toggles the pressed row.
                        if (!isSelectMode()) {
                            selectionMode = true
                            mAdapter.clearSelection()
                            if (actionMode == null && activity != null) {
                                actionMode = requireActivity().startActionMode(actionModeCallback)
                                (activity as TabsActivity?)?.setNavVisibility(View.GONE)
                            }
                        }
                        onDeviceSelectionChanged(position)
                    }
                })
        )
        // The first page is requested after a one second delay, and only under this condition.
        if (csfApp != null && csfApp?.isMqttConnectionLost == false) {
            Handler(Looper.getMainLooper()).postDelayed({
                mPresenter.searchDevices(createSearchParams(0))
            }, 1000)
        }
    }

    /**
     * This subscriber is sticky, so on registration it receives the last MqttEvent already posted.
     * It, isMQTTConnected and refreshPage all receive every MqttEvent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    /**A subscriber to handle MQTT received Event objects*/
    fun refreshItem(mqttEvent: MqttEvent) {
        mqttEvent.searchResult?.apply {
            val indexOf = mAdapter.results.indexOf(this)
            Logger.forTag(LOG_TAG).info("refreshItem --> indexOf $indexOf")
            mAdapter.notifyItemChanged(indexOf)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    /**A subscriber to handle MQTT received Event objects*/
    fun isMQTTConnected(mqttEvent: MqttEvent){
        Logger.forTag(LOG_TAG).info("mqtt Connection event-->${mqttEvent.isConnected()}")
        if (mqttEvent.isConnected()) {
            notifySelectedDevices()
        }
        updateTitle()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    /**A subscriber to handle NetworkEvent callbacks*/
    fun isNetworkConnected(networkChangeEvent: NetworkChangeEvent) {
        Logger.forTag(LOG_TAG)
        throw NullPointerException()
    }

    /**
     * A helper method to determine whether any important event occurred that lead us required refresh
     * of console manager page.
     * @param mqttEvent The instance of an mqttEvent containing necessary information on whether a screen update is needed
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(mqttEvent: MqttEvent){
        val userGroupUpdated = mqttEvent.isUserGroupUpdated()
        val devicesAdded = mqttEvent.isDevicesAdded()
        updateAddDeviceVisibility()

        Logger.forTag(LOG_TAG).info("mqtt UserGroupUpdated event-->${userGroupUpdated} devicesAdded $devicesAdded")

        // While the devices tab fragment is current, no dialogs are closed and no reload happens.
        if ((activity as TabsActivity?)?.getCurrentFragment() is ConsoleManagerDevicesFragment) {
            return
        }
        // When user groups change or devices are added, open dialogs and selection mode are closed
        // and the first page is reloaded.
        if (userGroupUpdated || devicesAdded) {
            dismissDialogs()
        }
    }

    /**
     * This undoes the MQTT subscriptions and the event bus registration made in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mqttManager?.unsubscribeAll()
        CSFApp.eventBus?.unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_console_manager, menu)
        val searchItem = menu.findItem(R.id.action_search)

        addDeviceItem = menu.findItem(R.id.action_add_device)
        updateAddDeviceVisibility()

        menu.findItem(R.id.action_filter).isVisible=true
        val searchView = searchItem.actionView as SearchView?
        setupSearchView(searchView)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Every row is redrawn on each resume.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * A helper method to configure search view and also search query change operation
     */
    private fun setupSearchView(searchView: SearchView?) {
        searchView?.apply {
            setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                // Returning false leaves submit to the SearchView's own handling. Searches run
                // only from text changes.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Any non-empty text becomes the query. Clearing the text resets a non-wildcard
                // query to "*" and searches again; clearing while already "*" does nothing.
                override fun onQueryTextChange(newText: String): Boolean {
                    var changed = false
                    when {
                        //Query changes have occurred
                        !TextUtils.isEmpty(newText) -> {
                            searchQuery = newText
                            changed = true
                        }

                        //Query was cleared, search for everything again
                        searchQuery != "*" -> {
                            searchQuery = "*"
                            changed = true
                        }
                    }

                    if (changed) {
                        //Update the last search time
                        lastSearchTime = SystemClock.elapsedRealtime()
                        //Run the search after the search delay
                        searchHandler.postDelayed(searchRunnable, searchDelayMillis)
                    }
                    return true
                }

            })
        }
    }

    /**
     * A helper method used to for launching camera preview when user tap on add device button
     */
    private fun requestCameraScan() {
        if (AppUtils.hasPermissions(requireContext(), *arrayOf(Manifest.permission.CAMERA))) {
            //Permission is granted, so show the camera preview to scan QR code
            val scanIntent = Intent(csfApp, CodeScannerActivity::class.java)
            startActivity(scanIntent)
        } else {
            // Request mandatory required permission
            processActivityResults.launch(arrayOf(Manifest.permission.CAMERA))
        }
    }

    override fun onPreviousPage() {
        // This steps back by one page of 50.
        offset -= 50
        mPresenter.searchDevices(createSearchParams(offset))
    }

    override fun onNextPage() {
        offset += 50
        mPresenter.searchDevices(createSearchParams(offset))

    }

    override fun onFirstPage() {
        //Fetch data depending on current page enabled
        offset=0
        mPresenter.searchDevices(createSearchParams(offset))
    }

    /**
     * Load the last page from backend
     */
    override fun onLastPage() {
        //Offset of the first result on the last page
        val remainder = totalCount % 50
        // This is the offset of the first row on the last page. Example: totalCount 120 gives
        // remainder 20 and offset 100. totalCount 100 gives remainder 0 and offset 50.
        offset = if (remainder == 0) {
            totalCount - 50
        } else {
            totalCount - remainder
        }
        //Fetch data depending on current page enabled
        mPresenter.searchDevices(createSearchParams(offset))
    }

    override fun getPageStart(): Int {
        return offset
    }

    override fun isSelectMode(): Boolean {
        return selectionMode
    }

    override fun getTotalCount(): Int {
        return totalCount
    }

    override fun showResultCount(count: Int) {
        totalCount=count
    }

    override fun showEmpty() {
        AlertDialogs.showOkDialog(requireActivity(),getString(R.string.operation_successful))
    }

    override fun showDevices(tags: ArrayList<Tag>) {
        selectedTags=tags
    }

    override fun showResults(searchResults: List<SearchResult>) {
       if(!isAdded){
           return
        }
        val isEmpty = searchResults.isEmpty()
        binding.progress.visibility = View.GONE
        binding.emptyText.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE

        // The next-page control is shown only when more than one page exists and the list will
        // still be short after this batch. Example: totalCount 120 with 50 already shown and 50
        // arriving gives 100, which is not 120, so it is shown. With the last 20 arriving the sum
        // is 120, so it is hidden.
        val showNextPage = !isEmpty && totalCount > 50
                                && totalCount != (mAdapter.results.size + searchResults.size)

        //Add data to the adapter
        mAdapter.addResults(searchResults, showNextPage)

        //Reset the current state indicating that loading is done
        isLoading = false

        //Subscribe to the device topics, or connect to the broker first
        if(!isEmpty){
            // When the broker is already connected, the listed devices are subscribed now.
            // Otherwise a connect is started, and subscription happens when the connected
            // MqttEvent reaches isMQTTConnected.
            when(mqttManager?.isConnected()){
                true->{
                    notifySelectedDevices()
                }
                else->{
                    mqttManager?.connect()
                }
            }
        }
    }

    override fun showError(errorMessage: String?) {
        if(isAdded && errorMessage != null) {
            MessageHelper.showLongSnackbar(requireActivity(), errorMessage)
        }
    }

    override fun showMessage(message: String) {
        if (isAdded) {
            MessageHelper.showLongSnackbar(requireActivity(), message)
        }
    }

    /**
     * Opens the details of a search result unless selection mode is active
     */
    override fun onResultClick(searchResult: SearchResult) {
            if (!isSelectMode()) {
                val detailActivity = Intent(context, ConsoleManagerDetailActivity::class.java)
                detailActivity.putExtra("intent_key_search_result", searchResult)
                // selectedTags stays null until showDevices has been called.
                detailActivity.putParcelableArrayListExtra("intent_key_tags", selectedTags)
                startActivity(detailActivity)
            }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.action_add_device->requestCameraScan()
            //Load and show selected filter options on search view
            R.id.action_filter->{
                val intent = Intent(requireActivity(), DeviceFilterActivity::class.java)
                intent.putExtra("FILTER_TYPE", FilterViewModel.ResourceType.DEVICES)
                intent.putParcelableArrayListExtra("SELECTED_DEVICE_FILTER",deviceFilters)
                processFilterResults.launch(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A helper method to update the action bar title depending on the MQTT connection state.
     */
    private fun updateTitle() {
        if (activity != null && !(requireActivity().application as CSFApp).isMqttConnectionLost) {
            if (((activity as BaseActivity?)?.supportActionBar != null)
                    && (activity as TabsActivity?)?.getCurrentFragment() is ConsoleManagerFragment){
                (activity as BaseActivity?)?.supportActionBar?.title = getString(R.string.title_devices)
            }
        } else if(activity!=null && (requireActivity().application as CSFApp).isMqttConnectionLost){
            (activity as BaseActivity?)?.supportActionBar?.title =  getString(R.string.connecting)
        }
    }
    /**
     * A helper method used to create a click listener for the bottom sheet dialog
     */
    private fun createClickListener(
        list: List<SearchResult>,
        itemShutDown: Boolean = false,
        url: String? = null
    ): View.OnClickListener {
        return View.OnClickListener {
            onActionClicked(list, itemShutDown, url, it)
        }
    }

    /**
     * A helper method used to determine the action to initiate when an option from bottom sheet dialog is selected
     */
    private fun onActionClicked(
        list: List<SearchResult>,
        itemShutDown: Boolean,
        url: String?,
        actionView: View
    ){
        // Connect and web actions work on the first device of the list only.
        val deviceId = list[0].deviceId
        val searchResult= list[0]
        val deviceName = searchResult.deviceName
        when (actionView.id) {
            R.id.action_connect -> {
                //Create a map and add the device id
                val deviceParams: ArrayMap<String?, String?> = ArrayMap()
                deviceParams["device_id"] = deviceId
                //Get the remote access conn url
                if (itemShutDown) {
                    mPresenter.fetchRemoteSshAccessToken(deviceParams, requireContext())
                } else {
                    deviceParams["dev_port"] = "0"
                    mPresenter.fetchRemoteAccessToken(deviceParams, requireContext())
                }
            }

            R.id.action_reboot, R.id.action_shutdown -> {
                //Show a dialog box asking the user to confirm the action before proceeding
                val verb =
                    getString(if (actionView.id == R.id.action_reboot) R.string.reboot else R.string.shutdown)
                val alertMsg = String.format(getString(R.string.device_operation_confirmation_alert), verb.lowercase())
                actionDialog = AlertDialogs.createDialogWithButtons(
                    requireActivity(), null, null, alertMsg, verb,
                    getString(android.R.string.cancel), null
                )
                // The positive button exists only once the dialog is shown, so its listener is
                // replaced here. Replacing it keeps the dialog open on tap until
                // sendDeviceOperation dismisses it.
                actionDialog?.setOnShowListener {
                    bindDialogConfirm(actionView, it)
                }

                if (isAdded) {
                    actionDialog?.show()
                }
            }

            R.id.action_web_connect -> startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
        }
        // The bottom sheet is closed after every action. The confirmation dialog is separate and
        // stays open.
        bottomSheetDialog?.dismiss()
    }

    private fun bindDialogConfirm(actionView: View, dialogInterface: DialogInterface) {
        (dialogInterface as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener {
                sendDeviceOperation(actionView, it)
            }
    }

    /**
     * A helper method used to issue a device action to the backend service communicating with device
     */
    private fun sendDeviceOperation(actionView: View, it: View) {
        // This acts on the adapter's current selection, not on the list the bottom sheet was built
        // from. Results without a device id count towards size but are not sent.
        val deviceIds = arrayListOf<String>()
        val size = mAdapter.selectedResults.size
        //A single device is named, otherwise the number of devices is passed
        val deviceName=if(size == 1) mAdapter.selectedResults.first().deviceName else size.toString()
        mAdapter.selectedResults.forEach { result ->
            result.deviceId?.let { id -> deviceIds.add(id) }
        }
        if (size > 0) {
            if (actionView.id == R.id.action_reboot) {
                deviceName?.let { name -> mPresenter.rebootDevices(name, deviceIds) }
            }else{
                mPresenter.shutdownDevices(deviceIds)
            }
        }
        // The dialog is dismissed even when no device was selected and nothing was sent.
        actionDialog?.dismiss()
    }

    private fun dismissDialogs() {
        if (isSelectMode()) {
            //If action mode is active, dismiss it
            exitSelectionMode()
        }
        bottomSheetDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        actionDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        onFirstPage()
    }

    /**
     * This ends the action mode, clears the selection, shows the tab navigation again and redraws
     * the list.
     */
    private fun exitSelectionMode() {
        actionMode?.apply {
            finish()
            actionMode = null
        }
        selectionMode = false
        mAdapter.clearSelection()
        if (activity != null) {
            (activity as TabsActivity?)?.setNavVisibility(View.VISIBLE)
        }
        refreshAdapter()
    }

    /**
     * A method helps in setting up the scroll listener on recyclerview. This listener will track
     * the last visible item. When user scrolls to the end of list
     * this will automatically load the next page from server.
     */
    private fun setupScrollListener() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (!isLoading && layoutManager != null) {
                    // If we have items and scroll reaches the bottom
                    if (layoutManager.findLastVisibleItemPosition() > 0 &&
                        layoutManager.findLastVisibleItemPosition() == mAdapter.itemCount - 1 && totalCount > mAdapter.results.size
                    ) {
                        onNextPage()
                    }
                }
            }
        })
    }

    /**
     * A helper method to refresh the adapter after a selection change
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshAdapter(){
        mAdapter.notifyDataSetChanged()
    }

    /**
     * A helper method used to toggle the selection of an item while the action mode is active
     * @param position the position of the item in the list
     */
    private fun onDeviceSelectionChanged(position: Int) {
        if (actionMode != null) {
            val selectedCount = mAdapter.toggleSelection(position)
            actionMode?.title =  String.format(getString(R.string.selected_items), selectedCount)
            val selectAllItem = optionsMenu?.findItem(R.id.action_select_all)
            // The title switches to deselect-all only when every selectable row is selected.
            when(mAdapter.results.count { mAdapter.isSelectable(it) } == selectedCount){
                true-> {
                    selectAllItem?.title = getString(R.string.menu_deselect_all)

                }else->{
                    selectAllItem?.title = getString(R.string.menu_select_all)
                }
            }
            //Notify to refresh the card
            refreshAdapter()
        }
    }

    @SuppressLint("InflateParams")
    override fun onSelectAll(selectAll:Boolean) {
        selectedDevices = mAdapter.selectedResults
        if(selectedDevices?.isEmpty() == true){
            MessageHelper.showLongSnackbar(requireContext(), getString(R.string.please_select_cm_and_tap))
        }else if (selectedDevices != null) {
            bottomSheetDialog = BottomSheetDialog(requireActivity())
            mBottomSheetView =
                requireActivity().layoutInflater.inflate(R.layout.bottom_sheet_cm_actions, null)
            bottomSheetDialog!!.setContentView(mBottomSheetView)
            val titleView = mBottomSheetView.findViewById<CustomFontTextView>(R.id.bottom_sheet_title)
            val title = StringBuilder()
            val size = selectedDevices!!.size
            if (size == 1) {
                val searchResult = selectedDevices!!.first()
                val deviceTitle = searchResult.deviceName
                val commState = searchResult.commState
                title.append(deviceTitle)
                // The title icon follows commState: "Down" and "Overdue" have their own icons, and
                // any other value, including null, shows the connected icon.
                titleView.setCompoundDrawablesWithIntrinsicBounds(when(commState){
                    "Down"-> R.mipmap.disconnected
                    "Overdue"-> R.mipmap.warning
                    else -> R.mipmap.connected
                },0,0,0)
            } else {
                title.append(size).append(" ").append(getString(R.string.title_devices))
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }
            titleView.text = title.toString()
            val hasRebootPermission = arrayOfNulls<Boolean>(size)
            val hasShutdownPermission = arrayOfNulls<Boolean>(size)
            val hasConnectPermission = arrayOfNulls<Boolean>(size)
            val hasSSHCapability = arrayOfNulls<Boolean>(size)
            val hasWebCapability = arrayOfNulls<Boolean>(size)
            for (i in 0 until size) {
                val capabilities: List<DeviceCap>? = selectedDevices!![i].deviceCap
                hasRebootPermission[i] = AppUtils.hasCapability(
                    capabilities,
                    getString(R.string.reboot).lowercase(Locale.getDefault())
                )
                hasShutdownPermission[i] = AppUtils.hasCapability(
                    capabilities,
                    getString(R.string.shutdown).lowercase(Locale.getDefault())
                )
                hasConnectPermission[i] = AppUtils.hasCapability(
                    capabilities,
                    getString(R.string.connect).lowercase(Locale.getDefault())
                )
                hasSSHCapability[i] = AppUtils.hasCapability(capabilities, "ssh-connect")
                hasWebCapability[i] = AppUtils.hasCapability(capabilities, "web-connect")
            }

            // An option is shown only if the user holds the permission and every selected device
            // reports the capability. One missing capability hides it for the whole selection. The
            // arrays are exactly size long, so subList(0, size) covers all of them.
            val showReboot =
                SessionPrefs.getBoolean(requireContext(), "per_dm_csf_reboot", false) && !hasRebootPermission.toList()
                    .subList(0, size).contains(false)
            val showShutdown =
                SessionPrefs.getBoolean(requireContext(), "per_dm_csf_shutdown", false) && !hasShutdownPermission.toList()
                    .subList(0, size).contains(false)
            val connectAllowed = SessionPrefs.getBoolean(requireContext(), "per_dm_csf_connect", false) && selectAll
            val showConnect = connectAllowed && !hasConnectPermission.toList().subList(0, size).contains(false)
            //Show Remote connect option only if the device has remote connect capability
            val searchResult = selectedDevices!!.first()
            val attributes = searchResult.attributes
            val showSsh = connectAllowed &&  !hasSSHCapability.toList().subList(0, size)
                .contains(false) && !attributes?.sshHost.isNullOrEmpty() && !attributes?.sshPort.isNullOrEmpty()
            val showWeb = connectAllowed && !hasWebCapability.toList().subList(0, size)
                .contains(false) && !attributes?.webHost.isNullOrEmpty() && !attributes?.webPort.isNullOrEmpty()

            val rebootItem = mBottomSheetView.findViewById<TextView>(R.id.action_reboot)
            rebootItem.setOnClickListener(createClickListener(selectedDevices!!,false,null))
            rebootItem.visibility = if (showReboot) View.VISIBLE else View.GONE

            val shutdownItem = mBottomSheetView.findViewById<TextView>(R.id.action_shutdown)
            shutdownItem.setOnClickListener(createClickListener(selectedDevices!!,false,null))
            shutdownItem.visibility = if (showShutdown) View.VISIBLE else View.GONE

            val connectItem = mBottomSheetView.findViewById<TextView>(R.id.action_connect)
            connectItem.visibility = if (showConnect || showSsh) View.VISIBLE else View.GONE
            connectItem.setOnClickListener(createClickListener(selectedDevices!!,showSsh,null))

            val webConnectItem = mBottomSheetView.findViewById<TextView>(R.id.action_web_connect)
            webConnectItem.visibility = if (showWeb) View.VISIBLE else View.GONE

            webConnectItem.setOnClickListener(createClickListener(selectedDevices!!,false,
            "https://${selectedDevices!!.first().attributes?.webHost}:${selectedDevices!!.first().attributes?.webPort}"))


            //Do not launch the dialog, if no options is showing
            if (showReboot or showShutdown or showConnect or showWeb or showSsh) {
                bottomSheetDialog?.show()
            }
        }
    }
}
