package app.templates

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.h_2
import androidx.recyclerview.widget.n_2
import app.provisioning.model.Content
import app.ui.binding.ListItemTemplateBinding

class TemplateAdapter(private val viewModel: TemplateViewModel) :
    n_2<Content, TemplateAdapter.TemplateViewHolder>(DiffCallback) {


    @SuppressLint("NotifyDataSetChanged")
    override fun Y(holder: TemplateViewHolder, position: Int) {
        val template = k0(position)
        holder.binding.item = template
        // A row shows as selected when its id matches the view model's selected template, so the
        // highlight survives rebinding.
        holder.binding.selected =
            viewModel.selected.e()?.id == template.id
        holder.binding.m()
        holder.a.setOnClickListener {
            holder.binding.selected = true
            N()
            viewModel.selectTemplate(template)
        }
    }

    override fun a0(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding: ListItemTemplateBinding = ListItemTemplateBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TemplateViewHolder(binding)
    }

    class TemplateViewHolder(val binding: ListItemTemplateBinding) :
        RecyclerView.e0_2(binding.o())

    companion object DiffCallback : h_2.f_2<Content>() {
        /**
         * Items with the same id count as the same row.
         */
        override fun a(oldItem: Content, newItem: Content): Boolean =
            oldItem.id == newItem.id

        /**
         * Contents count as unchanged only for the identical instance, so a new object with the
         * same id is always rebound.
         */
        override fun b(oldItem: Content, newItem: Content): Boolean =
            oldItem === newItem
    }
}
