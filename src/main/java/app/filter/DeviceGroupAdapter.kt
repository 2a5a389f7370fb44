/*
 * Shows device groups in a RecyclerView list, marks the one whose id matches the view model's
 * selected search, and records a tap as the new selection. setItems keeps the full list and
 * submits it. The Filter narrows that kept list by a case-insensitive name match and submits the
 * result, so an empty query brings the whole list back. Selection is written to FilterViewModel
 * and read back on each bind.
 */
package app.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.devicegroup.DeviceGroup
import app.ui.binding.SmartGroupItemBinding
import java.util.Locale

class DeviceGroupAdapter(private val viewModel: FilterViewModel) :
    ListAdapter<DeviceGroup, DeviceGroupAdapter.GroupViewHolder>(GroupDiffCallback), Filterable {

    /**
     * Full unfiltered list that performFiltering always searches, never the list currently shown.
     */
    private var items = listOf<DeviceGroup>()

    fun setItems(items: List<DeviceGroup>) {
        this.items = items
        submitList(items)
    }

    class GroupViewHolder(
        val binding: SmartGroupItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.setItem(item)
        holder.binding.setSelected(
            viewModel.selectedSearch.value?.id == item.id)
        holder.binding.executePendingBindings()
        /**
         * The tapped row is marked selected at once; other rows show the new selection from
         * viewModel.selectedSearch only when they are bound again.
         */
        holder.itemView.setOnClickListener {
            holder.binding.setSelected(true)
            viewModel.setSelectedSearch(item)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = SmartGroupItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GroupViewHolder(
            binding
        )
    }

    override fun getFilter(): Filter {
        return filter
    }

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val list = mutableListOf<DeviceGroup>()

            // A null or empty query keeps every item. Otherwise both sides are lowercased in the
            // default locale, so "lab" matches "Lab A", and a group with a null name never
            // matches.
            if (constraint?.isNotEmpty() == true) {
                list.addAll(items.filter {
                    it.name?.lowercase(Locale.getDefault())?.contains(
                        constraint.toString().lowercase(
                            Locale.getDefault()
                        )
                    ) == true
                })
            } else {
                list.addAll(items)
            }

            return FilterResults().also { it.values = list }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val filteredList =
                results?.values as List<DeviceGroup>
            submitList(filteredList)
        }

    }

    /**
     * Rows are matched by id, but contents count as the same only for the identical instance, so a
     * new object with the same id is rebound.
     */
    companion object GroupDiffCallback : DiffUtil.ItemCallback<DeviceGroup>() {
        override fun areItemsTheSame(
            oldItem: DeviceGroup,
            newItem: DeviceGroup
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: DeviceGroup,
            newItem: DeviceGroup
        ): Boolean {
            return oldItem === newItem
        }
    }

}
