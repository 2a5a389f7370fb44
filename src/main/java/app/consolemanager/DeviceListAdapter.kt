/*
 * Shows a list of title strings as rows and reports the tapped row's string to an
 * ItemClickListener.
 */
package app.consolemanager

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConsoleManagerDetailItemBinding

class DeviceListAdapter(private val list: List<String>, private val mDetailListListener: ItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(item: String)
    }

    class ViewHolder(val binding: ConsoleManagerDetailItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.titleText.typeface = Typeface.DEFAULT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ConsoleManagerDetailItemBinding.inflate(inflater, parent, false)
        val holder = ViewHolder(binding)
        // The listener is attached once per holder and looks up the position at click time, so a
        // recycled holder reports its current row; getOrNull turns a NO_POSITION of -1 into an
        // early return.
        holder.itemView.setOnClickListener {
            val item = list.getOrNull(holder.bindingAdapterPosition) ?: return@setOnClickListener
            mDetailListListener.onItemClick(item)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below holds because onCreateViewHolder only ever creates this adapter's
        // ViewHolder.
        val item = list[position]
        (holder as ViewHolder).binding.titleText.text = item
    }
}
