/*
 * Lets the user pick one tag for a filter, then returns RESULT_OK to the caller. onCreate reads a
 * FilterViewModel.ResourceType from the "FILTER_TYPE" intent extra and passes it to the view
 * model. It then wires the observers in bindViewModel and calls loadTags. Observers switch the
 * progress, empty text and list views from the enabled flag and tagOptions, and enable the add
 * button once selectedTag is non-null. When the ON_TAG_SELECT action arrives, the selection is
 * applied and the screen closes; the toolbar search filters the adapter's rows as the user types.
 */
package com.garlafen.csf.ui.consolemanager.filter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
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
import app.ui.binding.GatewaysBinding
import app.filter.FilterViewModel
import app.filter.TagAdapter
import app.ui.util.MessageHelper

class TagsActivity : BaseActivity() {

    private lateinit var binding: GatewaysBinding
    private lateinit var viewModelFactory: ConfigViewModelFactory
    private lateinit var viewModel: FilterViewModel
    private lateinit var adapter: TagAdapter

    @SuppressLint("NotifyDataSetChanged")
    private fun bindViewModel() {
        // The adapter is given the view model and is also handed to the layout as its presenter,
        // so both the binding and the list work through the same instance.
        adapter = TagAdapter(viewModel)
        binding.setPresenter(adapter)
        viewModel.statusMessage.observe(this) {
            MessageHelper.showToast(
                this,
                it
            )
        }
        // A true enabled value shows the progress view and hides the empty text, the list and the
        // add button. False only hides the progress view; the tagOptions observer restores the
        // rest.
        viewModel.enabled.observe(this) {
            binding.progress.visibility = if (it) View.VISIBLE else View.GONE
            if (it) {
                binding.emptyText.visibility = View.GONE
                binding.gatewaysList.visibility = View.GONE
                binding.addButton.isEnabled = false
            }
        }
        // Only non-null errors are shown. The snackbar uses the application context, and
        // clearError is called after it is shown.
        viewModel.errorMessage.observe(this) {
            if (it != null) {
                MessageHelper.showSnackbar(this.applicationContext, it)
                binding.progress.visibility = View.GONE
                viewModel.clearError()
            }
        }
        viewModel.tagOptions.observe(this) { list ->
            list?.let {
                // The empty text appears only for an empty list when enabled is exactly false, so
                // null or true keeps it hidden. An empty list hides the RecyclerView either way.
                binding.emptyText.visibility =
                    if (it.isEmpty() && viewModel.enabled.value == false) View.VISIBLE else View.GONE
                binding.gatewaysList.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                adapter.setItems(it)
            }
        }
        // The add button is usable only while a tag is selected, and every row is rebound after
        // each change.
        viewModel.selectedTag.observe(this) {
            binding.addButton.isEnabled = it != null
            adapter.notifyDataSetChanged()
        }
        viewModel.filterAction.observe(this) { action ->
            when (action) {
                // Calls applyTagSelection before setResult, then sends an empty RESULT_OK intent
                // and finishes. Any other action is ignored.
                FilterViewModel.FilterAction.ON_TAG_SELECT -> {
                    viewModel.applyTagSelection()
                    setResult(RESULT_OK, Intent())
                    finish()
                }
                else -> {}
            }
        }
    }

    private fun setupSearch(id: SearchView) {
        id.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Each keystroke runs the adapter's Filter with the new text, and true marks the
            // change as handled.
            override fun onQueryTextChange(newText: String): Boolean {
                adapter.filter.filter(newText)
                return true
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_tags)
        setupToolbarWithIcon(
            binding.toolbar.toolbar,
            getString(R.string.tags),
            true,
            R.mipmap.close_white
        )

        viewModelFactory = ConfigViewModelFactory((application as CSFApp))
        viewModel = ViewModelProvider(this, viewModelFactory)[FilterViewModel::class.java]
        // The view model is registered as the layout's listener before the binding's lifecycle
        // owner is set.
        binding.setListener(viewModel)
        binding.lifecycleOwner = this

        // On API 33 and above the type-checked overload is used. Older releases use the deprecated
        // call and cast its result to a non-null ResourceType.
        val resourceType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("FILTER_TYPE", FilterViewModel.ResourceType::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("FILTER_TYPE") as FilterViewModel.ResourceType
            }
        // The resource type is set before the observers are wired and before loadTags runs.
        viewModel.setResourceType(resourceType)

        bindViewModel()

        binding.addButton.setOnClickListener { viewModel.onTagSelect() }

        viewModel.loadTags()

        // Draws a vertical divider between list rows.
        binding.gatewaysList.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_templates, menu)
        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        // The cast assumes the search item's action view is an AppCompat SearchView.
        val searchView = searchItem.actionView as SearchView
        setupSearch(searchView)
        return super.onCreateOptionsMenu(menu)
    }
}
