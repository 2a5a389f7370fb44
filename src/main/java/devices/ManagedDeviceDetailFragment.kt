/*
 * Shows one port of a device. onCreate reads the device, the port and the console manager id from
 * the arguments. onViewCreated fills the host activity's header through showDevice and builds an
 * expandable property list, restoring its expanded groups or else expanding them all. Sticky
 * MqttEvents from the app event bus are matched against the parent device and the "port_" key, and
 * a match replaces managedDevice and refreshes both the header and the list. The event bus
 * registration in onCreateView is paired with the unregistration in onDestroyView, which also
 * releases the expandable manager and the wrapped adapter.
 */
package devices

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseFragment
import app.model.ManagedDevice
import app.properties.PropertyGroup
import app.properties.PropertyItem
import app.ui.binding.FragmentManagedDeviceDetailBinding
import app.ui.util.Logger
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.consolemanager.manageddevices.ManagedDeviceDetailActivity
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import garbevo.PropertiesAdapter
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Details of one device port: the host's header and cards (name, parent device, port, bytes in
 * and out, state icon) and the port's properties as expandable rows. Status messages of the
 * parent device update both.
 */
class ManagedDeviceDetailFragment : BaseFragment() {

    lateinit var binding: FragmentManagedDeviceDetailBinding

    private var managedDevice: ManagedDevice? = null
    private var port: String? = null
    private var consoleManagerDeviceId: String? = null

    private var expandableItemManager: RecyclerViewExpandableItemManager? = null
    private var wrappedAdapter: RecyclerView.Adapter<*>? = null
    private var adapter: PropertiesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, all three fields stay null and showDevice shows "-" placeholders.
        arguments?.let { args ->
            managedDevice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later use the typed getParcelable; older versions use the deprecated
                // untyped one.
                args.getParcelable(SELECTED_MANAGED_DEVICE, ManagedDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable(SELECTED_MANAGED_DEVICE)
            }
            port = args.getString(SELECTED_PORT)
            consoleManagerDeviceId = args.getString(CONSOLE_MANAGER_DEVICE_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Because the subscriber is sticky, the last stored MqttEvent can be delivered during this
        // call, before the adapter exists. In that case it only replaces managedDevice and the
        // header, and onViewCreated then builds the list from the updated device.
        CSFApp.eventBus?.register(this)
        binding = FragmentManagedDeviceDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showDevice(managedDevice)

        // The expanded state saved by onSaveInstanceState; it is null on first creation.
        val savedState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedInstanceState?.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, Parcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            savedInstanceState?.getParcelable<Parcelable>(SAVED_STATE_EXPANDABLE_ITEM_MANAGER)
        }
        val manager = RecyclerViewExpandableItemManager(savedState)
        expandableItemManager = manager
        val propertiesAdapter = PropertiesAdapter(requireContext(), buildPropertySections(managedDevice))
        adapter = propertiesAdapter
        val wrapped = manager.createWrappedAdapter(propertiesAdapter)
        wrappedAdapter = wrapped

        binding.rvManagedDeviceDetail.layoutManager = LinearLayoutManager(requireContext())
        binding.rvManagedDeviceDetail.adapter = wrapped
        val animator = DefaultItemAnimator()
        // Turns off change animations, so rows refreshed by setData are redrawn in place without a
        // cross-fade.
        animator.supportsChangeAnimations = false
        binding.rvManagedDeviceDetail.itemAnimator = animator as SimpleItemAnimator
        manager.attachRecyclerView(binding.rvManagedDeviceDetail)
        // Only a first showing expands every group; after recreation the restored state decides
        // which groups are open.
        if (savedState == null) {
            manager.expandAll()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the key that onViewCreated reads back.
        expandableItemManager?.let {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, it.savedState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in onCreateView, so events stop once the view is gone.
        CSFApp.eventBus?.unregister(this)
        // Teardown order: release the manager, detach the animator and the adapter from the
        // RecyclerView, and then release the whole wrapper chain.
        expandableItemManager?.release()
        expandableItemManager = null
        binding.rvManagedDeviceDetail.itemAnimator = null
        binding.rvManagedDeviceDetail.adapter = null
        wrappedAdapter?.let { WrapperAdapterUtils.releaseAll(it) }
        wrappedAdapter = null
        adapter = null
    }

    /** Fills the host's header and cards. */
    private fun showDevice(device: ManagedDevice?) {
        val host = activity as? ManagedDeviceDetailActivity ?: return
        // An empty or null name is shown as "-".
        host.setDeviceName(if (!TextUtils.isEmpty(device?.name)) device?.name else "-")
        host.setFirmwareText(device?.parentDeviceName)
        // The port argument wins over the device's own portNumber; for example, argument "3" and
        // portNumber "5" give "3". The list and the event handler use the same rule.
        val portNumber = if (!TextUtils.isEmpty(port)) port else device?.portNumber
        host.setModelText(if (!TextUtils.isEmpty(portNumber)) portNumber else "-")
        // A null byte count is shown as "-".
        host.setDeviceInfo(device?.bytesIn?.toString() ?: "-", device?.bytesOut?.toString() ?: "-")
        host.updateStatusIcon(device)
    }

    /** One "General" section with the port's values; the connection row shows its state icon. */
    private fun buildPropertySections(device: ManagedDevice?): ArrayList<PropertyGroup> {
        val groups = ArrayList<PropertyGroup>()
        // With no device the list is empty, and the RecyclerView shows no rows.
        if (device == null) return groups

        val section = PropertyGroup()
        section.title = getString(R.string.properties_section_general)
        // Fixed ids, group 0 and children 1 to 6, which are the same on every rebuild.
        section.stableId = 0L
        section.children.add(propertyItem(1L, getString(R.string.name), device.name))
        section.children.add(propertyItem(2L, getString(R.string.properties_connection), device.status))
        section.children.add(
            propertyItem(3L, getString(R.string.port), if (!TextUtils.isEmpty(port)) port else device.portNumber)
        )
        section.children.add(propertyItem(4L, getString(R.string.gateway), device.parentDeviceName))
        section.children.add(propertyItem(5L, getString(R.string.properties_users), device.numUsers?.toString()))
        section.children.add(
            propertyItem(6L, getString(R.string.bytes_in_out), "${device.bytesIn} / ${device.bytesOut}")
        )
        // Both counts go into one text; for example, 1200 and 800 give "1200 / 800".
        groups.add(section)
        return groups
    }

    private fun propertyItem(id: Long, label: String, value: String?): PropertyItem {
        val item = PropertyItem()
        item.stableId = id
        item.label = label
        item.value = value
        return item
    }

    /** A status message of the parent device carries this port's new values. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAttributesUpdateEvent(event: MqttEvent) {
        val result = event.searchResult ?: return
        val device = managedDevice ?: return
        // The console manager id from the arguments takes precedence over the device's
        // parentDeviceId; messages from any other device are ignored.
        val parentId = consoleManagerDeviceId ?: device.parentDeviceId
        if (parentId == null || result.deviceId != parentId) return
        val portNumber = if (!TextUtils.isEmpty(port)) port else device.portNumber
        // The message's ports are keyed "port_" plus the number, for example "port_2" for port 2;
        // a message without this port changes nothing.
        val updated = result.attributes?.managedDevices?.get("port_$portNumber") ?: return
        managedDevice = updated
        showDevice(updated)
        // The adapter is null when the event arrives before onViewCreated; only the field and the
        // header are updated then.
        adapter?.setData(buildPropertySections(updated))
        Logger.forTag(TAG).info("onAttributesUpdateEvent()---> $portNumber")
    }

    /** Added devices close the screen, as on the other detail screens. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun newDevicesAddedByLPM(event: MqttEvent) {
        // Both subscribers take MqttEvent, so each posted event reaches both, and each one checks
        // its own kind. The activity check keeps requireActivity from throwing once the fragment
        // is detached.
        if (event.isDevicesAdded() && activity != null) {
            requireActivity().finish()
        }
    }

    companion object {
        /**
         * The tag is the package string followed directly by the class name, with no separator.
         */
        private val TAG: String = "com.garlafen.garbevo" + ManagedDeviceDetailFragment::class.java.simpleName
        private const val SELECTED_MANAGED_DEVICE = "selected_managed_device"
        private const val SELECTED_PORT = "selected_managed_device_port"
        private const val CONSOLE_MANAGER_DEVICE_ID = "selected_console_manager_device_id"
        private const val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"

        /**
         * Stores the three values under the keys that onCreate reads back; any of them may be
         * null.
         */
        fun newInstance(
            managedDevice: ManagedDevice?,
            port: String?,
            consoleManagerDeviceId: String?
        ): ManagedDeviceDetailFragment {
            val fragment = ManagedDeviceDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable(SELECTED_MANAGED_DEVICE, managedDevice)
            bundle.putString(SELECTED_PORT, port)
            bundle.putString(CONSOLE_MANAGER_DEVICE_ID, consoleManagerDeviceId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
