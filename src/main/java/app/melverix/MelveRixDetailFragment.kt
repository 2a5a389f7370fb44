/*
 * Shows one device's properties as expandable groups of label and value items. onCreate reads the
 * device from the arguments set by newInstance, and onCreateView registers for events and inflates
 * the layout. onViewCreated then builds the groups, restores saved expansion state, wraps
 * PropertiesAdapter with the expandable item manager and attaches it to the list. MQTT events
 * arrive on the main thread and either finish the host activity when devices were added, or
 * rebuild the groups for the same device and pass them to the adapter. onDestroyView unregisters
 * and releases the manager, the adapter and the layout manager.
 */
package app.melverix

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
import app.model.SearchResult
import app.properties.PropertyGroup
import app.properties.PropertyItem
import app.ui.binding.FragmentManagedDeviceDetailBinding
import app.ui.util.Logger
import app.ui.util.TimeFormatter
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.consolemanager.melverix.ChildDeviceDetailActivity
import mqtt.MqttEvent
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MelveRixDetailFragment : BaseFragment(), RecyclerViewExpandableItemManager.OnGroupCollapseListener,
  RecyclerViewExpandableItemManager.OnGroupExpandListener {

  /**
   * Assigned in onCreateView; reading it earlier throws.
   */
  lateinit var binding: FragmentManagedDeviceDetailBinding
  /**
   * This field, layoutManager and wrappedAdapter are set in onViewCreated and set back to null in
   * onDestroyView; the manager also stays null when there are no groups.
   */
  private var expandableManager: RecyclerViewExpandableItemManager? = null
  private var layoutManager: RecyclerView.LayoutManager? = null
  private var wrappedAdapter: RecyclerView.Adapter<*>? = null
  /**
   * Set only in onCreate. Attribute events compare their deviceId with it but never replace it.
   */
  private var selectedChildDevice: SearchResult? = null
  /**
   * Stays unassigned when onViewCreated returns early with no groups, which is why
   * onAttributesUpdateEvent checks isInitialized.
   */
  private lateinit var melveRixDetailAdapter: PropertiesAdapter

  /**
   * @param position position of the group
   */
  private fun expandGroupAt(position: Int) {
    val headerHeight = requireActivity().resources
      .getDimensionPixelSize(R.dimen.list_item_height)
    val paddingDp = 16
    val density = requireActivity().resources.displayMetrics.density
    val paddingPx = (paddingDp * density).toInt()
    expandableManager?.scrollToGroup(position, headerHeight, paddingPx, paddingPx)
  }

  /**
   * As a side effect, this sets the toolbar title to the device name, which is null for a null
   * device. The host must be a ChildDeviceDetailActivity, or the cast throws. A null device or
   * null attributes give an empty list, so no groups are shown.
   */
  private fun buildPropertySections(device: SearchResult?): ArrayList<PropertyGroup> {
    activity?.let { parentActivity ->
      (parentActivity as ChildDeviceDetailActivity).binding?.toolbar?.toolbar?.let { toolbar ->
        toolbar.title = device?.deviceName
      }
    }

    val groups = ArrayList<PropertyGroup>()
    if (device == null) return groups
    val attributes = device.attributes

    // General
    if (attributes != null) {
      val generalSection = PropertyGroup().apply {
        title = getString(R.string.properties_section_general)
        // Stable IDs run from 0 to 21 across all groups and items, each used exactly once.
        stableId = 0L
      }

      val generalItems = ArrayList<PropertyItem>()

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.name)
        stableId = 1L
        value = device.deviceName
      })

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.gateway)
        stableId = 2L
        // The device's own parentDeviceName wins. Otherwise the "parent_device_name" intent extra
        // is used, which may be null.
        val parentName = requireActivity().intent.getStringExtra("parent_device_name")

        value = if (!TextUtils.isEmpty(device.parentDeviceName)) device.parentDeviceName else parentName
      })

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.properties_status)
        stableId = 3L
        value = device.commState
      })

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.description)
        stableId = 4L
        value = device.deviceDescription
      })

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.ports)
        stableId = 5L
        // A port count of 0 shows "-", null stays null, and any other count shows its number.
        value = if (attributes.numPorts == 0) "-" else attributes.numPorts?.toString()
      })

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.model)
        stableId = 6L
        value = attributes.model
      })

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.firmware_version)
        stableId = 7L
        value = attributes.firmwareVersion
      })

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.properties_id)
        stableId = 8L
        value = device.deviceId
      })
      generalItems.add(PropertyItem().apply {
        label = getString(R.string.properties_serial_num)
        stableId = 9L
        value = device.serialNumber
      })

      // "Idle" is shown as blank, any other state is shown as it is, and null stays null.
      val operationStatusValue =
        if (!TextUtils.isEmpty(attributes.deviceState) && attributes.deviceState.equals("Idle")) ""
        else attributes.deviceState
      generalItems.add(PropertyItem().apply {
        label = getString(R.string.operation_status)
        stableId = 10L
        value = operationStatusValue
      })
      // For example, state "Done", message "ok" and a lastUpdated formatted as X give "Done ok on
      // X". Without a message this gives "Done on X", and without a jobStatus it gives an empty
      // string.
      generalItems.add(PropertyItem().apply {
        label = getString(R.string.job_status)
        stableId = 11L
        val jobStatusBuilder = StringBuilder()
        attributes.jobStatus?.let {
          val jobState = if (TextUtils.isEmpty(it.state)) "" else it.state
          jobStatusBuilder.append(jobState)
          val formattedLastUpdated = it.lastUpdated?.let { _lastUpdated ->
            TimeFormatter.formatDate(_lastUpdated)
          }
          val lastUpdated = if (TextUtils.isEmpty(formattedLastUpdated)) "" else " on $formattedLastUpdated"
          jobStatusBuilder.append(
            if (!TextUtils.isEmpty(it.message)) {
              " " + it.message + lastUpdated
            } else {
              lastUpdated
            }
          )
        }
        value = jobStatusBuilder.toString()
      })
      generalItems.add(PropertyItem().apply {
        label = getString(R.string.ipaddress)
        stableId = 12L
        // An ipAddress X with primaryInterface Y gives "X (Y)". Without an interface it gives just
        // "X", and without an address it gives an empty string.
        value = if (!TextUtils.isEmpty(attributes.ipAddress)) {
          "${attributes.ipAddress}${if (TextUtils.isEmpty(attributes.primaryInterface)) "" else " (" + attributes.primaryInterface + ")"}"
        } else {
          ""
        }
      })
      generalItems.add(PropertyItem().apply {
        label = getString(R.string.primary_interface)
        stableId = 13L
        value = attributes.primaryInterface
      })
      generalItems.add(PropertyItem().apply {
        label = getString(R.string.properties_users)
        stableId = 14L
        // A null user count shows an empty string rather than null.
        value = attributes.numUsers?.toString() ?: ""
      })
      generalItems.add(PropertyItem().apply {
        label = getString(R.string.last_contacted)
        stableId = 15L
        value = device.lastContacted?.let { TimeFormatter.formatDate(it) }
      })

      generalItems.add(PropertyItem().apply {
        label = getString(R.string.properties_reg_date)
        stableId = 16L
        value = device.createdAt?.let { TimeFormatter.formatDate(it) }
      })
      generalSection.children = generalItems
      groups.add(generalSection)

      // IoT
      run {
        val section = PropertyGroup().apply {
          title = getString(R.string.properties_iot)
          stableId = 17L
        }

        val items = ArrayList<PropertyItem>()
        items.add(PropertyItem().apply {
          label = getString(R.string.rssi)
          stableId = 18L
          // An empty or null RSSI shows the not_associated text.
          value = if (!TextUtils.isEmpty(attributes.rssi)) {
            attributes.rssi
          } else {
            getString(R.string.not_associated)
          }
        })
        section.children = items

        groups.add(section)
      }

      // Out of band
      run {
        val section = PropertyGroup().apply {
          title = getString(R.string.properties_out_of_band)
          stableId = 19L
        }

        val items = ArrayList<PropertyItem>()
        items.add(PropertyItem().apply {
          label = getString(R.string.properties_temperature)
          stableId = 20L
          // A null temperature shows an empty string.
          value = attributes.internalTemp?.toString() ?: ""
        })
        items.add(PropertyItem().apply {
          label = getString(R.string.total_amps)
          stableId = 21L
          value = attributes.totalAmps
        })
        section.children = items

        groups.add(section)
      }
    }

    return groups
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Stores the manager's expansion state under the key that onViewCreated reads, so expanded
    // groups come back after the fragment is recreated.
    expandableManager?.let {
      // save current state to support screen rotation, etc...
      outState.putParcelable(
        SAVED_STATE_EXPANDABLE_ITEM_MANAGER,
        it.savedState
      )
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // This layout manager is replaced further down by the one held in the field. The
    // DefaultItemAnimator is kept and later cast to SimpleItemAnimator, which it extends.
    context.let {
      binding.rvManagedDeviceDetail.run {
        val layoutManager = LinearLayoutManager(it)
        binding.rvManagedDeviceDetail.layoutManager = layoutManager
        itemAnimator = DefaultItemAnimator()
      }
    }
    layoutManager = requireContext().let { LinearLayoutManager(it) }

    val groupsData = buildPropertySections(selectedChildDevice)
    // With no groups, the list gets no adapter and no expandable manager, and
    // melveRixDetailAdapter stays unassigned.
    if (groupsData.isEmpty()) {
      return
    }

    // API 33 and above use the typed getParcelable, and older versions use the deprecated one. A
    // null bundle gives null, so the manager starts with nothing expanded.
    val savedState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      savedInstanceState?.getParcelable(
        SAVED_STATE_EXPANDABLE_ITEM_MANAGER,
        Parcelable::class.java
      )
    } else {
      @Suppress("DEPRECATION")
      savedInstanceState?.getParcelable<Parcelable>(SAVED_STATE_EXPANDABLE_ITEM_MANAGER)
    }

    expandableManager = RecyclerViewExpandableItemManager(savedState)

    expandableManager?.setOnGroupExpandListener(this)
    expandableManager?.setOnGroupCollapseListener(this)


    melveRixDetailAdapter = requireContext().let { PropertiesAdapter(it, groupsData) }

    binding.rvManagedDeviceDetail.layoutManager = this.layoutManager
    // The list shows the adapter returned by createWrappedAdapter, not melveRixDetailAdapter itself.
    wrappedAdapter = expandableManager?.let { melveRixDetailAdapter.let { it1 ->
      it.createWrappedAdapter(
        it1
      )
    } }
    binding.rvManagedDeviceDetail.adapter = wrappedAdapter

    // With change animations off, items changed by setData are rebound without a change animation.
    val animator = binding.rvManagedDeviceDetail.itemAnimator
    (animator as SimpleItemAnimator).supportsChangeAnimations = false

    expandableManager?.attachRecyclerView(binding.rvManagedDeviceDetail)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Without arguments the device stays null, and the screen shows no groups.
    if (arguments != null) {
      selectedChildDevice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        requireArguments().getParcelable(
          SELECTED_CHILD_DEVICE, SearchResult::class.java
        )
      } else {
        @Suppress("DEPRECATION")
        requireArguments().getParcelable(SELECTED_CHILD_DEVICE)
      }
    }
  }

  /**
   * Because the subscription is sticky, the last MqttEvent posted before registration is also
   * delivered on register. An event reporting added devices closes the host activity.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  fun newDevicesAddedByLPM(mqttEvents: MqttEvent) {
    val isNewDevicesAdded = mqttEvents.isDevicesAdded()
    Logger.forTag(TAG).info("newDevicesAddedByLPM()---> $isNewDevicesAdded")
    if (isNewDevicesAdded && activity != null) {
      requireActivity().finish()
    }
  }

  /**
   * Both subscriber methods receive every MqttEvent. Only a result whose deviceId equals the shown
   * device's rebuilds the groups, which also sets the toolbar title again. Every event carrying a
   * result is logged.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  fun onAttributesUpdateEvent(event: MqttEvent) {
    event.searchResult?.let {
      if (selectedChildDevice != null && it.deviceId == selectedChildDevice?.deviceId) {
        val sections = buildPropertySections(it)
        if (::melveRixDetailAdapter.isInitialized) melveRixDetailAdapter.setData(sections)
      }

      Logger.forTag(TAG).info("onAttributesUpdateEvent()---> $it")
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    bundle: Bundle?
  ): View {
    // Registered here and unregistered in onDestroyView, so handlers run only while the view
    // exists.
    CSFApp.eventBus?.register(this)

    binding = FragmentManagedDeviceDetailBinding.inflate(inflater)


    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Unregistering first stops the event handlers from running while the views they touch are
    // being released.
    CSFApp.eventBus?.unregister(this)
    expandableManager?.release()
    expandableManager = null
    binding.rvManagedDeviceDetail.itemAnimator = null
    binding.rvManagedDeviceDetail.adapter = null

    wrappedAdapter?.also {
      WrapperAdapterUtils.releaseAll(it)
      wrappedAdapter = null
    }
    layoutManager = null
  }

  override fun onGroupCollapse(groupPosition: Int, fromUser: Boolean, payload: Any?) {

  }

  override fun onGroupExpand(groupPosition: Int, fromUser: Boolean, payload: Any?) {
    // Only expansions made by the user scroll the list.
    if (fromUser) {
      expandGroupAt(groupPosition)
    }
  }

  companion object {
    /**
     * Log tag made of a fixed prefix plus the class's simple name.
     */
    private val TAG = "com.garlafen.garbevo " + MelveRixDetailFragment::class.java.simpleName
    private const val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"
    private const val SELECTED_CHILD_DEVICE = "selected_child_device"

    /**
     * A null device is allowed; it is stored as null, and the fragment then shows no groups.
     */
    fun newInstance(childDevice: SearchResult?): MelveRixDetailFragment {
      val fragment = MelveRixDetailFragment()
      val bundle = Bundle()
      bundle.let {
        it.putParcelable(SELECTED_CHILD_DEVICE, childDevice)
        fragment.arguments = bundle
      }

      return fragment
    }
  }
}
