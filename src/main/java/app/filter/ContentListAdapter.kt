/*
 * Shows each DeviceFilter as a removable chip whose text is its query type's display label, then a
 * colon, then its query display value. Tapping the chip's remove icon reports that filter to the
 * ContentSelectListener. ListAdapter compares submitted lists with the companion callback to
 * decide which rows change.
 */
package app.filter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.devicegroup.DeviceFilter
import app.ui.binding.DeviceFilterChipBinding
import app.ui.util.AppUtils

class ContentListAdapter(
	private val listener: ContentSelectListener,
	private val highlighter: FilterViewModel.ResourceType?
) :
	ListAdapter<DeviceFilter, ContentListAdapter.ContentViewHolder>(ContentListAdapter.ContentDiffCallback) {

	companion object ContentDiffCallback : DiffUtil.ItemCallback<DeviceFilter>() {
		/**
		 * Rows with the same filterId count as the same item, so a changed filter keeps its row.
		 */
		override fun areItemsTheSame(oldItem: DeviceFilter, newItem: DeviceFilter): Boolean {
			return oldItem.filterId == newItem.filterId
		}

		override fun areContentsTheSame(oldItem: DeviceFilter, newItem: DeviceFilter): Boolean {
			// Identity check: a new instance with equal fields still counts as changed, so its row
			// is rebound.
			return (oldItem === newItem)
		}
	}

	@SuppressLint("NotifyDataSetChanged")
	override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
		val content = getItem(position)
		// When queryType is null, the let gives null and the string template prints "null" before
		// the colon.
		holder.binding.tvChip.text = "${content.queryType?.let {
			AppUtils.getDisplayLabel(
				queryString = it,
				resourceType = highlighter)
		}}: ${content.queryDisplay}"

		holder.binding.imgChipRemove.setOnClickListener {
			// Every row is rebound before the listener runs; the annotation only silences the lint
			// warning about this call.
			notifyDataSetChanged()
			listener.onItemSelected(content)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		val binding = DeviceFilterChipBinding.inflate(inflater, parent, false)
		return ContentViewHolder(binding)
	}


	interface ContentSelectListener {
		fun onItemSelected(content: DeviceFilter)
	}

	class ContentViewHolder(val binding: DeviceFilterChipBinding) :
		RecyclerView.ViewHolder(binding.root)
}
