/*
 * Backs a RecyclerView list of SearchResult rows, with an optional trailing loading row and a
 * pagination row type whose buttons forward to SearchResultListener. The adapter keeps no paging
 * state of its own: page start, total count and select mode are read from the listener at bind
 * time, and selection lives in each SearchResult's isSelected flag. Callers change the list
 * through addResults, clearResults and the single-item helpers. Among these, only addResults and
 * clearResults refresh the view, so direct addResult, removeResult or selection calls need a later
 * notify from the caller.
 */
package app.consolemanager

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.model.Attributes
import app.model.SearchResult
import app.session.SessionPrefs
import app.ui.util.AppUtils
import app.ui.binding.ConsoleManagerItemBinding
import app.ui.binding.ListItemPaginationBinding
import com.garlafen.garbevo.R
import java.util.Locale

/**
 * Implements View.OnClickListener itself so every pagination button can share one handler that
 * switches on the view id.
 */
class SearchResultAdapter(
    searchResultList: MutableList<SearchResult>,
    private val listener: SearchResultListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Holds the same list object passed to the constructor, with no copy, so later changes show up
     * on both sides.
     */
    private val searchResults: MutableList<SearchResult>
    /**
     * When true, and getItemCount's other conditions hold, one extra row past the last result is
     * shown as a loading indicator.
     */
    private var showLoadingFooter = false

    /**
     * Supplies paging numbers and select mode at bind time and receives clicks; getPageStart is
     * used as the zero-based offset of the first shown result.
     */
    interface SearchResultListener {
        fun getPageStart(): Int
        fun getTotalCount(): Int
        fun isSelectMode(): Boolean
        fun onResultClick(searchResult: SearchResult)
        fun onSelectAll(selected: Boolean)

        fun onNextPage()
        fun onPreviousPage()
        fun onFirstPage()
        fun onLastPage()
    }

    class PaginationViewHolder(binding: ListItemPaginationBinding) : RecyclerView.ViewHolder(binding.root) {
        val binding: ListItemPaginationBinding

        init {
            this.binding = binding
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    }


    /**
     * Main list's content ViewHolder
     */
    class ItemViewHolder(val binding: ConsoleManagerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set once per holder at creation; recycled holders keep this typeface across binds.
         */
        init {
            binding.nameText.typeface = Typeface.DEFAULT
        }
    }


    init {
        searchResults = searchResultList
    }

    /**
     * Sets the footer flag before appending so the full refresh sees the new item count and footer
     * row together.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addResults(searchResultList: List<SearchResult>, showLoadingFooter: Boolean) {
        this.showLoadingFooter = showLoadingFooter
        for (searchResult in searchResultList) {
            addResult(searchResult)
        }
        notifyDataSetChanged()
    }

    /**
     * Turning the footer off first keeps itemCount equal to the list size, so the loop ends
     * exactly when the list is empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearResults() {
        showLoadingFooter = false
        while (itemCount > 0) {
            val searchResult = getResult(0)
            removeResult(searchResult)
        }
        notifyDataSetChanged()
    }

    /**
     * Clears every flag, including on unselectable rows, but does not refresh the view.
     */
    fun clearSelection() {
        for (searchResult in searchResults) {
            searchResult.isSelected=(false)
        }
    }

    /**
     * Maps the four pagination button ids to first, previous, last and next page; any other id is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ib_pagination_fp -> listener.onFirstPage()
            R.id.ib_pagination_bp -> listener.onPreviousPage()
            R.id.ib_pagination_lp -> listener.onLastPage()
            R.id.ib_pagination_np -> listener.onNextPage()
        }
    }

    /**
     * An unselectable row is always forced to unselected; otherwise its flag flips. The return is
     * the total selected across the whole list, e.g. two already selected plus one newly toggled
     * gives 3.
     */
    fun toggleSelection(position: Int): Int {
        val searchResult = searchResults[position]
        val selectable = isSelectable(searchResult)
        searchResult.isSelected=(selectable && !searchResult.isSelected)
        var selectedCount = 0
        for (result in searchResults) {
            if (result.isSelected) {
                selectedCount++
            }
        }
        return selectedCount
    }

    /**
     * Builds a new list on each read, so later changes to it do not touch the adapter.
     */
    val selectedResults: List<SearchResult> get() {
        val results: MutableList<SearchResult> = ArrayList()
        for (searchResult in searchResults) {
            if (searchResult.isSelected) {
                results.add(searchResult)
            }
        }
        return results
    }

    /**
     * Removes only the first equal element; an absent result is ignored.
     */
    fun removeResult(searchResult: SearchResult) {
        val position = searchResults.indexOf(searchResult)
        if (position > -1) {
            searchResults.removeAt(position)
        }
    }

    /**
     * Skips unselectable rows, which keep their old flag. Returns the number of rows set to
     * selected, or 0 when deselecting.
     */
    fun selectAll(select: Boolean): Int {
        var count = 0
        for (searchResult in searchResults) {
            if (isSelectable(searchResult)) {
                searchResult.isSelected=(select)
                if (select) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * A result counts as selectable when commState is non-empty and not "Down", so "Overdue" rows
     * can still be selected.
     */
    fun isSelectable(searchResult: SearchResult): Boolean {
        return !TextUtils.isEmpty(searchResult.commState) && searchResult.commState != "Down"
    }

    private fun bindLoadingFooter() {
        // the loading footer has nothing to bind
    }

    /**
     * Only the index one past the last result can be the loading row; this method never returns
     * VIEW_TYPE_PAGINATION.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == searchResults.size && showLoadingFooter) {
            VIEW_TYPE_LOADING
        } else VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM -> {
                val searchResult = searchResults[position]
                val itemHolder = holder as ItemViewHolder
                // The second line shows the IP address only when both it and the primary interface
                // are non-empty; otherwise it is hidden.
                itemHolder.binding.nameText.text = (searchResult.deviceName)
                val deviceDescription = getDeviceDescription(searchResult.attributes)
                itemHolder.binding.ipAddressText
                    .visibility = (if (!TextUtils.isEmpty(deviceDescription)) View.VISIBLE else View.GONE)
                itemHolder.binding.ipAddressText.text = (deviceDescription)
                var status: String? = ""
                val attributes = searchResult.attributes
                if (attributes != null) {
                    status = attributes.deviceState
                    // An "Idle" state is treated like a missing one, so the status line is hidden
                    // for quiet devices.
                    if (TextUtils.isEmpty(status) || status == "Idle") {
                        status = ""
                    }
                }
                itemHolder.binding.statusText
                    .visibility = (if (TextUtils.isEmpty(status)) View.GONE else View.VISIBLE)
                itemHolder.binding.statusText.text = (status)
                itemHolder.binding.selectImage
                    .visibility = (if (listener.isSelectMode()) View.VISIBLE else View.GONE)
                // Any commState other than "Down" or "Overdue", including null, shows the
                // connected icon.
                itemHolder.binding.stateImage.setImageResource(
                    if (searchResult.commState == "Down") R.mipmap.disconnected else if (searchResult.commState == "Overdue") R.mipmap.warning else R.mipmap.connected
                )
                itemHolder.itemView.setBackgroundResource(if (listener.isSelectMode() && searchResult.isSelected) R.color.selected else R.color.white)
                // A selected row shows the checked box whatever its state; only unselected "Down"
                // rows get the disabled box.
                itemHolder.binding.selectImage.setImageResource(
                    if (searchResult.isSelected) R.mipmap.checkbox_on else if (searchResult.commState == "Down") R.mipmap.checkbox_disabled else R.mipmap.checkbox_off
                )

                val context = itemHolder.itemView.context
                // The more button needs select mode off and at least one of reboot, shutdown or
                // connect to be both allowed by a session flag and listed in the device's
                // capabilities, matched against the lowercased resource string.
                val showMore = (!listener.isSelectMode() &&
                        ((SessionPrefs.getBoolean(holder.itemView.context, "per_dm_csf_reboot", false) &&
                                AppUtils.hasCapability(searchResult.deviceCap, context.getString(R.string.reboot)
                                    .lowercase(
                                        Locale.getDefault()
                                    )))
                                || (SessionPrefs.getBoolean(holder.itemView.context, "per_dm_csf_shutdown", false) &&
                                AppUtils.hasCapability(searchResult.deviceCap, context.getString(R.string.shutdown)
                                    .lowercase(
                                        Locale.getDefault()
                                    ))) ||
                                (SessionPrefs.getBoolean(context, "per_dm_csf_connect", false) &&
                                        AppUtils.hasCapability(searchResult.deviceCap, context.getString(R.string.connect)
                                            .lowercase(
                                                Locale.getDefault()
                                            ))))

                )
                itemHolder.binding.moreImage.visibility = if (showMore) View.VISIBLE else View.GONE
                // Image and enabled state are updated only when the button is visible; a hidden
                // button keeps whatever a previous bind left.
                if (itemHolder.binding.moreImage.visibility == View.VISIBLE) {
                    itemHolder.binding.moreImage.setImageResource(
                        if (searchResult.commState == "Down") R.mipmap.more_disabled else R.mipmap.more_black)
                    itemHolder.binding.moreImage.isEnabled=(searchResult.commState != "Down")
                }
                // Rebound on every bind so the click acts on the result currently shown in this
                // recycled holder.
                itemHolder.binding.moreImage
                    .setOnClickListener { view: View? -> onSelectClick(searchResult, view) }
            }
            VIEW_TYPE_PAGINATION -> {
                val paginationViewHolder = holder as PaginationViewHolder
                // Shown as a 1-based range: with page start 50, 50 loaded rows and 120 in total,
                // the text gets 51, 100 and 120.
                val pageNumber = listener.getPageStart() + 1
                val toIndex = listener.getPageStart() + searchResults.size
                val fullCount = listener.getTotalCount()
                val text = holder.itemView.context.getString(R.string.pagination_count)
                val txt = String.format(text, pageNumber, toIndex, fullCount)
                paginationViewHolder.binding.tvPaginationCount.text = txt
                // show nav button images
                if (toIndex >= PAGE_SIZE && toIndex <= fullCount) {
                    paginationViewHolder.binding.ibPaginationBp.setImageResource(R.mipmap.back_on)
                    paginationViewHolder.binding.ibPaginationFp.setImageResource(R.mipmap.firstpage_on)
                    paginationViewHolder.binding.ibPaginationFp.setOnClickListener(this)
                    paginationViewHolder.binding.ibPaginationBp.setOnClickListener(this)
                    paginationViewHolder.binding.ibPaginationLp.setOnClickListener(this)
                    paginationViewHolder.binding.ibPaginationNp.setOnClickListener(this)
                    paginationViewHolder.binding.ibPaginationLp.setImageResource(R.mipmap.lastpage_on)
                    paginationViewHolder.binding.ibPaginationNp.setImageResource(R.mipmap.next_on)
                }
                // disable some buttons at edges
                if (pageNumber == 1) {
                    paginationViewHolder.binding.ibPaginationFp.setOnClickListener(null)
                    paginationViewHolder.binding.ibPaginationBp.setOnClickListener(null)
                    paginationViewHolder.binding.ibPaginationFp.setImageResource(R.mipmap.firstpage_off)
                    paginationViewHolder.binding.ibPaginationBp.setImageResource(R.mipmap.back_off)
                }
                // On the last page, e.g. start 100 with 20 rows of 120, the range end equals the
                // total, so last and next are turned off.
                if (toIndex == fullCount) {
                    paginationViewHolder.binding.ibPaginationLp.setOnClickListener(null)
                    paginationViewHolder.binding.ibPaginationNp.setOnClickListener(null)
                    paginationViewHolder.binding.ibPaginationLp.setImageResource(R.mipmap.lastpage_off)
                    paginationViewHolder.binding.ibPaginationNp.setImageResource(R.mipmap.next_off)
                }
            }
            VIEW_TYPE_LOADING -> bindLoadingFooter()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: View?
        lateinit var viewHolder: RecyclerView.ViewHolder
        val layoutInflater = LayoutInflater.from(parent.context)
        when (viewType) {
            // Any view type not listed here leaves the lateinit holder unset, so the return would
            // throw.
            VIEW_TYPE_PAGINATION -> {
                val paginationBinding = ListItemPaginationBinding.inflate(layoutInflater)
                viewHolder = PaginationViewHolder(paginationBinding)
            }
            VIEW_TYPE_ITEM -> {
                val itemBinding = ConsoleManagerItemBinding.inflate(layoutInflater, parent, false)
                viewHolder = ItemViewHolder(itemBinding)
                // The position is read at click time rather than captured, so the listener set
                // once at creation stays correct after the holder is recycled.
                viewHolder.itemView.setOnClickListener { view: View ->
                    onItemClick(viewHolder, view)
                }
            }
            VIEW_TYPE_LOADING -> {
                binding = layoutInflater.inflate(R.layout.item_loading, parent, false)
                viewHolder = LoadingViewHolder(binding)
            }
        }
        return viewHolder
    }

    fun addResult(searchResult: SearchResult) {
        searchResults.add(searchResult)
    }

    fun getResult(position: Int): SearchResult {
        return searchResults[position]
    }

    val results: List<SearchResult> get() {
        return searchResults
    }

    override fun getItemCount(): Int {
        // extra row for the loading footer
        return if (showLoadingFooter && searchResults.size > 0 && listener.getTotalCount() > PAGE_SIZE) {
            searchResults.size + 1
        } else searchResults.size
    }


    private fun getDeviceDescription(attributes: Attributes?): String? {
        // Returns an empty string, not null, when either field is missing, which hides the address
        // line in onBindViewHolder.
        return if (TextUtils.isEmpty(attributes?.primaryInterface) || TextUtils.isEmpty(attributes?.ipAddress)) "" else attributes?.ipAddress
    }

    /**
     * Makes this row the only selection before telling the listener, so a following action targets
     * just this device.
     */
    private fun onSelectClick(searchResult: SearchResult, view: View?) {
        clearSelection()
        searchResult.isSelected=(true)
        listener.onSelectAll(true)
    }

    private fun onItemClick(holder: RecyclerView.ViewHolder, view: View) {
        //Get item by clicked position
        val searchResult = searchResults.getOrNull(holder.adapterPosition) ?: return
        listener.onResultClick(searchResult)
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_PAGINATION = 1
        private const val VIEW_TYPE_LOADING = 2
        /**
         * Also the threshold for the loading footer and for enabling the pagination buttons.
         */
        const val PAGE_SIZE: Int = 50
    }
}
