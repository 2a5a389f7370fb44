/*
 * Shows a log's header as labelled rows: each string in the submitted list is a value, and its
 * position in the list picks the label shown beside it. ListAdapter diffs each newly submitted
 * list with the shared HeaderDiffCallback. onCreateViewHolder inflates a power-outlet detail row
 * binding, and onBindViewHolder reuses its two text views for the label and the value.
 */
package app.logs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPowerOutletDetailBinding
import com.garlafen.garbevo.R

/**
 * Adapter for the key/value rows of a log's header
 * */
class LogHeaderAdapter : ListAdapter<String, LogHeaderAdapter.HeaderViewHolder>(diffCallback) {
    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val item = getItem(position)
        // Labels depend only on position, so values must arrive in the order timestamp, status,
        // serial number, template, method; for example, position 2 gets the serial-number label.
        // Any row at position 5 or later gets a null key and so shows no label.
        val key = when (position) {
            0 -> holder.itemView.resources.getString(R.string.log_timestamp)
            1 -> holder.itemView.resources.getString(R.string.log_status)
            2 -> holder.itemView.resources.getString(R.string.log_serial_number)
            3 -> holder.itemView.resources.getString(R.string.log_template)
            4 -> holder.itemView.resources.getString(R.string.log_method)
            else -> null
        }
        holder.binding.outletNameText.text = key
        holder.binding.outletStateText.text = item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val binding = ListItemPowerOutletDetailBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return HeaderViewHolder(binding)
    }

    class HeaderViewHolder(val binding: ListItemPowerOutletDetailBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Two rows are the same item when their strings are equal, but they have the same contents
     * only when they are the same String instance.
     */
    class HeaderDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem === newItem
        }
    }

    companion object {
        val diffCallback = HeaderDiffCallback()
    }
}
