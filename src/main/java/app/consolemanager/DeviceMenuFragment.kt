/*
 * Shows a menu of device screens for one search result and opens the matching activity when a row
 * is tapped. onCreate reads the search result and tags from the arguments that newInstance writes,
 * and builds the row titles. onCreateView registers with the event bus and inflates the binding,
 * and onViewCreated hands the titles to a DeviceListAdapter. Clicks come back through onItemClick,
 * which matches the tapped label against string resources. Event bus updates can replace the
 * search result passed to screens opened later, or close the hosting activity.
 */
package app.consolemanager

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.devicegroup.Tag
import app.model.SearchResult
import app.ui.binding.FragmentConsoleManagerDetailBinding
import app.ui.util.Logger
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.consolemanager.melverix.MelveRixActivity
import com.garlafen.csf.ui.consolemanager.manageddevices.ManagedDevicesActivity
import com.garlafen.csf.ui.consolemanager.outlets.PowerOutletsActivity
import com.garlafen.csf.ui.consolemanager.properties.PropertiesActivity
import com.garlafen.csf.ui.consolemanager.telemetry.TelemetryActivity
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceMenuFragment : BaseFragment(), DeviceListAdapter.ItemClickListener {
    private var searchResult: SearchResult? = null
    /**
     * Built once in onCreate and shared by reference with the adapter; the order of its entries is
     * the menu order.
     */
    private val titles: MutableList<String> = ArrayList()
    /**
     * Set in onCreateView; onViewCreated relies on that call having already run.
     */
    lateinit var binding: FragmentConsoleManagerDetailBinding

    private var adapter: DeviceListAdapter? = null
    private var tags: ArrayList<Tag>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // API 33 added the typed getParcelable overloads; older versions fall back to the
            // deprecated untyped ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)   {
                searchResult = bundle.getParcelable("searchResult", SearchResult::class.java)
                tags = bundle.getParcelableArrayList("tags", Tag::class.java)
            } else {
                @Suppress("DEPRECATION")
                searchResult = bundle.getParcelable("searchResult")
                @Suppress("DEPRECATION")
                tags = bundle.getParcelableArrayList("tags")
            }
        }
        // Properties, device ports and telemetry are always listed. For a result with non-empty
        // outlets and devType "ltrx", the menu has five rows: properties, device ports, power
        // outlets, child devices, telemetry.
        var title = getString(R.string.title_properties)
        titles.add(title)
        title = getString(R.string.title_device_ports);
        titles.add(title);

        searchResult?.let {
            if (!it.attributes?.outlets.isNullOrEmpty()) {
                title = getString(R.string.title_power_outlets);
                titles.add(title);
            }
        }

        searchResult?.let {
            if (it.devType == "ltrx") {
                title = getString(R.string.child_devices)
                titles.add(title)
            }
        }


        title = getString(R.string.title_telemetry);
        titles.add(title);
    }

    //-------- EventBus starts---------
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun newDevicesAddedByLPM(mqttEvents: MqttEvent) {
        // If the event was posted as sticky, the most recent one is delivered again on
        // registration, so a set flag closes the hosting activity as soon as this view is created.
        val newDeviceAdded = mqttEvents.isDevicesAdded()
        Logger.forTag(TAG).info("newDevicesAddedByLPM()---> $newDeviceAdded")
        if (newDeviceAdded && activity != null) {
            activity?.finish()
        }
    }

    /**
     * Both subscribers take MqttEvent, so each posted event reaches both of them. An update
     * applies only once the adapter exists and only for the same deviceId, so a sticky event
     * delivered at registration on first view creation finds adapter null and is skipped. Titles
     * are not rebuilt, so the menu rows stay the same and only screens opened afterwards see the
     * new result.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAttributesUpdateEvent(event: MqttEvent) {
        val attributesUpdate = event.searchResult
        if (adapter != null && attributesUpdate != null) {
            if (searchResult?.deviceId == attributesUpdate.deviceId) {
                searchResult = attributesUpdate
                Logger.forTag(TAG).info("onAttributesUpdateEvent()---> $searchResult")
            }
        }
    }
    //-------- EventBus end---------


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(), LinearLayoutManager.VERTICAL
            )
        )
        binding.recyclerView.setItemAnimator(DefaultItemAnimator())
        // The adapter reads titles directly, so any change to that list after this point needs the
        // adapter to be notified.
        adapter = DeviceListAdapter(titles, this)
        binding.recyclerView.adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Registration happens before onViewCreated runs. It is paired with the unregister call in
        // onDestroyView().
        CSFApp.eventBus?.register(this)
        binding = FragmentConsoleManagerDetailBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Rows are matched by their displayed text, so the labels must stay distinct; if two resources
     * resolved to the same text, the earlier branch would win. Only the properties screen also
     * receives the tags.
     */
    override fun onItemClick(item: String) {
        if (item == getString(R.string.title_properties)) {
            val intent = Intent(context, PropertiesActivity::class.java)
            intent.putExtra("intent_key_search_result",searchResult)
            intent.putParcelableArrayListExtra("intent_key_tags", tags)
            startActivity(intent)
        } else if (item == getString(R.string.title_power_outlets)) {
            val intent = Intent(context, PowerOutletsActivity::class.java)
            intent.putExtra("intent_key_search_result",searchResult)
            startActivity(intent)
        } else if (item == getString(R.string.title_device_ports)) {
            val intent = Intent(context, ManagedDevicesActivity::class.java)
            intent.putExtra("intent_key_search_result",searchResult)
            startActivity(intent)
        } else if (item == getString(R.string.child_devices)) {
            val intent = Intent(context, MelveRixActivity::class.java)
            intent.putExtra("intent_key_search_result",searchResult)
            startActivity(intent)
        } else if(item == getString(R.string.title_telemetry)) {
            val intent = Intent(context, TelemetryActivity::class.java)
            intent.putExtra("intent_key_search_result",searchResult)
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CSFApp.eventBus?.unregister(this)
    }

    companion object {
        private val TAG: String = "com.example.devicemanager" + ConsoleManagerFragment::class.java.simpleName

        /**
         * Either argument may be null. The bundle keys must match the ones read in onCreate.
         */
        fun newInstance(searchResult: SearchResult?,tags: ArrayList<Tag>?) : DeviceMenuFragment {
            val fragment = DeviceMenuFragment()
            val bundle = Bundle()
            bundle.putParcelable("searchResult", searchResult)
            bundle.putParcelableArrayList("tags",tags)
            fragment.arguments = bundle
            return fragment
        }
    }
}
