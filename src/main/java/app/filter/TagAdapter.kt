/*
 * Shows tags as rounded, colour-filled labels in a RecyclerView, marks the one whose id matches
 * the view model's selected tag, and records a tap as the new selection. setItems keeps the full
 * list and submits it. The Filter narrows that kept list by a case-insensitive name match and
 * submits the result, and an empty query restores everything. Text and fill colours come from each
 * Tag's color and backgroundColor strings.
 */
package app.filter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.devicegroup.Tag
import app.ui.binding.ListItemTagBinding
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.garlafen.garbevo.R
import java.util.Locale

class TagAdapter constructor(private val viewModel: FilterViewModel) :
    ListAdapter<Tag, TagAdapter.TagViewHolder>(TagDiffCallback), Filterable {
    /**
     * Full unfiltered list that performFiltering always searches.
     */
    private var items = listOf<Tag>()

    fun setItems(items: List<Tag>) {
        this.items = items
        submitList(items)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.setItem(item)
        holder.binding.setSelected(
            viewModel.selectedTag.value?.id == item.id)
        holder.binding.executePendingBindings()
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // color and backgroundColor must be valid colour strings such as "#RRGGBB".
        holder.binding.label.setTextColor(Color.parseColor(item.color))


        // A new rounded shape drawable is made on each bind, with every corner set to the
        // tag_item_radius dimension. Its fill is set from backgroundColor after it is attached as
        // the label's background.
        val shapeModel = ShapeAppearanceModel()
            .toBuilder()
            .setAllCorners(
                CornerFamily.ROUNDED, holder.itemView.resources.getDimension(R.dimen.tag_item_radius)
            )
            .build()
        val backgroundDrawable = MaterialShapeDrawable(shapeModel)

        ViewCompat.setBackground(holder.binding.label, backgroundDrawable)
        backgroundDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor(item.backgroundColor)))

        // The tapped row is marked selected at once; other rows show the change from
        // viewModel.selectedTag only when rebound.
        holder.itemView.setOnClickListener {
            holder.binding.setSelected(true)
            viewModel.setSelectedTag(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val binding = ListItemTagBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TagViewHolder(
            binding
        )
    }

    override fun getFilter(): Filter {
        return filter
    }

    private val filter = object : Filter() {
        // Runs on a worker thread as Filter does. A null or empty query returns the whole list,
        // and a tag with a null name never matches a non-empty query.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val list = mutableListOf<Tag>()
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
            val result = results?.values
            // A result that is not a List, including a null one, leaves the shown list unchanged.
            if (result is List<*>) {
                submitList(result as List<Tag>)
            }
        }

    }

    class TagViewHolder constructor(val binding: ListItemTagBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Rows match by id, but contents count as the same only for the identical instance, so a new
     * Tag object with the same id is rebound.
     */
    companion object TagDiffCallback : DiffUtil.ItemCallback<Tag>() {
        override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return oldItem === newItem
        }
    }

}
