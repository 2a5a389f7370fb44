/*
 * Shows one device's telemetry as an expandable grouped list and keeps it current from MQTT.
 * onCreate reads the SearchResult from the intent, starts TelemetryPresenter.load with its device
 * id and reads the project and tenant ids from SessionPrefs. The presenter then calls
 * onTelemetryLoaded or showError. onTelemetryLoaded subscribes to the device's bulk-telemetry
 * topic and builds the adapter, and after that MqttEvents posted on the EventBus are passed to the
 * adapter on the main thread. onDestroy unregisters from the bus and unsubscribes the same topic,
 * and the search box filters the adapter after a short delay.
 */
package com.garlafen.csf.ui.consolemanager.telemetry

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseActivity
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import app.ui.binding.TelemetryBinding
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import model.TelemetryGroup
import mqtt.MQTTManager
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.model.SearchResult
import app.session.SessionPrefs
import telemetry.TelemetryPresenter
import qa.TelemetrySectionAdapter
import qa.TelemetryView
import app.ui.util.AlertDialogs
import app.ui.util.Logger

class TelemetryActivity : BaseActivity(), TelemetryView,
    RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener {

    /**
     * Shared MQTTManager instance, used here only to subscribe to and unsubscribe from the
     * telemetry topic.
     */
    private var presenter: MQTTManager? = null
    private var searchResult: SearchResult? = null
    private var projectId: String? = null
    private var tenantId: String? = null
    private var searchMenuItem: MenuItem? = null

    private var listHelper: RecyclerViewExpandableItemManager? = null
    private var adapter: TelemetrySectionAdapter? = null

    lateinit var binding: TelemetryBinding
    /**
     * Debounce settings for the search box: each keystroke records its time in lastQueryTime and
     * schedules a filter run queryDelayMs later on handler.
     */
    val queryDelayMs: Long = 1000
    var lastQueryTime: Long = 0
    val handler = Handler(Looper.getMainLooper())

    /**
     * Scrolls an expanded group into view, passing the list item height and a 16dp margin for both
     * remaining arguments, for example 32 px at density 2.0.
     */
    private fun updateListItemInsets(position: Int) {
        val topInset = resources.getDimensionPixelSize(R.dimen.list_item_height)
        val density = resources.displayMetrics.density
        val inset = (16 * density).toInt()
        listHelper?.scrollToGroup(position, topInset, inset, inset)
    }

    /**
     * An empty list only shows the empty text and leaves adapter null, so search stays hidden and
     * MQTT messages are ignored. A non-empty list gets a new expandable manager and a wrapped
     * adapter on each call.
     */
    private fun showTelemetryList(telemetryList: List<TelemetryGroup>) {
        val layoutManager = LinearLayoutManager(this)
        if (telemetryList.isEmpty()) {
            setEmptyViewVisible(true)
        } else {
            setEmptyViewVisible(false)
            listHelper = RecyclerViewExpandableItemManager(null)
            listHelper!!.setOnGroupExpandListener(this)
            listHelper?.setOnGroupCollapseListener(this)
            adapter = TelemetrySectionAdapter(this, telemetryList)
            binding.rvList.setLayoutManager(layoutManager)
            adapter?.let { binding.rvList.adapter = listHelper?.createWrappedAdapter(it) }
            (binding.rvList.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
            listHelper?.attachRecyclerView(binding.rvList)
        }
    }

    override fun onTelemetryLoaded(telemetryList: List<TelemetryGroup>) {
        // searchMenuItem is still null if the menu has not been created yet, and
        // onCreateOptionsMenu covers that case by checking adapter.
        if (!telemetryList.isEmpty()) {
            searchMenuItem?.setVisible(true)
        }
        // With project p1, tenant t1 and device d1 the topic is
        // project/p1/t1/d1/dgm-bulk/telemetry, subscribed at QoS 0 even when the list is empty.
        val mqttRegTopic =
            String.format("project/%s/%s/%s/dgm-bulk/telemetry", projectId, tenantId, searchResult?.deviceId)
        presenter?.subscribe(mqttRegTopic, 0)
        binding.mainProgress.visibility = View.GONE
        binding.rvList.visibility = View.VISIBLE
        showTelemetryList(telemetryList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TelemetryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both handlers below are sticky, so the last sticky MqttEvent is delivered right after
        // this registration, and every MqttEvent reaches both handlers.
        CSFApp.eventBus?.register(this)

        presenter = MQTTManager.getInstance()
        val telemetryPresenter = TelemetryPresenter(this)
        // API 33 and later need the typed getParcelableExtra, and older versions use the untyped
        // form.
        searchResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("intent_key_search_result", SearchResult::class.java)
        } else {
            intent.getParcelableExtra("intent_key_search_result")
        }

        setupToolbar(binding.toolbar.toolbar, getString(R.string.title_telemetry), true)
        binding.mainProgress.visibility = View.VISIBLE
        binding.rvList.visibility = View.GONE
        // With no device id, nothing is loaded and the progress indicator stays visible.
        searchResult?.deviceId?.let { telemetryPresenter.load(it) }
        projectId = SessionPrefs.getString(this, "project_id")
        tenantId = SessionPrefs.getString(this, "tenant_id")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_telemetry, menu)
        // Search stays hidden until a non-empty list is shown (the list may load before the menu).
        searchMenuItem = menu.findItem(R.id.action_search).setVisible(adapter != null)
        val searchView = searchMenuItem?.actionView as SearchView?
        setupSearchView(searchView)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        CSFApp.eventBus?.unregister(this)
        // Built exactly as in onTelemetryLoaded, so the unsubscribe matches the earlier
        // subscription.
        val mqttRegTopic =
            String.format("project/%s/%s/%s/dgm-bulk/telemetry", projectId, tenantId, searchResult?.deviceId)
        presenter?.unsubscribe(mqttRegTopic)
        super.onDestroy()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onTelemetryUpdateEvent(event: MqttEvent) {
        val topic = event.topic
        val message = event.message
        // Events that arrive before the adapter exists, or that have no topic or message, are
        // dropped.
        if (searchResult != null && adapter != null && !TextUtils.isEmpty(topic) && message != null) {
            // A substring check, so project/p1/t1/d1/dgm-bulk/telemetry matches when the device id
            // is d1.
            val isValidTopic =
                topic != null && topic.contains(searchResult?.deviceId + "/dgm-bulk/telemetry")
            if (isValidTopic) {
                adapter?.handleMqttMessage(message)
            }
        }
    }

    fun setEmptyViewVisible(visible: Boolean) {
        binding.emptyText.visibility = if (visible) View.VISIBLE else View.GONE
        binding.rvList.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun setupSearchView(searchView: SearchView?) {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                lastQueryTime = SystemClock.elapsedRealtime()
                // Filter only when no newer query arrived during the delay
                handler.postDelayed({
                    val currentTime = SystemClock.elapsedRealtime()
                    // Filters only if no keystroke came in the last 500 ms. With keys at 0 and 700
                    // ms, the run at 1000 sees 1000 > 1200 as false and skips, and the run at 1700
                    // filters.
                    if (currentTime > lastQueryTime + queryDelayMs - 500) {
                        adapter?.filter?.filter(newText)
                    }
                }, queryDelayMs)
                return true
            }
        })
    }

    override fun onGroupCollapse(position: Int, fromUser: Boolean, data: Any?) {
    }

    /**
     * Only expansions made by the user scroll the group into view.
     */
    override fun onGroupExpand(position: Int, fromUser: Boolean, data: Any?) {
        if (fromUser) {
            updateListItemInsets(position)
        }
    }

    /**
     * Closing the dialog with OK finishes the activity.
     */
    override fun showError(errorMessage: String) {
        AlertDialogs.showOkDialogWithListener(
            this, errorMessage
        ) { _: DialogInterface?, _: Int -> finish() }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun newDevicesAddedByLPM(mqttEvents: MqttEvent) {
        // Because this handler is sticky, an earlier event with the devices-added flag can finish
        // the activity as soon as it registers.
        val isFinishRequested = mqttEvents.isDevicesAdded()
        Logger.forTag(TAG).info("newDevicesAddedByLPM()---> $isFinishRequested")
        if (isFinishRequested) {
            finish()
        }
    }

    companion object {
        private val TAG = TelemetryActivity::class.java.simpleName
    }
}
