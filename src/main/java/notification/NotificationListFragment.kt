/*
 * Shows a paged list of notifications in a RecyclerView and lets the user multi-select and delete
 * them through an action mode. The fragment creates a NotificationPresenter with itself as the
 * callback target. refresh() and the nested PagingScrollListener ask the presenter for data after
 * a one-second delay, and the results come back through onCountChanged, onListLoaded, onError and
 * onGroupUpdated. The paging fields loading, lastPage, pageOffset and pageLimit are shared with
 * PagingScrollListener: it sets them before a request, and the callbacks settle them afterwards.
 * Long-pressing a row starts the action mode, whose menu opens a bottom sheet of delete actions,
 * each confirmed by a dialog.
 */
package notification

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.model.Notification
import app.ui.binding.NotificationsBinding
import app.ui.util.AlertDialogs
import app.ui.util.AnalyticsHelper
import app.ui.util.EndlessScrollListener
import app.ui.util.MessageHelper
import app.ui.util.RecyclerItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.activity.NotificationDetailActivity
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.custom.CustomFontTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is the view side of NotificationPresenter and also receives item events from
 * NotificationAdapter; the nested listener reads and writes its private paging fields directly.
 */
class NotificationListFragment :

    BaseFragment(),

    NotificationCallbacks,

    NotificationAdapter.ItemListener {

    companion object {

        fun newInstance() = NotificationListFragment()

        /**
         * GONE hides a view without reserving layout space, so the empty text and the list can
         * swap places without leaving a gap.
         */
        private const val HIDDEN_VISIBILITY = View.GONE
    }

    /**
     * Assigned in onCreateView; reading it earlier throws, which is why onSaveInstanceState checks
     * view before touching it.
     */
    lateinit var binding: NotificationsBinding

    private var presenter: NotificationPresenter? = null

    /**
     * While true, taps toggle row selection, and onNotificationUpdated skips opening the detail
     * screen.
     */
    private var selectionMode: Boolean = false

    /**
     * The action-mode menu, captured in onCreateActionMode so the select-all item's title can be
     * changed later.
     */
    private var menu: Menu? = null

    private var actionMode: ActionMode? = null

    private var adapter: NotificationAdapter? = null

    /**
     * Saved scroll position, kept until the first page has loaded, then applied once and cleared.
     */
    private var layoutManagerState: Parcelable? = null

    /**
     * True from loadMore until the page arrives or fails; the scroll listener reads it through
     * isLoading so it does not send duplicate requests.
     */
    private var loading = false

    private var lastPage = false

    /**
     * Counts the extra pages requested after the first; 0 means the next result replaces the list
     * instead of being appended.
     */
    private var pageOffset = 0

    /**
     * Upper bound for pageOffset, set by onCountChanged. Example: with a limit of 3, the third
     * loadMore raises pageOffset to 3, so appendNotifications marks the last page and adds no
     * placeholder.
     */
    private var pageLimit = 1

    private var bottomSheet: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created once per fragment instance, so it survives view recreation.
        presenter = NotificationPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        savedInstanceState?.let {
            // The scroll state is read back only on API 33 and above, where the typed
            // getParcelable overload exists; on older versions layoutManagerState stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                layoutManagerState =
                    it.getParcelable(
                        "bundleLayoutManagerState",
                        Parcelable::class.java
                    )
        }
        val app = requireActivity().application as CSFApp
        // The flag stays true while the view exists and is reset in onDestroyView.
        app.enabled = true
        // EventBus throws if one subscriber is registered twice. onCreateView can run again while
        // the fragment is still registered, because unregistering happens only in onDestroy.
        if (CSFApp.eventBus?.isRegistered(this) == false)
            CSFApp.eventBus?.register(this)
        binding = NotificationsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        CSFApp.eventBus?.unregister(this)
    }

    override fun onDestroyView() {
        val app = requireActivity().application as CSFApp
        app.enabled = false
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With no view, there is no live layout manager, so any state that was restored but not
        // yet applied is saved again instead of being lost.
        val state = if (view != null)
            binding.fragmentNotificationListRecyclerView.layoutManager?.onSaveInstanceState()
        else
            layoutManagerState
        state?.let { outState.putParcelable("bundleLayoutManagerState", it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        // The same layout manager is handed to PagingScrollListener, which uses it to detect when
        // the user nears the end of the list.
        val layoutManager = LinearLayoutManager(context)
        binding.fragmentNotificationListRecyclerView.layoutManager = layoutManager
        binding.fragmentNotificationListRecyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(), DividerItemDecoration.VERTICAL
            )
        )
        binding.fragmentNotificationListRecyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter starts empty; refresh() fills it once the first page arrives.
        adapter = NotificationAdapter(ArrayList(), this)
        binding.fragmentNotificationListRecyclerView.adapter = adapter
        binding.fragmentNotificationListRecyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(
                activity,
                binding.fragmentNotificationListRecyclerView,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(
                        view: View?,
                        position: Int
                    ) {
                        // Outside selection mode this touch listener ignores plain taps.
                        if (isSelectionMode())
                            updateSelectionTitle(position)
                    }

                    override fun onItemLongClick(
                        view: View?,
                        position: Int
                    ) {
                        // The first long press enters selection mode, starts the action mode only
                        // if none exists and hides the navigation; the pressed row is then toggled
                        // like any other.
                        if (!isSelectionMode()) {
                            setSelectionMode(true)
                            if (actionMode == null) {
                                actionMode = requireActivity().startActionMode(
                                    actionModeCallback
                                )
                                (requireActivity() as TabsActivity).setNavVisibility(View.GONE)
                            }
                        }
                        updateSelectionTitle(position)
                    }
                })
        )
        binding.fragmentNotificationListRecyclerView.addOnScrollListener(
            PagingScrollListener(
                layoutManager,
                this
            )
        )
        // Every view creation triggers a fresh first-page load.
        refresh()
    }

    private fun updateSelectionTitle(
        position: Int
    ) {
        // toggleSelection returns the selected count after the toggle; for example, 2 sets the
        // title "2 Selected", and 0 clears it.
        if (actionMode != null && adapter != null) {
            val selectedCount = adapter?.toggleSelection(
                position
            )
            selectedCount?.let {
                if (selectedCount > 0)
                    actionMode?.title = "$selectedCount Selected"
                else
                    actionMode?.title = ""
            }
            val item = menu?.findItem(R.id.action_select_all)
            if (item != null) {
                // When the count equals the adapter's item count, the menu item offers to deselect
                // all; otherwise it offers select all.
                if (adapter?.itemCount == selectedCount)
                    item.title = getString(R.string.menu_deselect_all)
                else
                    item.title = getString(R.string.menu_select_all)
            }
            // A full rebind makes every row redraw its selection state, not just the toggled one.
            adapter?.notifyDataSetChanged()
        }
    }

    private fun restoreScrollState() {
        // The state is cleared after use so that later page loads do not jump back to the saved
        // position.
        if (layoutManagerState != null) {
            binding.fragmentNotificationListRecyclerView.layoutManager?.onRestoreInstanceState(
                layoutManagerState
            )
            layoutManagerState = null
        }
    }

    override fun onCountChanged(
        count: Int
    ) {
        this.pageLimit = count;
    }

    override fun onListLoaded(
        notificationList: List<Notification>
    ) {
        // Offset 0 means a fresh load that replaces the contents; any other value appends a
        // following page.
        when (pageOffset) {
            0 -> {
                showNotifications(
                    notificationList
                )
            }

            else -> {
                appendNotifications(
                    notificationList
                )
            }
        }
        // Restoring after the rows are added gives the layout manager content to scroll to.
        restoreScrollState()
    }

    override fun onError(
        errorMessage: String
    ) {
        // Presenter callbacks can arrive after the fragment is detached, and requireContext would
        // then throw.
        if (!isFragmentActive())
            return
        binding.progressBar.visibility =
            HIDDEN_VISIBILITY
        // A failed page load removes the placeholder row and undoes the offset increment, so the
        // next scroll requests the same page again.
        if (loading) {
            adapter?.removeLastItem()
            loading = false
            pageOffset--
        }
        MessageHelper.showToast(
            requireContext(),
            errorMessage
        )
    }

    fun refresh() {
        AnalyticsHelper.logRefresh(requireContext())
        // The load is posted with a 1000 ms delay, and isAdded is checked again inside it because
        // the fragment may detach in the meantime.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (isAdded) {
                    val app = requireActivity().application as CSFApp
                    val context = requireContext()
                    if (app.isNetworkAvailable(context)) {
                        // The adapter is cleared before loading so the first page does not mix
                        // with old rows.
                        adapter?.clear()
                        binding.progressBar.visibility = View.VISIBLE
                        presenter?.load()
                    } else {
                        MessageHelper.showToast(
                            requireActivity().applicationContext,
                            getString(R.string.no_internet_error)
                        )
                    }
                }
            },
            1000
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Opens the detail screen only when no selection is in progress.
     */
    override fun onNotificationUpdated(notification: Notification) {
        if (!isSelectionMode())
            startActivity(
                NotificationDetailActivity.newIntent(
                    requireActivity(),
                    notification
                )
            )
    }

    override fun onItemClick(
        notification: Notification
    ) {
        if (notification != null)
            presenter?.onItemClick(
                notification
            )
    }

    override fun isSelectionMode() = selectionMode

    /**
     * Removes the notifications the presenter reports as handled; if none remain, the list is
     * swapped for the empty message.
     */
    override fun onGroupUpdated(
        message: String,
        notificationList: List<Notification>
    ) {
        if (!isFragmentActive())
            return
        binding.progressBar.visibility =
            HIDDEN_VISIBILITY
        MessageHelper.showSnackbar(
            requireActivity(),
            message
        )
        notificationList.forEach {
            adapter?.removeNotification(
                it
            )
        }
        if (adapter?.isEmpty() == true) {
            binding.progressBar.visibility =
                HIDDEN_VISIBILITY
            binding.fragmentNotificationListRecyclerView.visibility =
                HIDDEN_VISIBILITY
            binding.emptyText.visibility =
                View.VISIBLE
            binding.emptyText.setText(
                R.string.empty_notifications_message
            )
        }
    }

    private fun showNotifications(
        notificationList: List<Notification>?
    ) {
        if (!isFragmentActive())
            return
        binding.progressBar.visibility =
            HIDDEN_VISIBILITY
        // A null list and an empty list both show the empty text.
        val showEmpty =
            notificationList == null || notificationList.isEmpty()
        binding.emptyText.visibility =
            if (showEmpty) View.VISIBLE else HIDDEN_VISIBILITY
        binding.fragmentNotificationListRecyclerView.visibility =
            if (showEmpty) HIDDEN_VISIBILITY else View.VISIBLE
        if (notificationList != null) {
            adapter?.addNotifications(
                notificationList
            )
            // A placeholder, which marks that more pages may exist, is added only when this page
            // came back full and the offset is within the limit; a shorter page means there is no
            // more data.
            if (pageOffset <= pageLimit && !showEmpty && notificationList.size >= NotificationPresenter.PAGE_SIZE) {
                adapter?.addPlaceholder()
                // A fresh first page starts paging again.
                this.loading = false
                this.lastPage = false
            } else
                this.lastPage = true
        }
    }

    private fun appendNotifications(
        notificationList: List<Notification>
    ) {
        // Removes the placeholder row left after the previous page before the new items go in.
        adapter?.removeLastItem()
        loading = false
        adapter?.addNotifications(
            notificationList
        )
        // Another placeholder is added unless the offset has reached pageLimit.
        if (pageOffset != pageLimit)
            adapter?.addPlaceholder()
        else
            lastPage = true
    }

    fun setSelectionMode(
        value: Boolean
    ) {
        this.selectionMode = value
    }

    /**
     * Reached from onDestroyActionMode and after a delete is confirmed; every step uses null-safe
     * calls, so running it with state already cleared does nothing harmful.
     */
    private fun clearSelection() {
        actionMode?.finish()
        setSelectionMode(false)
        actionMode = null;
        if (activity != null)
            (activity as TabsActivity?)?.setNavVisibility(View.VISIBLE)
        adapter?.deselectAll()
        notifyDataSetChanged()
        bottomSheet?.dismiss()
    }

    private val actionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            mode.menuInflater.inflate(
                R.menu.menu_notification_list,
                menu
            )
            // Stored for updateSelectionTitle, which renames the select-all item.
            this@NotificationListFragment.menu = menu
            return true
        }

        override fun onPrepareActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            // Returning false tells the framework the menu was not changed.
            return false
        }

        @SuppressLint("InflateParams")
        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem
        ): Boolean {
            var count = 0
            when (item.itemId) {
                R.id.action_more -> {
                    adapter?.let {
                        val selectedItems =
                            it.getSelectedNotifications()
                        // With nothing selected, a toast prompts the user instead of opening the
                        // sheet.
                        if (selectedItems.isEmpty()) {
                            MessageHelper.showToast(
                                requireContext(),
                                getString(
                                    R.string.please_select_notification_and_tap
                                )
                            )
                        } else {
                            bottomSheet = BottomSheetDialog(requireActivity())
                            val view =
                                requireActivity().layoutInflater.inflate(
                                    R.layout.bottom_sheet_notification_actions,
                                    null
                                )
                            bottomSheet?.setContentView(view)
                            bottomSheet?.show()
                            // Both actions share a listener built from the same selection; it
                            // dispatches on the id of the clicked view.
                            view.findViewById<CustomFontTextView>(
                                R.id.action_delete
                            )?.setOnClickListener(buildActionClickListener(selectedItems))

                            view.findViewById<CustomFontTextView>(
                                R.id.action_delete_all
                            )?.setOnClickListener(buildActionClickListener(selectedItems))
                        }
                    }
                    return true
                }

                R.id.action_select_all -> adapter?.let {
                    // The item's current title serves as the toggle state. A title matching
                    // neither string leaves count at 0, which clears the action-mode title.
                    when (item.title) {
                        getString(R.string.menu_select_all) -> {
                            // selectAll returns the number of selected rows, which is then shown
                            // in the title below.
                            count = it.selectAll(true)
                            item.title = getString(
                                R.string.menu_deselect_all
                            )
                        }

                        getString(R.string.menu_deselect_all) -> {
                            count = it.selectAll(false)
                            item.title = getString(
                                R.string.menu_select_all
                            )
                        }

                        else -> {
                            // No implementation required at this time
                        }
                    }
                }

                else -> return false
            }
            if (count > 0) {
                actionMode?.title = "$count Selected"
            } else {
                actionMode?.title = ""
            }
            notifyDataSetChanged()
            return true
        }

        // Closing the action mode (back, done, or finish) always resets the selection and restores
        // the navigation.
        override fun onDestroyActionMode(mode: ActionMode) {
            clearSelection()
        }
    }

    /**
     * Each branch asks for confirmation, and only BUTTON_POSITIVE proceeds.
     */
    private fun buildActionClickListener(
        items: List<Notification>
    ) = View.OnClickListener { it ->
        when (it.id) {
            R.id.action_delete -> {
                AlertDialogs.showOkCancelDialog(
                    requireContext(),
                    getString(
                        R.string.delete_notification_confirmation_message
                    ),
                    ""
                ) { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        binding.progressBar.visibility =
                            View.VISIBLE
                        // Clearing the selection first also dismisses the bottom sheet before the
                        // request is sent.
                        clearSelection()
                        presenter?.deleteNotifications(
                            items
                        )
                    }
                }
            }

            R.id.action_delete_all -> {
                AlertDialogs.showOkCancelDialog(
                    requireContext(),
                    getString(
                        R.string.delete_all_notification_confirmation_message
                    ),
                    ""
                ) { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        binding.progressBar.visibility =
                            View.VISIBLE
                        clearSelection()
                        // Passes an empty list in place of the selected items, unlike the
                        // single-delete branch.
                        presenter?.deleteNotifications(
                            emptyList()
                        )
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread. A true value resets paging to the first page, with a limit of
     * 1, and reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationEvent(notificationEvent: BooleanHolder) {
        if (notificationEvent.value) {
            MessageHelper.showSnackbar(
                requireContext().applicationContext,
                getString(
                    R.string.new_notification
                )
            )
            this.pageLimit = 1
            this.pageOffset = 0
            refresh()
        }
    }

    fun isFragmentActive() =
        isAdded

    /**
     * EndlessScrollListener calls loadMore while scrolling; the loading and last-page checks read
     * the fragment's fields, not this class's own.
     */
    class PagingScrollListener(
        layoutManager: LinearLayoutManager,
        private val fragment: NotificationListFragment
    ) : EndlessScrollListener(layoutManager) {

        private var loading = false

        private var lastPage = false

        override fun loadMore() {
            // Setting loading and moving the offset before the delayed request means repeated
            // scroll callbacks during the delay see isLoading as true.
            fragment.loading = true
            fragment.pageOffset++
            Handler(
                Looper.getMainLooper()
            ).postDelayed(
                {
                    if (fragment.isAdded) {
                        val app = fragment.requireActivity().application as CSFApp
                        val context = fragment.requireContext()
                        if (app.isNetworkAvailable(context)) {
                            // The start index is the item count minus one, which leaves out the
                            // trailing placeholder; for example, 20 loaded rows plus the
                            // placeholder give "20".
                            fragment.presenter?.loadPage(
                                "${fragment.adapter?.itemCount?.minus(1)}",
                                NotificationPresenter.PAGE_SIZE.toString()
                            )
                        } else {
                            // With no network, the same rollback as onError runs: the placeholder
                            // is removed, loading is cleared and the offset goes back.
                            fragment.adapter?.removeLastItem()
                            fragment.loading = false
                            fragment.pageOffset--
                            val message = fragment.getString(R.string.no_internet_error)
                            MessageHelper.showToast(
                                fragment.requireActivity(),
                                message
                            )
                        }
                    }
                },
                1000
            )
        }

        override fun isLoading() = fragment.loading

        override fun isLastPage() = fragment.lastPage

        /**
         * Never reports a refresh in progress, so only isLoading and isLastPage hold paging back.
         */
        override fun isRefreshing() = false
    }
}
