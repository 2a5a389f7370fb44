/*
 * Shows managed devices in a RecyclerView list, with a search filter and an optional row of page
 * buttons at the bottom. Devices are kept in two maps: allDevices holds everything loaded, and
 * filteredDevices holds the rows on screen. A row position is turned into a map key by walking the
 * filtered key set in HashMap iteration order. Page loads, search results and filter results
 * replace or patch these maps and then call a notify method. The host fragment supplies the page
 * offset, the total count and the current search result, and it handles row clicks and page-button
 * clicks.
 */
package garbevo

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.collection.ArrayMap
import app.model.ManagedDevice
import app.model.SearchResult
import app.session.SessionPrefs
import app.ui.binding.ListItemPaginationBinding
import app.ui.binding.ManagedDeviceItemBinding
import app.ui.util.AppUtils
import app.ui.util.TimeFormatter
import com.garlafen.garbevo.R
import java.util.Locale

/**
 * The adapter is its own click listener for the four page buttons, which onClick routes back to
 * the fragment by view id.
 */
@SuppressLint("NotifyDataSetChanged")
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class DeviceListAdapter(
    private var allDevices: HashMap<String, ManagedDevice>,
    private val fragment: ConsoleManagerDevicesFragment,
    private var hasMorePages: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable,
    View.OnClickListener {

    companion object

    /**
     * Starts as the same map object as allDevices, so removeDevice also changes allDevices until a
     * filter or update assigns a different map. putDevice writes to both.
     */
    var filteredDevices: HashMap<String, ManagedDevice> = allDevices
        private set
    /**
     * Read during binding to show or hide each row's checkbox icon.
     */
    private var selectionEnabled = false

    /**
     * The caller must pass an already lowercased query. Name and sensorData match on any
     * substring, status matches only as a prefix, and the three counters match on their decimal
     * text. For example, "12" matches a device whose bytesIn is 51200.
     */
    private fun filterDevices(devices: HashMap<String, ManagedDevice>, query: String): HashMap<String, ManagedDevice> {
        val matched = HashMap<String, ManagedDevice>()
        for (key in devices.keys) {
            val device = devices[key] ?: continue
            val l = Locale.getDefault()
            if (
                device.name?.lowercase(l)?.contains(query) == true ||
                device.sensorData?.lowercase(l)?.contains(query) == true ||
                device.status?.lowercase(l)?.startsWith(query) == true ||
                device.numUsers.toString().contains(query) ||
                device.bytesIn.toString().contains(query) ||
                device.bytesOut.toString().contains(query)
            ) {
                matched[key] = device
            }
        }
        return matched
    }

    private fun createDeviceViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        val binding = ManagedDeviceItemBinding.inflate(inflater, parent, false)
        return DeviceViewHolder(binding)
    }

    /**
     * Removes the key only from filteredDevices and sends no notify. While both fields point to
     * the same map, allDevices loses the key too.
     */
    fun removeDevice(localId: String?) {
        val keysList = filteredDevices.keys
        if (keysList.indexOf(localId) > -1) {
            filteredDevices.remove(localId)
        }
    }

    fun updateDevices(deviceArrayMap: HashMap<String, ManagedDevice>) {
        // Equal sizes are taken to mean no filter is active, so both fields are pointed at the new
        // map. Otherwise only the keys already shown are refreshed, and a shown key that is absent
        // from the new map is dropped.
        if (allDevices.size == filteredDevices.size) {
            allDevices = deviceArrayMap
            filteredDevices = deviceArrayMap
            notifyDataSetChanged()
        } else {
            // Sizes differ here, so filteredDevices is a separate map from the new one. Writing
            // values for keys it already has does not change its structure, so the loop below can
            // update entries while it iterates.
            allDevices = deviceArrayMap
            // retainAll returns true only when it dropped keys, and that is when row positions
            // shift and a full refresh is needed.
            if (filteredDevices.keys.retainAll(allDevices.keys)) notifyDataSetChanged()
            for (key in filteredDevices.keys) {
                filteredDevices[key] = allDevices.getValue(key)
                notifyItemChanged(filteredDevices.keys.indexOf(key))
            }
        }
    }

    /**
     * Only devices whose parentDeviceId equals the result's deviceId are replaced. Each one's
     * replacement is looked up in attributes.managedDevices under "port_" plus its port number,
     * which is the same key format mapDevicesByPort produces.
     */
    fun applySearchResult(searchResult: SearchResult) {
        for (key in filteredDevices.keys) {
            var newDevice: ManagedDevice = filteredDevices.getValue(key)
            val oldDevice = newDevice
            if (TextUtils.isEmpty(oldDevice.parentDeviceId) || TextUtils.isEmpty(
                    searchResult.deviceId
                ) || oldDevice.parentDeviceId != searchResult.deviceId
            ) continue
            val managedDevices = searchResult.attributes?.managedDevices
            // When the result has no device map, the existing device is written back unchanged,
            // but its row is still notified with it as the payload.
            if (managedDevices != null) {
                newDevice = managedDevices.getValue("port_" + oldDevice.portNumber)
            }
            filteredDevices[key] = newDevice
            notifyItemChanged(filteredDevices.keys.indexOf(key), newDevice)
        }
    }

    /**
     * Adds one extra row for pagination only when more pages exist, the list is not empty, and the
     * total is over 50. For example, 50 devices with a total of 120 gives 51 rows.
     */
    override fun getItemCount(): Int {
        var itemCount = filteredDevices.size
        if (hasMorePages && itemCount > 0 && fragment.totalCount > 50) {
            itemCount++
        }
        return itemCount
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val generalItem: DeviceViewHolder = viewHolder as DeviceViewHolder
                val keysList = filteredDevices.keys
                // Turns the position into a key by its place in HashMap iteration order. This is
                // the same mapping that getKey and notifyItemChanged rely on.
                val key = keysList.elementAt(position)
                val managedDevice = filteredDevices[key]

                if (managedDevice != null) {
                    generalItem.binding.selectIcon.setImageResource(
                        if (managedDevice.isSelected) R.mipmap.checkbox_on else R.mipmap.checkbox_off
                    )
                    generalItem.binding.selectIcon.visibility =
                        if (selectionEnabled) View.VISIBLE else View.GONE

                    // The text is "on" only when the status is exactly "Connected". Overdue,
                    // Disconnected or an empty status all show "off".
                    val status =
                        if (!TextUtils.isEmpty(managedDevice.status) && managedDevice.status == "Connected")
                            generalItem.itemView.resources.getString(R.string.on)
                        else generalItem.itemView.resources.getString(R.string.off)
                    generalItem.binding.statusText.text = status

                    // Stays 0 for an empty status, and 0 clears the left drawable. Any non-empty
                    // status other than Disconnected or Overdue gets the connected icon.
                    var res = 0
                    if (!TextUtils.isEmpty(managedDevice.status)) {
                        res = when (managedDevice.status) {
                            "Disconnected" -> R.mipmap.disconnected
                            "Overdue" -> R.mipmap.warning
                            else -> R.mipmap.connected
                        }
                    }

                    generalItem.binding.stateText.text = ""
                    generalItem.binding.stateText.setCompoundDrawablesWithIntrinsicBounds(
                        res,
                        0,
                        0,
                        0
                    )
                    val name = if (!TextUtils.isEmpty(managedDevice.name)) managedDevice.name else "-"
                    generalItem.binding.nameText.text = name

                    // With no active search result the row shows the parent device name. With a
                    // search result it shows the port, for example "Port# 3".
                    val actionStr = if (fragment.searchResult == null) {
                        if (!TextUtils.isEmpty(managedDevice.parentDeviceName)) managedDevice.parentDeviceName else "-"
                    } else {
                        val portNo =
                            if (!TextUtils.isEmpty(managedDevice.portNumber)) managedDevice.portNumber else "-"
                        String.format("Port# %s", portNo)
                    }
                    generalItem.binding.actionText.text = actionStr

                    val context = generalItem.itemView.context
                    // The more icon needs both the session permission flag and a capability
                    // matching the lowercased "connect" string.
                    val isConnectCapable = SessionPrefs.getBoolean(
                        context,
                        "per_dm_csf_connect",
                        false
                    ) && AppUtils.hasCapability(
                        managedDevice.deviceCap,
                        context.getString(R.string.connect).lowercase(Locale.getDefault())
                    )

                    generalItem.binding.moreIcon.visibility = if (isConnectCapable) View.VISIBLE else View.GONE
                    generalItem.binding.moreIcon.setOnClickListener { fragment.showActionsSheet(managedDevice) }

                    // Reads adapterPosition when the click happens, not the bound position, so the
                    // fragment gets the row's current place.
                    generalItem.itemView.setOnClickListener { fragment.openDeviceDetail(viewHolder.adapterPosition) }
                }
            }

            1 -> {
                val paginationItem = viewHolder as PaginationViewHolder

                // Display bottom pagination row.
                val countPattern =
                    paginationItem.itemView.context.getString(R.string.pagination_count)
                // With offset 50, 50 rows and a total of 120, the label gets start 51, end 100,
                // and 120.
                val start = fragment.pageOffset + 1
                val end = fragment.pageOffset + filteredDevices.size
                val total = fragment.totalCount
                paginationItem.binding.tvPaginationCount.text =
                    String.format(countPattern, start, end, total)

                // Disable/enable pagination buttons.
                // Enable all pagination buttons.
                if (end >= 50 && end <= total) {
                    paginationItem.binding.ibPaginationBp.setImageResource(R.mipmap.back_on)
                    paginationItem.binding.ibPaginationFp.setImageResource(R.mipmap.firstpage_on)
                    paginationItem.binding.ibPaginationFp.setOnClickListener(this)
                    paginationItem.binding.ibPaginationBp.setOnClickListener(this)
                    paginationItem.binding.ibPaginationLp.setOnClickListener(this)
                    paginationItem.binding.ibPaginationNp.setOnClickListener(this)

                    paginationItem.binding.ibPaginationLp.setImageResource(R.mipmap.lastpage_on)
                    paginationItem.binding.ibPaginationNp.setImageResource(R.mipmap.next_on)
                }
                // Disable previous page buttons.
                if (start == 1) {
                    paginationItem.binding.ibPaginationFp.setOnClickListener(null)
                    paginationItem.binding.ibPaginationBp.setOnClickListener(null)
                    paginationItem.binding.ibPaginationFp.setImageResource(R.mipmap.firstpage_off)
                    paginationItem.binding.ibPaginationBp.setImageResource(R.mipmap.back_off)
                }
                // Disable next page buttons.
                if (end == total) {
                    paginationItem.binding.ibPaginationLp.setOnClickListener(null)
                    paginationItem.binding.ibPaginationNp.setOnClickListener(null)
                    paginationItem.binding.ibPaginationLp.setImageResource(R.mipmap.lastpage_off)
                    paginationItem.binding.ibPaginationNp.setImageResource(R.mipmap.next_off)
                }
            }

            2 -> bindLoadingRow()
        }
    }

    private fun bindLoadingRow() {}

    override fun getItemViewType(position: Int): Int {
        // The row after the devices, which getItemCount adds only when more pages exist, is the
        // pagination row (type 1). Every other row is a device row.
        return if (position == filteredDevices.size && hasMorePages) 1 else 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The view type decides the holder class, and the pagination layout is inflated without a
        // parent.
        val inflater = LayoutInflater.from(parent.context)
        lateinit var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                viewHolder = createDeviceViewHolder(inflater, parent)
            }

            1 -> {
                viewHolder = PaginationViewHolder(ListItemPaginationBinding.inflate(inflater))
            }

            2 -> viewHolder = LoadingViewHolder(
                inflater.inflate(R.layout.item_loading, parent, false)
            )
        }
        return viewHolder
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ib_pagination_bp -> fragment.loadPreviousPage()
            R.id.ib_pagination_fp -> fragment.reloadFirstPage()
            R.id.ib_pagination_lp -> fragment.loadLastPage()
            R.id.ib_pagination_np -> fragment.loadNextPage()
        }
    }

    /**
     * Adds or overwrites entries in both maps through putDevice without clearing them first, so a
     * later page is merged into what is already loaded.
     */
    fun setDevices(
        managedDeviceList: ArrayMap<String, ManagedDevice>,
        hasMore: Boolean
    ) {
        this.hasMorePages = hasMore
        for (key in managedDeviceList.keys) {
            putDevice(key, managedDeviceList.getValue(key))
        }
        notifyDataSetChanged()
    }

    fun clearDevices() {
        // This is set before the loop so that itemCount counts only device rows, which lets the
        // loop end once the filtered map is empty.
        hasMorePages = false
        // Each pass removes the key at position 0 until the filtered map is empty. The devices
        // that a search hides go too.
        while (itemCount > 0) {
            removeDevice(getKeyOrNull(0))
        }
        // Empties allDevices whether or not it was the same map as filteredDevices.
        allDevices.clear()
        notifyDataSetChanged()
    }

    class DeviceViewHolder(val binding: ManagedDeviceItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once when the holder is built. The bind step for this row type does nothing.
         */
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    }

    class PaginationViewHolder(val binding: ListItemPaginationBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Changes its inputs: commState may become "Overdue" and device statuses may change. It
     * returns the matching shown devices keyed by "port_" plus the port number. If the interval
     * parses to 300000, the limit is 360000 ms, so a last contact 400000 ms ago marks an "Up"
     * result as Overdue.
     */
    fun mapDevicesByPort(searchResult: SearchResult): HashMap<String, ManagedDevice> {
        val deviceMapByPort: HashMap<String, ManagedDevice> = HashMap()
        if (!TextUtils.isEmpty(searchResult.commState) && searchResult.commState == "Up") {
            val msSinceHeartbeat =
                TimeFormatter.millisSince(searchResult.lastContacted)
            val statusUpdateInterval = searchResult.attributes?.statusUpdateInterval
            val statsMaxMsSinceHeartbeat: Int? =
                if (statusUpdateInterval != null)
                    AppUtils.parseIntervalMillis(
                        statusUpdateInterval
                    ) + 60000
                else null
            if (statsMaxMsSinceHeartbeat != null) {
                if (msSinceHeartbeat > statsMaxMsSinceHeartbeat) {
                    searchResult.commState = "Overdue"
                }
            }
        }

        /**
         * Only devices under the searched parent are kept. A Connected device becomes Overdue when
         * its parent's state is Overdue.
         */
        for (key in filteredDevices.keys) {
            val managedDevice = filteredDevices[key] ?: continue
            if (TextUtils.isEmpty(managedDevice.parentDeviceId) || TextUtils.isEmpty(
                    searchResult.deviceId
                ) || TextUtils.isEmpty(
                    searchResult.commState
                )
            ) continue
            if (managedDevice.parentDeviceId == searchResult.deviceId) {
                if (searchResult.commState == "Overdue" && managedDevice.status == "Connected") {
                    managedDevice.status = "Overdue"
                }
                deviceMapByPort["port_" + managedDevice.portNumber] = managedDevice
            }
        }

        return deviceMapByPort
    }

    /**
     * getKey throws for a position past the last device, so the pagination row's position must not
     * be passed in.
     */
    fun getDeviceAt(position: Int): ManagedDevice? {
        val key = getKey(position)
        return filteredDevices[key]
    }

    // Find filter implementation.
    override fun getFilter(): Filter {
        // Copied here, on the main thread, as a page load may change allDevices while the filter runs.
        val devices = HashMap(allDevices)
        return object : Filter() {
            // For an empty constraint this returns allDevices itself and not the copy, so
            // publishing it makes both fields share one map again. That also makes the equal-size
            // check in updateDevices treat the list as unfiltered.
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val results = FilterResults()
                val filtered =
                    if (TextUtils.isEmpty(constraint)) allDevices else filterDevices(devices, constraint.toString().lowercase(Locale.getDefault()))
                results.values = filtered
                return results
            }

            override fun publishResults(
                constraint: CharSequence,
                results: FilterResults
            ) {
                // Runs on the main thread, replaces the shown map, and tells the fragment whether
                // to show its empty state before the full refresh.
                filteredDevices = results.values as HashMap<String, ManagedDevice>
                fragment.setEmptyState(filteredDevices.isEmpty())
                notifyDataSetChanged()
            }
        }
    }

    /**
     * When both fields share one map this writes the same entry twice, which leaves a single
     * entry.
     */
    fun putDevice(localId: String, managedDevice: ManagedDevice) {
        filteredDevices[localId] = managedDevice
        allDevices[localId] = managedDevice
    }

    /**
     * Returns null for a negative position. A position at or past the size still throws from
     * elementAt.
     */
    fun getKeyOrNull(position: Int): String? {
        return if (position >= 0) filteredDevices.keys.elementAt(position) else null
    }

    /**
     * The position order follows the filtered key set, so the result matches what onBindViewHolder
     * showed at that position.
     */
    fun getKey(position: Int): String {
        return filteredDevices.keys.elementAt(position)
    }
}
