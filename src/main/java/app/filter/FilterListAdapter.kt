/*
 * Lists the filters being edited as cards with an editable value field, followed by one footer row
 * that offers ways to add filters. Edits in a card are written straight into the bound
 * DeviceFilter and followed by viewModel.checkFiltersValid. Removing a card or choosing a new
 * query type is passed to FilterViewModel. Both the card hint and the footer depend on
 * viewModel.unusedColumns: when it is empty, the footer's add layout is hidden and tapping a hint
 * shows a message instead of picking a filter.
 */
package app.filter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.devicegroup.DeviceFilter
import app.ui.binding.DeviceFilterCardBinding
import app.ui.binding.ListItemDeviceFilterFooterBinding
import app.ui.util.AppUtils
import app.ui.util.MessageHelper
import com.garlafen.garbevo.R

class FilterListAdapter constructor(private val viewModel: FilterViewModel) :
    ListAdapter<DeviceFilter, RecyclerView.ViewHolder>(FilterDiffCallback) {

    /**
     * Two filters are the same row only when both filterId and queryValue match; their contents
     * count as the same only for the identical instance.
     */
    companion object FilterDiffCallback : DiffUtil.ItemCallback<DeviceFilter>() {
        override fun areItemsTheSame(oldItem: DeviceFilter, newItem: DeviceFilter): Boolean {
            return oldItem.filterId == newItem.filterId && oldItem.queryValue == newItem.queryValue
        }

        override fun areContentsTheSame(oldItem: DeviceFilter, newItem: DeviceFilter): Boolean {
            return oldItem === newItem
        }
    }

    class CardViewHolder constructor(val binding: DeviceFilterCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /** The watcher added for the item bound now, removed when the holder is rebound. */
        var textWatcher: TextWatcher? = null
    }

    class FooterViewHolder constructor(
        val binding: ListItemDeviceFilterFooterBinding,
        private val viewModel: FilterViewModel
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are set once when the holder is created, because they only forward to the view
         * model and do not depend on the bound row.
         */
        init {
            binding.tvFilterDelete.setOnClickListener {
                viewModel.requestSelectSmartGroup()
            }

            binding.tvFilterIndex.setOnClickListener {
                viewModel.requestSelectDeviceGroup()
            }

            binding.tvFilterAll.setOnClickListener {
                viewModel.requestSelectTag()
            }

            binding.tvFooterTitle.setOnClickListener {
                viewModel.requestAddFilter()
            }
        }
    }

    enum class ViewType {
        CARD,
        FOOTER
    }

    // One extra row for the footer
    override fun getItemCount(): Int {
        return currentList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the footer. With two filters itemCount is 3, so positions 0 and 1
        // are cards and position 2 is the footer; with no filters only the footer shows.
        return if (position == itemCount - 1) ViewType.FOOTER.ordinal else ViewType.CARD.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CardViewHolder) {
            val item = getItem(position)
            // Numbering is 1-based, so position 0 reads "Filter 1".
            holder.binding.subtitleText.text = "Filter " + (position + 1)

            // The hint text becomes null when the filter has no queryType yet.
            holder.binding.hintText.text =
                item.queryType?.let {
                    AppUtils.getDisplayLabel(
                        it,
                        viewModel.resourceType.value
                    )
                }

            // The watcher from the previous bind is removed before setText, so setting this item's
            // value cannot run a watcher that writes into the previously bound filter.
            holder.textWatcher?.let { holder.binding.filterEmail.removeTextChangedListener(it) }
            holder.binding.filterEmail.setText(item.queryValue)

            holder.textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Only react to user edits, not to text set while binding
                    if (holder.binding.filterEmail.hasFocus()) {
                        // The bound filter is changed in place and the list is not resubmitted.
                        item.queryValue = s.toString()
                        item.queryDisplay = s.toString()
                        viewModel.checkFiltersValid()
                    }
                }
            }
            holder.binding.filterEmail.addTextChangedListener(holder.textWatcher)

            holder.binding.executePendingBindings()

            // The filter is removed through the view model, then the row is reported removed at
            // the holder's current position. NO_POSITION means the holder is no longer tied to a
            // row, so nothing is notified.
            holder.binding.titleText.setOnClickListener {
                viewModel.removeFilter(item)
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    notifyItemRemoved(currentPosition)
                }
            }
            // Holders are recycled, so both branches set the drawable and the click listener. The
            // chevron and the pending-filter action appear only while unused columns remain;
            // otherwise the drawable is cleared and a tap shows a message.
            if (viewModel.unusedColumns.isNotEmpty()) {
                holder.binding.hintText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.cheveron_right,
                    0
                )
                holder.binding.hintText.setOnClickListener {
                    viewModel.setPendingFilter(item)
                }
            } else {
                holder.binding.hintText.setOnClickListener {
                    val context: Context =
                        holder.binding.root.getContext()
                    MessageHelper.showSnackbarWithDuration(context, "No Available Filters", 0)
                }
                holder.binding.hintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else if (holder is FooterViewHolder) {
            val layout = holder.binding.layoutAddDevice
            // The add layout is shown only while at least one column is still unused.
            layout.visibility = if (viewModel.unusedColumns.isEmpty()) View.GONE else View.VISIBLE
            holder.binding.setViewModel(viewModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the FOOTER ordinal is inflated as a card.
        return if (viewType == ViewType.CARD.ordinal) {
            CardViewHolder(
                DeviceFilterCardBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        } else {
            if (viewType == ViewType.FOOTER.ordinal) {
                FooterViewHolder(
                    ListItemDeviceFilterFooterBinding.inflate(
                        inflater,
                        parent,
                        false
                    ),
                    viewModel
                )
            } else {
                CardViewHolder(
                    DeviceFilterCardBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
        }
    }
}
