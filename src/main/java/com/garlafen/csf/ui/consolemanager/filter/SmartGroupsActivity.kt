/*
 * Shows a searchable list of device groups where the user picks one, and returns RESULT_OK once
 * the choice is confirmed. onCreate inflates the layout, gets a FilterViewModel from
 * ConfigViewModelFactory, wires the LiveData observers in bindViewModel, then starts a single
 * group search. The view model drives the screen: its enabled flag shows or hides the progress
 * view, the group list fills the adapter, the selected search enables the Select button, and a
 * filter action closes the activity. Text typed into the toolbar search box narrows the adapter's
 * rows through its Filter.
 */
package com.garlafen.csf.ui.consolemanager.filter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import app.base.BaseActivity
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import ble.config.ConfigViewModelFactory
import app.ui.binding.AbstractSelectBinding
import app.filter.FilterViewModel
import app.filter.DeviceGroupAdapter
import app.devicegroup.GroupSearchResource
import app.ui.util.MessageHelper

class SmartGroupsActivity : BaseActivity() {

    private lateinit var binding: AbstractSelectBinding
    private lateinit var viewModelFactory: ConfigViewModelFactory
    private lateinit var viewModel: FilterViewModel
    private lateinit var smartGroupsAdapter: DeviceGroupAdapter

    /**
     * Clears the adapter's rows and the view model's selected search, then builds a request whose
     * appCode is "all". It reads smartGroupsAdapter, so bindViewModel must already have run.
     */
    private fun createAllFilter(): GroupSearchResource {
        smartGroupsAdapter.submitList(emptyList())
        viewModel.setSelectedSearch(null)

        val allDevices = GroupSearchResource()
        allDevices.appCode = "all"

        return allDevices
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindViewModel() {
        smartGroupsAdapter = DeviceGroupAdapter(viewModel)
        binding.setViewModel(smartGroupsAdapter)
        viewModel.statusMessage.observe(this) {
            MessageHelper.showToast(this, it)
        }
        // While enabled is true, the progress bar shows and the empty text, list and Select button
        // are hidden or disabled. When it turns false, only the progress bar is hidden; the
        // groupListLive observer decides what shows next.
        viewModel.enabled.observe(this) {
            binding.mainProgress.visibility = if (it) View.VISIBLE else View.GONE
            if (it) {
                binding.tvEmpty.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
                binding.btnSelect.isEnabled = false
            }
        }
        // Null values are skipped. Each error is shown once as a snackbar, the spinner is dropped,
        // and then the view model is told to clear it.
        viewModel.errorMessage.observe(this) {
            if (it != null) {
                MessageHelper.showSnackbar(this.applicationContext, it)
                binding.mainProgress.visibility = View.GONE
                viewModel.clearError()
            }
        }
        viewModel.groupListLive.observe(this) { list ->
            list?.let {
                // The empty text needs both an empty list and enabled explicitly false, so a null
                // enabled value keeps it hidden. For example, an empty list arriving while loading
                // shows neither the text nor the list.
                binding.tvEmpty.visibility =
                    if (it.isEmpty() && viewModel.enabled.value == false) View.VISIBLE else View.GONE
                binding.recyclerView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                smartGroupsAdapter.setItems(it)
            }
        }
        // Select stays disabled until a search is chosen, and every row is rebound on each change.
        viewModel.selectedSearch.observe(this) {
            binding.btnSelect.isEnabled = it != null
            smartGroupsAdapter.notifyDataSetChanged()
        }
        viewModel.filterAction.observe(this) { action ->
            when (action) {
                // On confirmation, parseTagFilter runs before an empty RESULT_OK intent is set and
                // the activity finishes. Other actions are ignored here.
                FilterViewModel.FilterAction.ON_SMART_GROUP_SELECT -> {
                    viewModel.parseTagFilter()
                    setResult(RESULT_OK, Intent())
                    finish()
                }
                else -> {}
            }
        }
    }

    private fun setupSearch(id: SearchView) {
        id.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to the SearchView, while each text change
            // refilters the adapter at once.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                smartGroupsAdapter.filter.filter(newText)
                return true
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_smart_groups)
        setupToolbarWithIcon(
            binding.toolbar.toolbar,
            getString(R.string.smart_groups),
            true,
            R.mipmap.close_white
        )

        viewModelFactory = ConfigViewModelFactory((application as CSFApp))
        viewModel = ViewModelProvider(this, viewModelFactory)[FilterViewModel::class.java]
        binding.lifecycleOwner = this
        binding.btnSelect.setOnClickListener {
            viewModel.onSmartGroupSelect()
        }

        // Must come before the search below, because createAllFilter touches the adapter that
        // bindViewModel creates.
        bindViewModel()

        // Search all smart groups
        viewModel.searchGroups(
            createAllFilter(),
            "api/v3/device/legacygroup/search"
        )

        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_templates, menu)
        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        // The search item's action view must be an AppCompat SearchView for this cast to succeed.
        val searchView = searchItem.actionView as SearchView
        setupSearch(searchView)
        return super.onCreateOptionsMenu(menu)
    }
}
