/*
 * Lets the user search and pick a device group from the tree held in FilterViewModel, then returns
 * RESULT_OK to the caller. onCreate gives the view model the resource type from the intent,
 * registers the LiveData observers, then starts loading the groups. The observers switch between
 * progress bar, empty text and list, and fill the FolderTreeAdapter. Search text runs through the
 * inner DeviceGroupsFilter, which builds pruned copies of the tree and hands them to the same
 * adapter. The apply button goes through the view model, and the filterAction observer applies the
 * selection and finishes.
 */
package com.garlafen.csf.ui.consolemanager.filter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.Filter
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import app.base.BaseActivity
import app.ui.binding.MultiLevelFragmentBinding
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import app.filter.FilterViewModel
import app.filter.FolderTreeAdapter
import app.devicegroup.Folder
import app.group.GroupItem
import app.ui.util.MessageHelper
import ble.config.ConfigViewModelFactory
import java.util.ArrayList
import java.util.Locale

class DeviceGroupsActivity : BaseActivity() {

    private lateinit var factory: ConfigViewModelFactory
    private lateinit var viewModel: FilterViewModel
    private lateinit var binding: MultiLevelFragmentBinding
    private lateinit var deviceGroupsAdapter: FolderTreeAdapter

    @SuppressLint("NotifyDataSetChanged")
    private fun setupObservers() {
        // The adapter is lateinit and is first set here, and publishResults uses it, so
        // setupObservers has to run in onCreate before the search menu can send any query.
        deviceGroupsAdapter = FolderTreeAdapter(viewModel, binding.recyclerView)
        binding.setAdapter(deviceGroupsAdapter)
        viewModel.statusMessage.observe(this) { status -> showStatusToast(status) }
        viewModel.enabled.observe(this) { isEnabled -> isEnabled(isEnabled) }
        viewModel.errorMessage.observe(this) { errorMessage -> showErrorMessage(errorMessage) }
        viewModel.groupOptionsLive.observe(this) { filterItems ->
            if (filterItems != null) {
                // The empty text shows only when the list is empty and enabled is false, that is,
                // when isEnabled has hidden the progress bar.
                binding.emptyText.visibility =
                    if (filterItems.isEmpty() && viewModel.enabled.value == false) View.VISIBLE else View.GONE
                binding.showChildSwitch.visibility =
                    if (filterItems.isNotEmpty()) View.VISIBLE else View.GONE
                binding.recyclerView.visibility =
                    if (filterItems.isNotEmpty()) View.VISIBLE else View.GONE
                // An empty list only changes visibility and leaves the adapter's earlier items in
                // place; a null value changes nothing.
                if (filterItems.isNotEmpty()) {
                    binding.recyclerView.apply {
                        // The tree is fully expanded and accordion mode is off, so opening one
                        // folder does not close the others.
                        expandAll()
                        setAccordion(false)
                    }

                    deviceGroupsAdapter.setItems(filterItems as ArrayList<GroupItem>)
                }
            }
        }
        viewModel.selectedGroup.observe(this) { selectedDeviceGroups ->
            binding.actionButton.isEnabled = selectedDeviceGroups != null
            deviceGroupsAdapter.notifyDataSetChanged()
        }
        viewModel.filterAction.observe(this) { filterAction ->
            if (filterAction == FilterViewModel.FilterAction.ON_DEVICE_GROUP_SELECT) {
                viewModel.applyGroupSelection()
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
    }

    /**
     * True means busy: progress shows and list, empty text and action button are hidden or
     * disabled. False only hides the progress bar and leaves the rest to the groupOptionsLive
     * observer.
     */
    private fun isEnabled(isEnabled: Boolean) {
        binding.progressBar.visibility = if (isEnabled) View.VISIBLE else View.GONE
        if(isEnabled) {
            binding.emptyText.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.actionButton.isEnabled = false
        }
    }

    private fun showErrorMessage(errorMessage: String?) {
        // A null message is ignored; otherwise the snackbar is shown, clearError is called and the
        // progress bar hidden.
        errorMessage?.let {
            MessageHelper.showSnackbar(applicationContext, errorMessage)
            viewModel.clearError()
            binding.progressBar.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil
            .setContentView(this, R.layout.activity_device_groups) as MultiLevelFragmentBinding
        // The layout has to include the toolbar binding, as it is asserted non-null.
        setupToolbarWithIcon(
            binding.toolbarBinding!!.toolbar,
            getString(R.string.device_groups),
            true,
            R.mipmap.close_white
        )
        val app = application as CSFApp
        factory = ConfigViewModelFactory(app)
        viewModel = ViewModelProvider(this, factory)[FilterViewModel::class.java]
        binding.setModel(viewModel)
        binding.lifecycleOwner = this
        // From API 33 the typed overload is used; below it the deprecated call is cast, and that
        // cast throws if FILTER_TYPE is absent.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "FILTER_TYPE",
                FilterViewModel.ResourceType::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("FILTER_TYPE") as FilterViewModel.ResourceType
        }
        // The view model gets the type before loadDeviceGroups is called.
        viewModel.setResourceType(type)
        setupObservers()
        binding.actionButton.setOnClickListener { onApplyClick(it) }
        viewModel.loadDeviceGroups()
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        // The switch is set from useGroupName before its listener is attached, so this first
        // setChecked does not call setUseGroupName.
        binding.showChildSwitch.isChecked = viewModel.useGroupName.value == true
        binding.showChildSwitch.setOnCheckedChangeListener {
                buttonView, isChecked -> onUseGroupNameChanged(buttonView, isChecked) }
    }

    private val deviceGroupsFilter = DeviceGroupsFilter()
    /**
     * As an android.widget.Filter, performFiltering runs on a worker thread and publishResults on
     * the main thread.
     */
    private inner class DeviceGroupsFilter : Filter() {
        // An empty query returns a copy of the whole list; a null groupOptionsLive value returns
        // an empty list. Text and names are both lowercased with the default locale, so "PUMP" and
        // "pump" match alike.
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filteredList: ArrayList<GroupItem> = ArrayList()
            viewModel.groupOptionsLive.value?.let { groupList ->
                if (constraint.isEmpty()) {
                    filteredList.addAll(groupList)
                } else {
                    val searchText = constraint.toString().lowercase(Locale.getDefault())
                    val topLevelFiltered = filterTopLevel(searchText, groupList)

                    filteredList.addAll(topLevelFiltered)
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filteredList
            return filterResults
        }

        // Only expandable items at depth 0 are considered. A named folder matches on its own name
        // and keeps all its children. An unnamed folder keeps only matching descendants, in a copy,
        // so the folder held in groupOptionsLive keeps all its children for a cleared search.
        private fun filterTopLevel(
            searchText: String,
            groupList: List<GroupItem>
        ): ArrayList<GroupItem> {
            val filteredList: ArrayList<GroupItem> = ArrayList()
            groupList.forEach { item ->
                if (item.depth == 0 && item.expandable) {
                    // Expandable items at depth 0 are cast to Folder; any other type there would
                    // throw.
                    val topLevelFolder = item as Folder

                    val folderName = topLevelFolder.name
                    if (folderName != null) {
                        // Add the whole folder if its name matches the search text
                        if (folderName.lowercase(Locale.getDefault()).contains(searchText)) {
                            filteredList.add(topLevelFolder)
                        }
                    } else {
                        // Filter the children and add only those that match
                        val filteredChildren = filterGroupTree(topLevelFolder, searchText)
                        if (filteredChildren.isNotEmpty()) {
                            // A copy of the folder with the filtered children
                            filteredList.add(copyWithChildren(topLevelFolder, filteredChildren))
                        }
                    }
                }
            }
            return filteredList
        }

        // For an unnamed folder each child is checked: a named Folder is kept as it is when its
        // name contains the text, an unnamed expandable Folder is searched recursively and kept as
        // a copy only if something matched below it, and all other children are dropped. For
        // "pump", a child named "Pump 3" is kept, and an unnamed subfolder is kept only if
        // something under it matches. A named folder passed in returns a list holding only itself
        // when its name matches.
        private fun filterGroupTree(groupItem: GroupItem, searchText: String): ArrayList<GroupItem> {
            val filteredChildren: ArrayList<GroupItem> = ArrayList()
            if (groupItem is Folder) {
                val nodeName = groupItem.name
                // if deviceLabel has value
                if (nodeName != null) {
                    if (nodeName.lowercase(Locale.getDefault()).contains(searchText)) {
                        filteredChildren.add(groupItem)
                    }
                } else {
                    groupItem.children.forEach { child ->
                        if (child is Folder) {
                            val childName = child.name
                            // if child has no deviceLabel -> current Node is FOLDER
                            if (childName == null) {
                                // only expandable folders are searched
                                if (child.expandable) {
                                    // filter recursive
                                    val res = filterGroupTree(child, searchText)
                                    if (res.isNotEmpty()) {
                                        // a copy with the new values, only if res has any elements
                                        filteredChildren.add(copyWithChildren(child, res))
                                    }
                                }
                                // if current child != FOLDER -> is device
                            } else {
                                val folderName = childName.lowercase(Locale.getDefault())
                                if (folderName.contains(searchText)) {
                                    filteredChildren.add(child)
                                }
                            }
                        }
                    }
                }
            }
            return filteredChildren
        }

        // The folder as shown, with [children] in place of its own, so a search leaves the folder
        // itself as loaded.
        private fun copyWithChildren(folder: Folder, children: List<GroupItem>) =
            Folder(folder.folderId, folder.name, folder.folders).also {
                // Depth and path are copied so the copy shows at the same level of the tree as the
                // folder.
                it.depth = folder.depth
                it.path = folder.path
                it.children = children
            }

        // Walks the whole tree through expandable items; named folders that matched whole are the
        // objects held in groupOptionsLive, so their state is changed there too.
        private fun resetFilterState(filteredList: List<GroupItem>) {
            filteredList.forEach { item ->
                if (item.expandable) {
                    resetFilterState(item.children)
                }
                item.position = 0
                item.expanded = false
            }
        }


        override fun publishResults(constraint: CharSequence, filterResults: FilterResults) {
            // If the values are not an ArrayList, the adapter keeps its current items.
            val list = filterResults.values as? ArrayList<GroupItem> ?: return
            // Every match is collapsed and its position set to 0, down through all nested
            // children, on the main thread.
            if (constraint.isNotEmpty()) resetFilterState(list)
            deviceGroupsAdapter.setItems(list)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_templates, menu)

        // Get the search menu view
        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        // The action view of action_search in menu_templates is cast to the AppCompat SearchView.
        val searchView: SearchView = searchItem.actionView as SearchView
        setupSearchView(searchView)
        return super.onCreateOptionsMenu(menu)
    }

    private fun onApplyClick(view: View) {
        // Finishing happens only in the filterAction observer, not here.
        viewModel.onDeviceGroupSelect()
    }

    private fun onUseGroupNameChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        viewModel.setUseGroupName(isChecked)
    }

    private fun setupSearchView(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves a submit to the SearchView's default handling; filtering
                // already runs on each change.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke starts a new filter pass; android.widget.Filter drops results of
                // older passes still queued.
                deviceGroupsFilter.filter(newText)
                return true
            }
        })
    }

    private fun showStatusToast(status: String) {
        MessageHelper.showToast(this, status)
    }
}
