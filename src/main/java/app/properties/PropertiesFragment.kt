/*
 * Shows one controller's properties as an expandable list with Tags, CMI, FMV, Status and Network
 * groups. newInstance packs a SearchResult and a tag list into the arguments, and onCreate unpacks
 * them. onCreateView registers on the app event bus and inflates the layout. onViewCreated builds
 * the groups with buildPropertySections and hands them to PropertiesAdapter through an expandable
 * item manager. Sticky MqttEvents then either rebuild the rows for the same device id or finish
 * the host activity. onDestroyView unregisters from the bus and releases the manager and wrapped
 * adapter, while onSaveInstanceState keeps the expand state across recreation.
 */
package app.properties

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseFragment
import app.devicegroup.Tag
import app.model.SearchResult
import app.ui.binding.FragmentPropertiesBinding
import app.ui.util.AppUtils
import app.ui.util.Logger
import app.ui.util.TimeFormatter
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

/**
 * PropertiesFragment for showing device attributes with exoandable items
 */
class PropertiesFragment : BaseFragment(), RecyclerViewExpandableItemManager.OnGroupCollapseListener,
    RecyclerViewExpandableItemManager.OnGroupExpandListener {
    companion object {
        /**
         * Log tag used by both event handlers, made of the fixed prefix followed by the class's
         * simple name.
         */
        private val TAG = "com.example.app " + PropertiesFragment::class.java.simpleName
        fun newInstance(
            result: SearchResult?,
            tags: java.util.ArrayList<Tag>?
        ): PropertiesFragment {
            // The arguments bundle is the only way the fragment receives its data, so a fragment
            // recreated by the system gets the same result and tags back in onCreate.
            val fragment = PropertiesFragment()
            val args = Bundle()
            // These two keys must match the ones read in onCreate. Either value may be null, which
            // leaves the matching field null.
            args.putParcelable("search_result", result)
            args.putParcelableArrayList("tags", tags)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws. onDestroyView still reads it, so it is
     * never cleared.
     */
    lateinit var binding: FragmentPropertiesBinding

    /**
     * The controller being shown; its deviceId decides which attribute updates
     * onAttributesUpdateEvent accepts.
     */
    private var searchResult: SearchResult? = null
    /**
     * Passed both to AppUtils.getColorMap, which filters the Tags group, and to PropertiesAdapter.
     */
    private var tags: java.util.ArrayList<Tag>? = null
    /**
     * Null until onViewCreated, so attribute events delivered before the list exists are ignored.
     */
    private var adapter: PropertiesAdapter? = null
    /**
     * Holds the expand/collapse state. It is created in onViewCreated from any saved state, and
     * released and nulled in onDestroyView.
     */
    private var expandableItemManager: RecyclerViewExpandableItemManager? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * The manager's wrapper around adapter, which is what the RecyclerView actually shows; kept so
     * onDestroyView can release it.
     */
    private var wrappedAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Called only for user-initiated expands. The 16dp margin is turned into pixels through the
     * screen density, so at density 2.0 it is 32px. The list item height dimension is handed to
     * the manager as the height of each child row, and the manager uses these values to scroll the
     * group and its rows into view with that margin above and below.
     */
    private fun scrollToGroup(groupPosition: Int) {
        val topMarginDp = 16
        val topMarginPx = (topMarginDp * requireActivity().resources.displayMetrics.density).toInt()
        val headerHeight =
            requireActivity().resources.getDimensionPixelSize(R.dimen.list_item_height)
        expandableItemManager?.scrollToGroup(
            groupPosition,
            headerHeight,
            topMarginPx,
            topMarginPx
        )
    }

    /**
     * build the propertyGroup items
     *
     * @param result the controller whose properties are listed
     * @return ArrayLIst<PropertyGroup> the propertyGroup list for the PropertiesAdapter
     */
    private fun buildPropertySections(result: SearchResult?): ArrayList<PropertyGroup> {
        // Every access below goes through attr? or result?, so a null result or null attributes
        // yields rows with null, "-" or empty values instead of failing.
        val attr = result?.attributes
        val data = ArrayList<PropertyGroup>()
        // one running id is shared by all groups and items
        var childId = 1L
        run {
            val group = PropertyGroup()
            // With two tags that both pass the colour filter, the Tags rows get ids 1 and 2, the
            // CMI group 3 and its ten rows 4 to 13, and the FMV group 14. Because ids depend on
            // how many tags and optional rows came before, the same field can get a different id
            // after a rebuild.
            group.stableId = 0
            group.title =
                getString(R.string.properties_tags).toString()
            val listChild = ArrayList<PropertyItem>()
            if (result?.tag != null) {
                for (i in result.tag!!.indices) {
                    val tagObj = result.tag!![i]
                    val p = PropertyItem()
                    // The id is taken before the colour filter, so a tag dropped below still uses
                    // up a number and later ids skip it.
                    p.stableId = childId++
                    p.label = tagObj.idAlt
                    p.value = tagObj.name
                    val colorMap = AppUtils.getColorMap(tagObj.idAlt, tags)
                    // A tag is listed only when getColorMap finds a non-empty colour map for its
                    // idAlt in the tag list.
                    if (!colorMap.isEmpty()) {
                        listChild.add(p)
                    }
                }
            } else {
                // When result.tag is null, a single placeholder row is added. The check below then
                // adds nothing, since the list is no longer empty.
                val p = PropertyItem()
                p.stableId = childId++
                p.label = "-"
                p.value = "-"
                listChild.add(p)
            }
            // Covers a tag list that was empty or had every entry filtered out, so the group
            // always has at least one row.
            if (listChild.isEmpty()) {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = "-"
                p.value = "-"
                listChild.add(p)
            }
            group.children = listChild
            data.add(group)
        }

        // CMI Section
        run {
            val group = PropertyGroup()
            // The Tags group's id is fixed at 0, but this and every later group take their id from
            // the same counter as the rows.
            group.stableId = childId++
            group.title = getString(R.string.properties_cmi).toString()
            val listChild = ArrayList<PropertyItem>()
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.name)
                p.value = result?.deviceName
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.description)
                p.value = result?.deviceDescription
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.model)
                p.value = attr?.model
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.product_name)
                p.value = attr?.productName
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.properties_id)
                p.value = result?.deviceId
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.properties_serial_num)
                p.value = result?.serialNumber
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.ports)
                // A port count of 0 shows "-", any other number shows as text, and a null attr or
                // null count leaves the value null.
                p.value = if (attr?.numPorts == 0) "-" else attr?.numPorts?.toString()
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.rj45_ports)
                p.value = attr?.numRj45Ports
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.usb_ports)
                p.value = attr?.numUsbPorts
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.properties_reg_date)
                // Dates go through TimeFormatter.formatDate only when present; a missing date
                // leaves the value null.
                p.value = result?.createdAt?.let { TimeFormatter.formatDate(it) }
                listChild.add(p)
            }
            group.children = listChild
            data.add(group)
        }
        // FMV section
        run {
            val group = PropertyGroup()
            group.stableId = childId++
            group.title = getString(R.string.properties_fmv).toString()
            val listChild = ArrayList<PropertyItem>()
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.firmware_version)
                p.value = attr?.firmwareVersion
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.firmware_versionA)
                p.value = attr?.firmwareVersionA
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.config_version)
                p.value = attr?.configVersion
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.current_bank)
                // Unlike most rows here, a missing bank shows "-" instead of null.
                p.value = if (attr?.currentBank != null) attr.currentBank.toString() else "-"
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.firmware_updated)
                val updated = attr?.firmwareUpdated?.let { TimeFormatter.formatDate(it) }
                p.value = updated
                listChild.add(p)
            }
            group.children = listChild
            data.add(group)
        }
        run {
            val group = PropertyGroup()
            group.stableId = childId++
            group.title = getString(R.string.properties_status).toString()
            val listChild = ArrayList<PropertyItem>()
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.properties_connection)
                p.value = result?.commState
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.power_supply_a)
                p.value = attr?.powerSupplyA
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.power_supply_b)
                p.value = attr?.powerSupplyB
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.properties_temperature)
                // A missing temperature shows an empty string, and so does a missing user count in
                // the next row.
                p.value = if (attr?.internalTemp != null) """${attr.internalTemp}""" else ""
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.properties_users)
                p.value = if (attr?.numUsers != null) "${attr.numUsers}" else ""
                listChild.add(p)
            }
            // Total amps appears only for devices that report at least one outlet, so its presence
            // shifts the ids of every row after it.
            if (!attr?.outlets.isNullOrEmpty()) {
                run {
                    val p = PropertyItem()
                    p.stableId = childId++
                    p.label = getString(R.string.total_amps)
                    p.value = attr?.totalAmps
                    listChild.add(p)
                }
            }

            // an idle device shows an empty operation status
            val opStatus: String? =
                if (attr != null) {
                    val state = attr.deviceState
                    // Any state other than "Idle", including null or empty, is shown as it is.
                    // Without attributes the value is an empty string.
                    if (!TextUtils.isEmpty(state) && state == "Idle") "" else state
                } else ""
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.operation_status)
                p.value = opStatus
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.rssi)
                // A null or empty RSSI shows the not-associated text instead.
                p.value = if (!TextUtils.isEmpty(attr?.rssi)) attr?.rssi else getString(R.string.not_associated)
                listChild.add(p)
            }
            run {
                // The value is built as the state, then an optional space and message, then " on "
                // and the formatted date. For example, state "Running", message "50%" and a
                // last-updated date D give "Running 50% on D". With no message it is "Running on
                // D", and with no job status the value is empty.
                val jobStatus = StringBuilder()
                val jobStatusSummary = attr?.jobStatus
                if (jobStatusSummary != null) {
                    val state =
                        if (TextUtils.isEmpty(jobStatusSummary.state)) "" else jobStatusSummary.state
                    jobStatus.append(state)
                    val lastUpdated = jobStatusSummary.lastUpdated?.let { TimeFormatter.formatDate(it) }
                    // Null or empty parts collapse to empty strings, so missing pieces leave no
                    // stray " on " or spaces.
                    val lastUpdatedStr = if (TextUtils.isEmpty(lastUpdated)) "" else " on " + lastUpdated
                    val message =
                        if (TextUtils.isEmpty(jobStatusSummary.message)) lastUpdatedStr else " " + jobStatusSummary.message + lastUpdatedStr
                    jobStatus.append(message)
                }
                run {
                    val p = PropertyItem()
                    p.stableId = childId++
                    p.label = getString(R.string.job_status)
                    p.value = jobStatus.toString()
                    listChild.add(p)
                }
            }
            // The two interval rows exist only when attributes are present, so a null attr gives a
            // shorter Status group.
            if (attr != null) {
                run {
                    val p = PropertyItem()
                    p.stableId = childId++
                    p.label = getString(R.string.status_update_interval)
                    p.value = attr.statusUpdateInterval
                    listChild.add(p)
                }
                run {
                    val p = PropertyItem()
                    p.stableId = childId++
                    p.label = getString(R.string.content_check_interval)
                    p.value = attr.contentCheckInterval
                    listChild.add(p)
                }
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.last_contacted)
                p.value = result?.lastContacted?.let { TimeFormatter.formatDate(it) }
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.internal_modem)
                p.value = attr?.internalModem
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.usb1_modem)
                p.value = attr?.usbU1Modem
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.usb2_modem)
                p.value = attr?.usbU2Modem
                listChild.add(p)
            }
            group.children = listChild
            data.add(group)
        }
        // Network Section
        run {
            val group = PropertyGroup()
            group.stableId = childId++
            group.title = getString(R.string.properties_network).toString()
            val listChild = ArrayList<PropertyItem>()
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.primary_interface)
                p.value = attr?.primaryInterface
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.ipaddress)
                // An address A with primary interface eth0 gives "A (eth0)", and an address
                // without an interface gives just "A".
                val ipAddress =
                    if (!TextUtils.isEmpty(attr?.ipAddress)) attr?.ipAddress else ""
                val primaryInterface =
                    if (!TextUtils.isEmpty(attr?.primaryInterface)) " (" + attr?.primaryInterface + ')' else ""
                // the interface is only shown next to a known address
                p.value = if (!TextUtils.isEmpty(attr?.ipAddress)) ipAddress + primaryInterface else ""
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.eth0_link)
                p.value = attr?.eth0Link
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.eth1_link)
                p.value = attr?.eth1Link
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.eth2_link)
                p.value = attr?.eth2Link
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.ap0_link)
                p.value = attr?.ap0Link
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.wlan0_link)
                p.value = attr?.wlan0Link
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.eth1_ipv4)
                p.value = attr?.eth1Ipv4Address
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.eth1_ipv6)
                p.value = attr?.eth1Ipv6Address
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.eth2_ipv4)
                p.value = attr?.eth2Ipv4Address
                listChild.add(p)
            }
            run {
                val p = PropertyItem()
                p.stableId = childId++
                p.label = getString(R.string.eth2_ipv6)
                p.value = attr?.eth2Ipv6Address
                listChild.add(p)
            }
            group.children = listChild
            // Logs the Network group's row count on each build.
            Logger.forTag("Properties").info("items :" + listChild.size)
            data.add(group)
        }
        // Groups come back in a fixed order: Tags, CMI, FMV, Status, Network. The list is new on
        // each call, so an update replaces the old list instead of editing it.
        return data
    }

    /**
     * Saves the manager's state, including which groups are expanded, under the key that
     * onViewCreated reads back. Saving is skipped while the manager is null, as it is before
     * onViewCreated and after onDestroyView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (expandableItemManager != null) {
            outState.putParcelable(
                "RecyclerViewExpandableItemManager",
                expandableItemManager!!.savedState
            )
        }
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        val context = requireContext()
        layoutManager = LinearLayoutManager(context)
        // Built from searchResult as unpacked in onCreate; later attribute changes arrive through
        // onAttributesUpdateEvent.
        val data = buildPropertySections(searchResult)
        val eimSavedState: Parcelable?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            eimSavedState = savedInstanceState?.getParcelable(
                "RecyclerViewExpandableItemManager",
                Parcelable::class.java
            )
        } else {
            eimSavedState =
                savedInstanceState?.getParcelable("RecyclerViewExpandableItemManager")

        }
        // A null saved state gives the manager its default state, while a saved one restores which
        // groups were expanded.
        expandableItemManager = RecyclerViewExpandableItemManager(eimSavedState)
        // This fragment is the listener for both events, but only the expand callback does
        // anything.
        expandableItemManager!!.setOnGroupExpandListener(this)
        expandableItemManager!!.setOnGroupCollapseListener(this)
        // Without a tag list the Tags group shows its "-" row.
        adapter = PropertiesAdapter(requireContext(), data, tags)
        binding.rvProperties.layoutManager = layoutManager
        // The RecyclerView gets the wrapper, not PropertiesAdapter itself, because the wrapper
        // maps group and child positions onto flat list positions and hides the children of
        // collapsed groups.
        wrappedAdapter = expandableItemManager!!.createWrappedAdapter(adapter!!)
        // After this, change animations are turned off. The cast relies on the RecyclerView's
        // default item animator, which is a SimpleItemAnimator.
        binding.rvProperties.adapter = wrappedAdapter
        (binding.rvProperties.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(
            false
        )
        // Attached last, once the layout manager and wrapped adapter are in place on the list.
        expandableItemManager!!.attachRecyclerView(binding.rvProperties)
    }

    /**
     * Runs before onCreateView, so tags and searchResult are set before the groups are built.
     * Missing arguments leave both null, and the list then shows placeholder and empty values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Same version split as in onViewCreated: API 33 and later pass the expected class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                tags = args.getParcelableArrayList(
                    "tags",
                    Tag::class.java
                )
                searchResult = args.getParcelable(
                    "search_result",
                    SearchResult::class.java
                )
            } else {
                tags = args.getParcelableArrayList("tags")
                searchResult = args.getParcelable("search_result")
            }
        }
    }

    /**
     * Closes the screen when new devices are added by LPM
     *
     * @param mqttEvents the posted event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun newDevicesAddedByLPM(mqttEvents: MqttEvent) {
        // Both subscribers take MqttEvent, so every such event reaches this method and
        // onAttributesUpdateEvent alike.
        val isNewDeviceAdded = mqttEvents.isDevicesAdded()
        Logger.forTag(TAG).info("newDevicesAddedByLPM()---> " + isNewDeviceAdded)
        // Because the subscription is sticky, an already-posted event is delivered as soon as the
        // fragment registers in onCreateView. The activity check keeps finish from running while
        // the fragment is detached.
        if (isNewDeviceAdded && activity != null) {
            requireActivity().finish()
        }
    }

    /**
     * Rebuilds the properties when an attributes update arrives for the shown controller
     * @param mqttEvent the posted event carrying the updated controller
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAttributesUpdateEvent(mqttEvent: MqttEvent) {
        val result = mqttEvent.searchResult
        // A sticky event delivered during registration arrives before onViewCreated, while adapter
        // is still null, and is dropped here.
        if (adapter != null && result != null) {
            // An update is applied only when the shown controller has a device id and the event's
            // result has the same id; updates for other controllers are ignored.
            if (searchResult?.deviceId != null && result.deviceId == searchResult?.deviceId) {
                // All groups are rebuilt from the new result and handed to the existing
                // PropertiesAdapter as a whole.
                val data = buildPropertySections(result)
                adapter!!.updateData(data)
                Logger.forTag(TAG).info("onAttributesUpdateEvent()---> " + result)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration happens here, before binding is set, and neither handler touches binding.
        // If the bus is null, no events arrive.
        val bus = CSFApp.eventBus
        bus?.register(this)
        // Inflated without the container; the fragment framework adds the returned root to the
        // layout.
        binding = FragmentPropertiesBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val bus = CSFApp.eventBus
        // Matches the registration in onCreateView, so events stop once the view is gone.
        bus?.unregister(this)
        // Releasing detaches the manager from the list. Nulling it means onSaveInstanceState skips
        // saving until a new view is created.
        if (expandableItemManager != null) {
            expandableItemManager!!.release()
            expandableItemManager = null
        }
        // The animator and adapter are cleared from the RecyclerView before the wrapper chain is
        // released, so the list holds no reference to released adapters.
        binding.rvProperties.setItemAnimator(null)
        binding.rvProperties.setAdapter(null)
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter)
            wrappedAdapter = null
        }
        // The layout manager belonged to the destroyed view; onViewCreated makes a new one.
        layoutManager = null

    }

    /**
     * Required by the collapse listener interface; collapsing needs no scrolling.
     */
    override fun onGroupCollapse(
        groupPosition: Int,
        fromUser: Boolean,
        payload: Any?
    ) {
    }

    /**
     * Scrolls the group into view when the event was triggered by the user.
     *
     * @param groupPosition The group position
     * @param fromUser      True if triggered interactively by a user
     * @param payload       The object that was passed with the event
     */
    override fun onGroupExpand(
        groupPosition: Int,
        fromUser: Boolean,
        payload: Any?
    ) {
        // Expands that did not come from the user, such as ones made in code, do not scroll the
        // list.
        if (fromUser) {
            scrollToGroup(groupPosition)
        }
    }
}
