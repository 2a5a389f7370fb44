package com.garlafen.csf.ui.consolemanager.filter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.devicegroup.DeviceFilter
import app.devicegroup.DeviceGroup
import app.filter.FilterListAdapter
import app.filter.FilterViewModel
import app.ui.binding.ApplyListBinding
import ble.config.ConfigViewModelFactory
import com.garlafen.csf.CSFApp
import com.garlafen.garbevo.R

class DeviceFilterActivity : BaseActivity() {

    private lateinit var binding: ApplyListBinding

    private lateinit var viewModelFactory: ConfigViewModelFactory
    private lateinit var viewModel: FilterViewModel

    private lateinit var deviceFiltersAdapter: FilterListAdapter

    /**
     * Initializes observers for ViewModel LiveData and creates the adapter for the RecyclerView.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setUpObservers() {
        deviceFiltersAdapter = FilterListAdapter(viewModel)
        binding.setListModel(deviceFiltersAdapter)
        // Starts the list empty until activeFilters emits.
        deviceFiltersAdapter.submitList(emptyList())

        // Both this observer and the filterValid one set the apply button's enabled state, so
        // whichever LiveData emits last decides it.
        viewModel.selectedSearch.observe(this, this::syncButtonWithSelection)
        viewModel.filterValid.observe(this, this::setButtonEnabledState)
        viewModel.activeFilters.observe(this, this::updateFilterList)
        viewModel.pendingFilter.observe(this, this::openFilterTypeScreen)
        viewModel.filterUpdated.observe(this, this::refreshAdapterOnRequest)
        viewModel.filterAction.observe(this, this::handleNavigationEvent)
    }

    /**
     * Updates the filter list in the adapter, filtering out certain filter types.
     *
     * @param list The list of filters to display.
     */
    private fun updateFilterList(list: java.util.ArrayList<DeviceFilter>?) {
        // Validity is checked against the full list, before the hidden types are removed.
        viewModel.checkFiltersValid()
        //filter out device group and tag filters
        val list = list?.filterTo(ArrayList()) {
            // Group and tag filters stay in the ViewModel and are only hidden from the list,
            // because they are chosen on their own screens.
            it.filterType != DeviceFilter.FilterType.DEVICE_GROUP_ID
                    && it.filterType != DeviceFilter.FilterType.DEVICE_GROUP_NAME
                    && it.filterType != DeviceFilter.FilterType.TAG
        }
        deviceFiltersAdapter.submitList(list)
        // Forces a full rebind after submitList, since filters can change in place.
        deviceFiltersAdapter.notifyDataSetChanged()
        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * Opens the FilterTypeActivity with the specified filter.
     *
     * @param filter The filter to be passed to the FilterTypeActivity.
     */
    private fun openFilterTypeScreen(filter: DeviceFilter?) {
        // A null pendingFilter means no filter is waiting to be edited, so nothing opens.
        if (filter != null) {
            val intent = Intent(this, FilterTypeActivity::class.java)
            intent.putExtra("CHANGE_DEVICE_FILTER_OPTION", filter)
            startActivity(intent)
        }
    }

    /**
     * Refreshes the adapter data when a filter is updated.
     *
     * @param refresh If true, the adapter will notify the data change.
     */
    private fun refreshAdapterOnRequest(refresh: Boolean) {
        if (refresh) {
            deviceFiltersAdapter.notifyDataSetChanged()

        }
    }

    /**
     * Handles navigation events based on filter actions.
     *
     * @param action The current filter action to handle.
     */
    private fun handleNavigationEvent(action: FilterViewModel.FilterAction?) {
        when (action) {
            // Adds a new filter to the list if a valid key is found.
            FilterViewModel.FilterAction.ADD_FILTER -> {
                viewModel.findMissingKey()?.let { missingKey ->
                    val filter = DeviceFilter(
                        DeviceFilter.FilterType.SMART_GROUP,
                        missingKey,
                        null,
                        missingKey,
                        deviceFiltersAdapter.itemCount.toString()
                    )
                    viewModel.appendFilter(filter)
                    deviceFiltersAdapter.notifyItemInserted(deviceFiltersAdapter.itemCount)
                }
            }

            // Opens the activity to select smart groups.
            FilterViewModel.FilterAction.SELECT_SMART_GROUP -> {
                startActivity(Intent(this, SmartGroupsActivity::class.java))
            }

            // Opens the activity to select device groups, passing the resource type.
            FilterViewModel.FilterAction.SELECT_DEVICE_GROUP -> {
                val intent = Intent(this, DeviceGroupsActivity::class.java)
                intent.putExtra("FILTER_TYPE", viewModel.resourceType.value)
                startActivity(intent)
            }

            // Opens the activity to select tags, passing the resource type.
            FilterViewModel.FilterAction.SELECT_TAG -> {
                val intent = Intent(this, TagsActivity::class.java)
                intent.putExtra("FILTER_TYPE", viewModel.resourceType.value)
                startActivity(intent)
            }

            // Applies the filter and sends the result back to the previous activity.
            FilterViewModel.FilterAction.APPLY_FILTER -> {
                // Returns the full activeFilters list, including the group and tag filters hidden
                // from the list view. activeFilters must hold a list here, because casting a null
                // value to this non-null type throws.
                val intent = Intent()
                intent.putParcelableArrayListExtra(
                    "SELECTED_DEVICE_FILTER",
                    viewModel.activeFilters.value as java.util.ArrayList<out DeviceFilter>
                )
                intent.putExtra("FILTER_TYPE", viewModel.resourceType.value)
                setResult(Activity.RESULT_OK, intent)
                // State is reset before finishing, and onDestroy resets it again.
                viewModel.resetState()
                finish()
            }

            // No action required; other cases are ignored.
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_device_filter
        )

        setupToolbar(binding.toolbar.toolbar, getString(R.string.filters), true)

        val app = application as CSFApp

        viewModelFactory = ConfigViewModelFactory(app)
        viewModel = ViewModelProvider(
                this,
                viewModelFactory
        )[FilterViewModel::class.java]

        binding.setItemModel(viewModel)
        binding.lifecycleOwner = this

        binding.applyButton.setOnClickListener {
            onApplyClick()
        }

        //retrieves filter type
        viewModel.setResourceType(
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(
                    "FILTER_TYPE",
                    FilterViewModel.ResourceType::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("FILTER_TYPE") as FilterViewModel.ResourceType
            }
        )

        // Observers are attached after the resource type is set and before the passed filters are
        // loaded, so the activeFilters update from the extra reaches the list.
        setUpObservers()

        val filtersExtra = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayListExtra("SELECTED_DEVICE_FILTER", DeviceFilter::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("SELECTED_DEVICE_FILTER")
        }

        //clears the filters if an empty list was passed, otherwise applies the passed filters via the viewModel
        //skipped when the ViewModel was retained across a configuration change
        if (lastNonConfigurationInstance == null) {
            if (filtersExtra != null && filtersExtra.isEmpty()) {
                viewModel.clearAllFilters()
            } else {
                filtersExtra?.let { viewModel.setActiveFilters(it) }
            }
        }
    }

    override fun onDestroy() {
        // State is kept across configuration changes, since the ViewModel outlives those.
        if (!isChangingConfigurations) {
            viewModel.resetState()
        }
        super.onDestroy()
    }

    /**
     * Handles the click event for the apply button.
     */
    private fun onApplyClick() {
        viewModel.requestApplyFilter()
    }

    /**
     * Synchronizes the button state with the selected device group.
     *
     * @param item The selected DeviceGroup, or null if none is selected.
     */
    private fun syncButtonWithSelection(item: DeviceGroup?) {
        // The button is enabled only while a group is selected.
        binding.applyButton.isEnabled = item != null
    }

    /**
     * Sets the enabled state of the apply button.
     *
     * @param enabled If true, the button will be enabled; otherwise, it will be disabled.
     */
    private fun setButtonEnabledState(enabled: Boolean) {
        binding.applyButton.isEnabled = enabled
    }
}
