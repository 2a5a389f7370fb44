/*
 * Shows Content items as list rows and keeps one selection in step with TemplateViewModel. Each
 * bind marks a row selected when its id matches the view model's selected item. A click marks the
 * row, redraws the whole list and passes the item to the view model.
 */
package app.templates

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.provisioning.model.Content
import app.ui.binding.ListItemTemplateBinding

class TemplateAdapter(private val viewModel: TemplateViewModel) :
    ListAdapter<Content, TemplateAdapter.TemplateViewHolder>(DiffCallback) {


    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = getItem(position)
        holder.binding.setItem(template)
        holder.binding.setSelected(
            viewModel.selected.value?.id == template.id)
        holder.binding.executePendingBindings()
        holder.itemView.setOnClickListener {
            holder.binding.setSelected(true)
            // Rebinding every row lets the previously selected row recompute its state from
            // viewModel.selected and clear itself.
            notifyDataSetChanged()
            viewModel.selectTemplate(template)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding: ListItemTemplateBinding = ListItemTemplateBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TemplateViewHolder(binding)
    }

    class TemplateViewHolder(val binding: ListItemTemplateBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object DiffCallback : DiffUtil.ItemCallback<Content>() {
        override fun areItemsTheSame(oldItem: Content, newItem: Content): Boolean =
            oldItem.id == newItem.id

        /**
         * This compares identity, not equality, so a new Content object with the same id always
         * counts as changed and is rebound.
         */
        override fun areContentsTheSame(oldItem: Content, newItem: Content): Boolean =
            oldItem === newItem
    }
}
