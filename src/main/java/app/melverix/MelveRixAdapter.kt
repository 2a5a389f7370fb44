/*
 * Shows a list of SearchResult device rows, optionally followed by one pagination footer row. The
 * rows come from melveRixList, which the caller passes in and which addDevices, clearDevices and
 * updateDevice change in place before notifying the RecyclerView. The footer reads offset and
 * totalCount from the fragment to build its range text and decide which buttons are active. Footer
 * button clicks come back through onClick and call the fragment's page navigation methods.
 * getItemCount adds the footer slot only when showPagination is set, the list is not empty and
 * totalCount is above 10, and getItemViewType marks the position just after the last row as that
 * footer.
 */
package app.melverix

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.model.SearchResult
import app.ui.binding.ListItemPaginationBinding
import app.ui.binding.ManagedDeviceItemBinding
import com.garlafen.garbevo.R

/**
 * The constructor keeps a reference to melveRixList and does not copy it, so changes made through
 * getDevices alter what is shown, but they only appear after a notify call.
 */
class MelveRixAdapter(
    private val melveRixList: ArrayList<SearchResult>,
    private val fragment: MelveRixFragment,
    private var showPagination: Boolean
) : RecyclerView.Adapter<ViewHolder>(), OnClickListener {
    /**
     * While false, every row hides the selection icon whatever its isSelected value is; nothing in
     * this class sets it to true.
     */
    private var showCheckboxes = false

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM -> {
                // The cast holds because onCreateViewHolder builds a ChildDeviceViewHolder for
                // VIEW_TYPE_ITEM.
                val childDeviceViewHolder = viewHolder as ChildDeviceViewHolder
                val childDevice = melveRixList[position]

                //Image set
                val resId =
                    if (childDevice.isSelected) R.mipmap.checkbox_on else R.mipmap.checkbox_off
                childDeviceViewHolder.binding.selectIcon.setImageResource(resId)
                childDeviceViewHolder.binding.selectIcon.visibility = if (showCheckboxes) View.VISIBLE else View.GONE

                //Status Set
                childDeviceViewHolder.binding.statusText.text = if (
                    !TextUtils.isEmpty(childDevice.status) && childDevice.status == "Connected") {
                    childDeviceViewHolder.itemView.resources.getString(R.string.on)
                } else {
                    childDeviceViewHolder.itemView.resources.getString(R.string.off)
                }


                //State Set
                val iconID: Int = if (!TextUtils.isEmpty(childDevice.status)) {
                    when {
                        childDevice.status == "Disconnected" -> {
                            R.mipmap.disconnected
                        }
                        childDevice.status == "Overdue" -> {
                            R.mipmap.warning
                        }
                        else -> {
                            R.mipmap.connected
                        }
                    }
                } else {
                    0
                }
                // Each bind sets the text, icon and visibility again, because a recycled holder
                // still carries whatever the previous row set.
                childDeviceViewHolder.binding.stateText.text = ""
                childDeviceViewHolder.binding.stateText.setCompoundDrawablesWithIntrinsicBounds(iconID, 0, 0, 0)

                // Name
                childDeviceViewHolder.binding.nameText.text = if (!TextUtils.isEmpty(childDevice.deviceName)) {
                    childDevice.deviceName
                } else {
                    "-"
                }

                childDeviceViewHolder.binding.actionText.visibility = View.GONE
            }

            VIEW_TYPE_PAGINATION -> {
                val paginationViewHolder = viewHolder as PaginationViewHolder
                // Offset is zero-based. For example, offset 10 with 10 rows and total 25 shows 11
                // to 20 of 25.
                val startPage: Int = fragment.offset + 1
                val endPage: Int = fragment.offset + melveRixList.size
                val total: Int = fragment.totalCount
                // The pagination_count format receives start, end and total in that order.
                val text = String.format(
                    paginationViewHolder
                        .itemView
                        .context
                        .getString(R.string.pagination_count), startPage, endPage, total
                )
                paginationViewHolder.binding.tvPaginationCount.text = text
                // Enables all four buttons first; the two checks below then switch off the ones
                // that do not apply. For example, offset 0, 10 rows and total 25 gives endPage
                // 10, so all are enabled, then startPage 1 disables first and back. The later
                // checks must stay after this block, or their cleared listeners would be
                // overwritten.
                if (endPage >= 10 && endPage <= total) {
                    paginationViewHolder.binding.ibPaginationBp.setImageResource(R.mipmap.back_on)
                    paginationViewHolder.binding.ibPaginationFp.setImageResource(R.mipmap.firstpage_on)

                    paginationViewHolder.binding.ibPaginationFp.setOnClickListener(this)
                    paginationViewHolder.binding.ibPaginationBp.setOnClickListener(this)
                    paginationViewHolder.binding.ibPaginationLp.setOnClickListener(this)
                    paginationViewHolder.binding.ibPaginationNp.setOnClickListener(this)

                    paginationViewHolder.binding.ibPaginationLp.setImageResource(R.mipmap.lastpage_on)
                    paginationViewHolder.binding.ibPaginationNp.setImageResource(R.mipmap.next_on)
                }

                if (startPage == 1) {
                    paginationViewHolder.binding.ibPaginationFp.setOnClickListener(null)
                    paginationViewHolder.binding.ibPaginationBp.setOnClickListener(null)
                    paginationViewHolder.binding.ibPaginationFp.setImageResource(R.mipmap.firstpage_off)
                    paginationViewHolder.binding.ibPaginationBp.setImageResource(R.mipmap.back_off)
                }
                // For example, offset 20, 5 rows and total 25 give endPage 25, so last and next
                // are disabled while first and back stay enabled.
                if (endPage == total) {
                    paginationViewHolder.binding.ibPaginationLp.setOnClickListener(null)
                    paginationViewHolder.binding.ibPaginationNp.setOnClickListener(null)
                    paginationViewHolder.binding.ibPaginationLp.setImageResource(R.mipmap.lastpage_off)
                    paginationViewHolder.binding.ibPaginationNp.setImageResource(R.mipmap.next_off)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Item rows are inflated with the parent and attachToRoot false. The footer is inflated
     * without a parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        lateinit var viewHolder: ViewHolder
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                viewHolder = createChildViewHolder(inflater, parent)
            }

            VIEW_TYPE_PAGINATION -> {
                viewHolder = PaginationViewHolder(
                    ListItemPaginationBinding.inflate(inflater)
                )
            }
            else -> {
            }
        }
        return viewHolder
    }

    /**
     * Appends to the rows already held rather than replacing them, so showing a new page in place
     * of the old one needs clearDevices first. The whole list is then redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addDevices(childDeviceList: List<SearchResult>, showPagination: Boolean) {
        this.showPagination = showPagination
        melveRixList.addAll(childDeviceList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearDevices() {
        this.showPagination = false
        melveRixList.clear()
        notifyDataSetChanged()
    }

    /**
     * A row matches only when both deviceIds are non-empty and equal. Each matching row is
     * replaced and redrawn with the old item as the change payload. When no row matches, nothing
     * happens and the result is not added.
     */
    fun updateDevice(searchResult: SearchResult) {
        for (oldChildDevice in melveRixList) {
            if (!TextUtils.isEmpty(oldChildDevice.deviceId) && !TextUtils.isEmpty(searchResult.deviceId) && oldChildDevice.deviceId?.let { it1 ->
                    searchResult.deviceId?.equals(
                        it1
                    )
                } == true) {
                val position = melveRixList.indexOf(oldChildDevice)
                melveRixList[position] = searchResult
                notifyItemChanged(position, oldChildDevice)
            }
        }
    }

    /**
     * The four footer button ids map to first, next, last and back. The last-page button calls
     * jumpToPageStart.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ib_pagination_fp -> fragment.reloadFirstPage()
            R.id.ib_pagination_np -> fragment.loadNextPage()
            R.id.ib_pagination_lp -> fragment.jumpToPageStart()
            R.id.ib_pagination_bp -> fragment.loadPreviousPage()
            else -> {
            }
        }
    }

    /**
     * For example, 10 rows with showPagination true and totalCount 25 give 11 items, the last
     * being the footer. The same rows with totalCount 10 give 10 items and no footer.
     */
    override fun getItemCount(): Int {
        val dataCount = melveRixList.size
        var totalItemCount = dataCount
        if (showPagination && dataCount > 0 && fragment.totalCount > 10) {
            totalItemCount = dataCount + 1
        }
        return totalItemCount
    }

    /**
     * The footer position is one past the last data row, so every index below melveRixList.size is
     * a device row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == melveRixList.size && showPagination) {
            VIEW_TYPE_PAGINATION
        } else {
            VIEW_TYPE_ITEM
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    fun getDevices(): ArrayList<SearchResult> {
        return melveRixList
    }

    /**
     * The position must be a data row index; the footer's position is outside the list and makes
     * ArrayList throw IndexOutOfBoundsException.
     */
    fun getDevice(position: Int): SearchResult {
        return melveRixList[position]
    }

    private fun createChildViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ViewHolder {
        val binding = ManagedDeviceItemBinding.inflate(
            inflater, parent, false
        )
        return ChildDeviceViewHolder(binding)
    }

    class PaginationViewHolder(val binding: ListItemPaginationBinding) : ViewHolder(binding.root)

    class ChildDeviceViewHolder(val binding: ManagedDeviceItemBinding) : ViewHolder(binding.root)

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_PAGINATION = 1
    }


}
