/*
 * Shows provisioning logs in a RecyclerView fed by the LogsViewModel LiveData, and swaps in an
 * empty-state message when the list is empty. A long press enters selection mode, starts an
 * ActionMode and hides the host TabsActivity's navigation. Later taps toggle items through the
 * view model, which holds the selection, and the fragment keeps the action mode title and the
 * select-all label in step with the count it returns. The action mode's more item opens a bottom
 * sheet whose delete action removes the selected logs. Destroying the action mode runs
 * clearSelection, which restores the navigation.
 */
package app.logs

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import animator.ListItemAnimator
import app.base.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.configure.logs.LogDetailActivity
import com.garlafen.csf.ui.configure.template.TemplatesListActivity
import com.garlafen.csf.ui.custom.CustomFontTextView
import app.ui.binding.FragmentLogsBinding
import ble.config.ConfigViewModelFactory
import app.provisioning.model.ProvLog
import app.ui.util.MessageHelper
import app.ui.util.RecyclerItemClickListener

/**
 * Fragment to show a list of logs with these actions:
 * - long press to enter selection
 * - select all/deselect from menu
 * - delete selected logs via bottom sheet
 */
class LogsFragment : BaseFragment() {
    /**
     * Stays null when csfApp is unavailable, so every use is guarded or sits inside a guarded
     * block.
     */
    private var viewModel: LogsViewModel? = null
    private var adapter: LogsAdapter? = null

    /**
     * True from the first long press until clearSelection; it decides whether a tap toggles an
     * item or only closes the action mode.
     */
    var isSelectionMode = false
    var actionMode: ActionMode? = null
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Kept from onCreateActionMode so updateSelection can relabel the select-all item later.
     */
    private var actionMenu: Menu? = null

    lateinit var binding: FragmentLogsBinding
    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.getMenuInflater().inflate(R.menu.menu_logs, menu)
            actionMenu = menu
            return true
        }

        // Returning false reports the menu as unchanged; labels are changed directly on the items
        // instead.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val itemId: Int = item.getItemId()
            // The branch is chosen by the item's current title: "select all" selects everything
            // and flips the label, "deselect all" does the reverse, and any other title leaves
            // newCount at 0.
            if (itemId == R.id.action_select_all) {
                var newCount = 0
                if (viewModel != null) {
                    if (item.getTitle() == getString(R.string.menu_select_all)) {
                        newCount = viewModel!!.setAllSelected(true)
                        item.setTitle(getString(R.string.menu_deselect_all))
                    } else if (item.getTitle() == getString(R.string.menu_deselect_all)) {
                        newCount = viewModel!!.setAllSelected(false)
                        item.setTitle(getString(R.string.menu_select_all))
                    }
                }
                // With 5 logs, select all gives newCount 5 and a title built from selected_items;
                // deselect gives 0 and a blank title rather than a zero count.
                if (newCount > 0 && actionMode != null) {
                    actionMode!!.setTitle(String.format(getString(R.string.selected_items), newCount))
                } else if (actionMode != null) {
                    actionMode!!.setTitle("")
                }
                notifyAdapterChanged()
                return true
            } else if (itemId == R.id.action_more) {
                showActionsSheet()
                return true
            }
            return false
        }

        // The framework calls this on any finish, including back press, so selection state and
        // navigation are reset from here.
        override fun onDestroyActionMode(mode: ActionMode) {
            clearSelection()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentLogsBinding.inflate(inflater, container, false)
        // The factory exists only when csfApp is non-null; otherwise viewModel stays null and
        // onViewCreated skips all list wiring.
        val viewModelFactory = csfApp?.let { ConfigViewModelFactory(it) }
        viewModel = if (viewModelFactory != null) ViewModelProvider(
            this,
            viewModelFactory
        ).get(LogsViewModel::class.java) else null
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_configure, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.action_config_device) {
            startActivity(Intent(requireContext(), TemplatesListActivity::class.java))
        }
        // Opening the template list still falls through to the base class, whose result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvLogs.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(view.getContext())
        binding.rvLogs.setLayoutManager(mLayoutManager)
        binding.rvLogs.setItemAnimator(ListItemAnimator())

        adapter = LogsAdapter(this)
        binding.rvLogs.setAdapter(adapter)

        if (viewModel != null) {
            val logs = viewModel!!.getLogs()
            if (logs != null) {
                // Bound to viewLifecycleOwner so the observer stops with the view; each emission
                // resubmits the whole list and switches which of the message and the list is
                // visible.
                logs.observe(viewLifecycleOwner) { list ->
                    if (adapter != null) adapter!!.submitList(list)
                    if (list.isEmpty()) {
                        binding.tvEmptyLogsMsg.setVisibility(View.VISIBLE)
                        binding.rvLogs.setVisibility(View.GONE)
                    } else {
                        binding.tvEmptyLogsMsg.setVisibility(View.GONE)
                        binding.rvLogs.setVisibility(View.VISIBLE)
                    }
                }
            }

            binding.rvLogs.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

            binding.rvLogs.addOnItemTouchListener(
                RecyclerItemClickListener(
                    activity,
                    binding.rvLogs,
                    object : RecyclerItemClickListener.OnItemClickListener {
                        override fun onItemClick(view: View?, position: Int) {
                            // Outside selection mode a tap only closes a leftover action mode.
                            if (isSelectionMode) updateSelection(position) else if (actionMode != null) {
                                actionMode!!.finish()
                                actionMode = null
                                isSelectionMode = false
                            }
                        }

                        // The first long press clears any old selection and starts the action mode
                        // once; every long press, the first included, then toggles the pressed
                        // item.
                        override fun onItemLongClick(view: View?, position: Int) {
                            if (!isSelectionMode) {
                                isSelectionMode = true
                                viewModel!!.clearSelection()
                                if (actionMode == null) {
                                    if (activity != null) {
                                        // The cast needs the host to be a TabsActivity or null.
                                        actionMode = activity?.startActionMode(actionModeCallback)
                                        (activity as TabsActivity?)?.setNavVisibility(View.GONE)
                                    }
                                }
                            }
                            updateSelection(position)
                        }
                    })
            )
            // Each status message from the view model is shown as a toast.
            viewModel!!.statusMessage.observe(viewLifecycleOwner) { message ->
                MessageHelper.showToast(
                    requireContext(),
                    message
                )
            }
        }
    }

    /**
     * Ignored without an action mode or adapter, or for a negative position such as RecyclerView's
     * -1. toggleAt returns the new selected count, and the select-all item reads "deselect all"
     * only when that count equals the adapter's item count: 3 of 3 selected gives "deselect all",
     * 2 of 3 gives "select all".
     */
    private fun updateSelection(position: Int) {
        if (actionMode == null || adapter == null || position < 0) return
        if (viewModel != null) {
            val selectedCount = viewModel!!.toggleAt(position)
            if (selectedCount > 0 && actionMode != null) {
                actionMode!!.setTitle(String.format(getString(R.string.selected_items), selectedCount))
            } else if (actionMode != null) {
                actionMode!!.setTitle("")
            }
            var selectAll = if (actionMenu != null) actionMenu!!.findItem(R.id.action_select_all) else null
            if (selectAll != null) {
                if (adapter == null || adapter!!.itemCount != selectedCount) {
                    selectAll.setTitle(getString(R.string.menu_select_all))
                } else {
                    selectAll.setTitle(getString(R.string.menu_deselect_all))
                }
            }
            notifyAdapterChanged()
        }
    }

    /**
     * Finishes the action mode before nulling it, then empties the view model's selection, rebinds
     * the list and shows the navigation again.
     */
    private fun clearSelection() {
        if (actionMode != null) {
            if (actionMode != null) actionMode!!.finish()
            actionMode = null
        }
        isSelectionMode = false
        if (viewModel != null) viewModel!!.clearSelection()
        notifyAdapterChanged()
        (activity as TabsActivity?)?.setNavVisibility(View.VISIBLE)
    }

    /**
     * Shows a snackbar and returns when nothing is selected; otherwise builds and shows a bottom
     * sheet whose only wired action deletes the selection.
     */
    @SuppressLint("InflateParams")
    fun showActionsSheet() {
        // Require at least one selected log
        if (viewModel != null && viewModel!!.countSelected() == 0) {
            MessageHelper.showLongSnackbar(
                requireContext(),
                getString(R.string.please_select_log_and_tap)
            )
            return
        }

        bottomSheet = BottomSheetDialog(requireActivity())
        val v = requireActivity().getLayoutInflater()
            .inflate(R.layout.bottom_sheet_logs_actions, null)
        if (bottomSheet != null) bottomSheet!!.setContentView(v)
        val tvTitle: CustomFontTextView = v.findViewById(R.id.bottom_sheet_title)
        // With 3 selected the title reads "3 " followed by the title_configuration_log string.
        val customTvText = StringBuilder()
            .append(viewModel?.countSelected())
            .append(" ")
            .append(getString(R.string.title_configuration_log))
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        tvTitle.setText(customTvText.toString())

        val actionDelete: CustomFontTextView = v.findViewById(R.id.action_delete)

        // Delete removes the selected logs, closes the sheet, then ends selection so the action
        // mode and navigation are reset.
        actionDelete.setOnClickListener { view: View? ->
            if (viewModel != null) viewModel!!.deleteSelected()
            if (bottomSheet != null) bottomSheet!!.dismiss()
            clearSelection()
        }

        if (bottomSheet != null) bottomSheet!!.show()
    }

    /**
     * putExtra compiles only because ProvLog is Parcelable or Serializable; the key "selected_log"
     * must match what the receiving activity reads.
     */
    fun openLogDetail(log: ProvLog?) {
        val intent = Intent(activity, LogDetailActivity::class.java)
        intent.putExtra("selected_log", log)
        startActivity(intent)
    }

    /**
     * A full rebind is used because selection changes don't submit a new list, so the adapter sees
     * no diff.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapterChanged() {
        if (adapter != null) adapter!!.notifyDataSetChanged()
    }

    companion object {
        /**
         * Arguments start as an empty Bundle.
         */
        fun newInstance(): LogsFragment {
            val fragment = LogsFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
