/*
 * Shows the child devices of a parent SearchResult passed through newInstance, ten per page, and
 * keeps them live over MQTT. Each page load goes from createRequest to
 * MelveRixPresenter.loadDevices, and the presenter answers through the MelveRixView callbacks
 * updateTotalCount, showSearchResults and showError. showSearchResults replaces the adapter
 * contents and subscribes every shown device with MQTTManager. It does so at once if the client is
 * connected, or later when the connect event arrives through EventBus. The bus registration spans
 * onCreateView to onDestroyView, and onCreate must run first because it creates the presenter and
 * the query filter that every load uses.
 */
package app.melverix

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.base.BaseFragment
import app.model.DeviceSearchResource
import app.model.SearchResult
import app.ui.binding.FragmentManagedDevicesBinding
import app.ui.util.Logger
import app.ui.util.MessageHelper
import app.ui.util.RecyclerItemClickListener
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.consolemanager.melverix.ChildDeviceDetailActivity
import network.NetworkChangeEvent
import mqtt.MQTTManager
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MelveRixFragment : BaseFragment(), MelveRixView {
    lateinit var binding: FragmentManagedDevicesBinding

    // the offset at which the last loaded page starts (e.g. 20 if page 3 is displayed)
    var offset: Int = 0
        private set

    // the total no of results
    var totalCount: Int = 0
        private set

    // time of last sent search request
    var lastSearchTime: Long = 0

    /**
     * Lateinit and assigned in onCreate; onViewCreated and every page load depend on that having
     * happened.
     */
    private lateinit var mPresenter: MelveRixPresenter
    private var adapter: MelveRixAdapter? = null
    /**
     * Shared MQTTManager instance holding the topic subscriptions for the rows currently shown.
     * They are dropped before each new result set and when the view is destroyed.
     */
    private var searchHelper: MQTTManager? = null

    // search result
    var searchResult: SearchResult? = null
        private set

    /**
     * Holds the whole base filter "parent_device_id:<id>", not the bare id, so typed search text
     * can be appended to it.
     */
    private var parentDeviceId: String? = null

    // whether there are more results (pages) than those shown
    var hasMore = false
        private set

    /**
     * Wait before a debounced search reload; refreshIfStale also uses it in its staleness check.
     */
    var searchDelay: Long = 1000
        private set
    /**
     * Main-looper handler, so the delayed reload runs on the UI thread and may touch the views.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
        private set
    /**
     * Search string sent with each request. It stays "*" when no SearchResult argument was given,
     * because the search view only changes it when a parent exists.
     */
    private var queryFilter = "*"

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches the view before the first loadDevices below, so the presenter has a target for
        // its callbacks.
        mPresenter.attachView(this)
        updateTitle()
        val layoutManager = LinearLayoutManager(activity)
        binding.rvManagedDevices.layoutManager = layoutManager
        binding.rvManagedDevices.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        binding.rvManagedDevices.itemAnimator = DefaultItemAnimator()
        // The adapter starts empty; the first page arrives through showSearchResults.
        adapter = MelveRixAdapter(ArrayList(), this, true)

        // Uses the current offset field: 0 on first creation, but the last loaded page if only the
        // view is recreated.
        val request = createRequest(offset)
        mPresenter.loadDevices(request, hasMore)
        binding.rvManagedDevices.adapter = adapter
        binding.rvManagedDevices.addOnItemTouchListener(
            RecyclerItemClickListener(
                activity,
                binding.rvManagedDevices,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View?, i: Int) {
                        // Only rows of view type 0 open the detail screen, which receives the
                        // row's device and the parent's name; other types are ignored.
                        if (adapter != null && adapter!!.getItemViewType(i) == 0) {
                            val intent = Intent(context, ChildDeviceDetailActivity::class.java)
                            intent.putExtra("selected_child_device", adapter?.getDevice(i))
                            intent.putExtra("parent_device_name", searchResult?.deviceName)
                            startActivity(intent)
                        }
                    }

                    override fun onItemLongClick(view: View?, i: Int) {

                    }
                })
        )
    }

    override fun showSearchResults(searchResults: List<SearchResult>, hasMore: Boolean) {
        // Stored before the isAdded check, so paging state stays current even when the view is
        // gone.
        this.hasMore = hasMore
        // Drops the previous page's subscriptions first, so only the rows of the new page get
        // subscribed below.
        searchHelper?.unsubscribeAll()
        if (!this.isAdded) {
            return
        }
        val isEmpty = searchResults.isEmpty()
        binding.mainProgress.visibility = View.GONE
        binding.tvEmpty.text = getString(R.string.empty_child_devices_message)
        binding.tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.rvManagedDevices.visibility = if (!isEmpty) View.VISIBLE else View.GONE
        adapter?.clearDevices()
        // The second argument is true only for a non-empty page when more than 10 devices exist in
        // total. It uses the totalCount last set by updateTotalCount, e.g. 25 gives true and 8
        // gives false.
        adapter?.addDevices(searchResults, !isEmpty && totalCount > 10)
        if (!isEmpty) {
            // If the client is not connected yet, connect() is issued, and isMQTTConnected
            // subscribes the rows when the connected event arrives.
            if (searchHelper?.isConnected() == true) {
                subscribeSearchResults()
            } else {
                searchHelper?.connect()
            }
        }
    }

    private fun subscribeSearchResults() {
        if (adapter != null) {
            // Subscribes each device the adapter currently holds, so it must run after the adapter
            // has been filled.
            for (searchResult in adapter!!.getDevices()) {
                searchHelper?.subscribeTo(searchResult)
            }
        }
    }

    override fun showError(errorMessage: String) {
        if (this.isAdded) {
            MessageHelper.showLongSnackbar(requireActivity(), errorMessage)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isMQTTConnected(mqttEvents: MqttEvent) {
        Logger.forTag(TAG).info("mqtt Connection event-->" + mqttEvents.isConnected())
        if (mqttEvents.isConnected()) {
            subscribeSearchResults()
        }
        updateTitle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isNetworkConnected(networkChangeEvent: NetworkChangeEvent) {
        Logger.forTag(TAG).info("isNetworkConnected()---> $networkChangeEvent")
    }

    fun loadPreviousPage() {
        // Steps back one page, e.g. offset 20 becomes 10; the value isn't clamped here.
        offset -= 10
        val request = createRequest(offset)
        mPresenter.loadDevices(request, hasMore)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        searchHelper = MQTTManager.getInstance()
        if (arguments != null) {
            // API 33 and later use the typed getParcelable overload; older releases use the
            // untyped one.
            searchResult =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requireArguments().getParcelable(
                        SEARCH_RESULT,
                        SearchResult::class.java
                    )
                else
                    requireArguments().getParcelable(SEARCH_RESULT)
            if (searchResult != null) {
                // With a parent present, every query is scoped to its children, and the same
                // string is kept as the base for typed search text.
                queryFilter = "parent_device_id:" + searchResult!!.deviceId
                parentDeviceId = queryFilter
            }
        }
        // Created here rather than in onViewCreated so it exists before attachView is called.
        mPresenter = MelveRixPresenter(requireActivity())
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAttributesUpdateEvent(event: MqttEvent) {
        val device = event.searchResult
        if (searchResult != null && adapter != null && device != null && device.attributes != null) {
            adapter!!.updateDevice(device)
        }
        Logger.forTag(TAG).info("onAttributesUpdateEvent()---> $event")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_console_manager, menu)
        val item = menu.findItem(R.id.action_search)
        // The action view may be null, in which case setupSearchView does nothing.
        setupSearchView(item.actionView as SearchView?)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Registers with the event bus before inflating; onDestroyView unregisters, so events are
     * handled only while the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        CSFApp.eventBus?.register(this)

        binding = FragmentManagedDevicesBinding.inflate(inflater)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(mqttEvents: MqttEvent) {
        // A user-group update or a devices-added event reloads page one when a parent is shown.
        // With no parent, only a devices-added event closes the host activity.
        val added = mqttEvents.isUserGroupUpdated()
        val devicesAdded = mqttEvents.isDevicesAdded()
        Logger.forTag(TAG).info("mqtt UserGroupUpdated event-->$added devicesAdded $devicesAdded")
        if (added || devicesAdded) {
            if (searchResult != null) {
                reloadFirstPage()
            } else if (devicesAdded) {
                if (activity != null)
                    requireActivity().finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors onCreateView: the subscriptions and the bus registration end with the view.
        searchHelper?.unsubscribeAll()
        CSFApp.eventBus?.unregister(this)
    }

    /**
     * Presenter callback; showSearchResults reads this value to decide the paging flag passed to
     * the adapter.
     */
    override fun updateTotalCount(totalCount: Int) {
        this.totalCount = totalCount
    }

    fun reloadFirstPage() {
        // Returns to offset 0 with the current filter, e.g. after devices were added.
        offset = 0
        val request = createRequest(offset)
        mPresenter.loadDevices(request, hasMore)
    }

    /**
     * Creates the search request for the given offset.
     */
    private fun createRequest(offset: Int): DeviceSearchResource {
        // Every page load passes through here, whichever method starts it, so the spinner shows
        // until showSearchResults hides it. This is skipped when the fragment isn't added.
        if (this.isAdded) {
            binding.mainProgress.visibility = View.VISIBLE
            binding.tvEmpty.visibility = View.GONE
            binding.rvManagedDevices.visibility = View.VISIBLE
        }
        val request = DeviceSearchResource()
        request.searchString = queryFilter
        request.offset = offset
        // Page size 10, the same step used by the paging methods and by the totalCount > 10 check.
        request.maxResults = 10
        request.parentDeviceNames = true
        request.appCode = "all"
        return request
    }

    private val reloadRunnable = Runnable { refreshIfStale() }

    private fun refreshIfStale() {
        if (!this.isAdded) {
            return
        }
        // has time expired since last request?
        if (SystemClock.elapsedRealtime() > lastSearchTime + searchDelay - 500) {
            binding.mainProgress.visibility = View.VISIBLE
            binding.tvEmpty.visibility = View.GONE
            binding.rvManagedDevices.visibility = View.GONE
            // Pending presenter requests are cancelled before a fresh load from offset 0 with the
            // new filter.
            mPresenter.cancelRequests()
            offset = 0
            val request = createRequest(offset)
            mPresenter.loadDevices(request, hasMore)
        }
    }

    @SuppressLint("NewApi")
    private fun updateTitle() {
        // The title switches between R.string.connecting and R.string.child_devices based on the
        // app's connection-lost flag. Nothing changes without a parent, an activity or an action
        // bar.
        if (searchResult != null) {
            val activity = activity ?: return
            val isMqttConnectionLost =
                (requireActivity().application as CSFApp).isMqttConnectionLost
            val actionBar = (activity as BaseActivity).supportActionBar ?: return
            actionBar.title =
                getString(if (isMqttConnectionLost) R.string.connecting else R.string.child_devices)
        }
    }

    private fun setupSearchView(searchView: SearchView?) {
        if (searchView != null) {
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    if (searchResult != null) {
                        var shouldSearch = false
                        // Non-empty text is appended after the base filter, e.g. the parent filter
                        // plus " pump". Clearing the text restores the base filter only if the
                        // filter differs from it, so clearing an already-empty box triggers no
                        // reload.
                        if (!TextUtils.isEmpty(newText)) {
                            // there is a search filter
                            // add to the base filter
                            queryFilter = "$parentDeviceId $newText"
                            shouldSearch = true
                        } else if (queryFilter != parentDeviceId) {
                            // search filter is now empty. reset query filter to base filter
                            queryFilter = parentDeviceId.toString()
                            shouldSearch = true
                        }
                        if (shouldSearch) {
                            // Records the keystroke time that refreshIfStale compares against. The
                            // posted runnable is not removed first, so several may be pending.
                            lastSearchTime = SystemClock.elapsedRealtime()
                            handler.postDelayed(reloadRunnable, searchDelay)
                        }
                    }
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false leaves submit handling to the SearchView, since the search
                    // already runs on each text change.
                    return false
                }
            })
        }
    }

    fun jumpToPageStart() {
        // Offset of the last page: 35 gives 35 - 5 = 30, and 40 gives 40 - 10 = 30.
        offset =
            if (totalCount % 10 == 0) totalCount - 10 else totalCount - totalCount % 10
        val request = createRequest(offset)
        mPresenter.loadDevices(request, hasMore)
    }

    fun loadNextPage() {
        // Advances one page, e.g. offset 10 becomes 20; no upper bound is checked here.
        offset += 10
        val request = createRequest(offset)
        mPresenter.loadDevices(request, hasMore)
    }

    companion object {
        private val TAG: String = "com.garlafen.garbevo" + MelveRixFragment::class.java.simpleName
        private const val SEARCH_RESULT = "SearchResult"

        /**
         * Stores the SearchResult, which may be null, under SEARCH_RESULT. onCreate reads it back,
         * and when it is null the fragment keeps the "*" filter.
         */
        fun newInstance(search_result: SearchResult?): MelveRixFragment {
            val fragment = MelveRixFragment()
            val bundle = Bundle()
            bundle.putParcelable(SEARCH_RESULT, search_result)
            fragment.arguments = bundle
            return fragment
        }
    }
}
