package app.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.devicegroup.Folder
import app.ui.binding.DeviceGroupItemBinding
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.multilevelview.MultiLevelRecyclerView
import nestedlist.NestedListAdapter

class FolderTreeAdapter(private val viewModel: FilterViewModel, rvDeviceGroups: MultiLevelRecyclerView) :
    NestedListAdapter() {

    // Recyclerview for getting handling to collapse the sub items for a group
    private val recyclerView: MultiLevelRecyclerView

    init {
        this.recyclerView = rvDeviceGroups
    }

    // bind the views to the data for every sub items of a group
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the current item list returns without binding, so the holder keeps
        // whatever it showed before.
        if (position >= getItems().size) return
        if (holder is FolderViewHolder) {
            val item = getItemAt(position) as Folder
            // Nested folders are indented by level: if the dimension resolves to 48 px, level 2
            // gets a 96 px start margin, and a top-level folder none.
            val layoutParams = holder.binding.selectImage.layoutParams
            val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            val dp = holder.itemView.context.resources.getDimension(R.dimen.activity_horizontal_margin_24)
            marginLayoutParams.marginStart = dp.toInt() * item.level
            holder.binding.selectImage.layoutParams = marginLayoutParams
            holder.binding.setDeviceGroup(item)
            // The arrow points up (-180°) for expanded folders and down (0°) for collapsed ones.
            holder.binding.selectImage.animate().rotation(if (item.isExpanded) -180f else 0F).start()

            // The check mark shows only for the folder whose folderId matches the selected group;
            // with no selection it stays hidden.
            holder.binding.expandImage.visibility =
                if (viewModel.selectedGroup.value?.folderId == item.folderId) View.VISIBLE else View.GONE
            holder.binding.expandImage.setImageResource(R.drawable.ic_baseline_check_24)

            // Each tap shows this row's check at once, then tells the view model; other rows
            // update only when rebound.
            holder.binding.groupName.setOnClickListener {
            	holder.binding.expandImage.visibility= View.VISIBLE
            	viewModel.setSelectedGroup(item)
            }

            holder.itemView.setOnClickListener {
            	holder.binding.expandImage.visibility= View.VISIBLE
            	viewModel.setSelectedGroup(item)
            }

            holder.binding.selectImage.setOnClickListener {
                recyclerView.toggleItemsGroup(holder.bindingAdapterPosition)
                // The arrow is set after toggleItemsGroup runs, so it reads the expanded state that call left
                // behind.
                holder.binding.selectImage.animate().rotation(if ((getItems()[holder.bindingAdapterPosition]).isExpanded) -180F else 0F).start()
            }

            holder.binding.expandImage.setOnClickListener {
                holder.binding.expandImage.visibility= View.VISIBLE
                viewModel.setSelectedGroup(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val deviceGroupItemBinding = DeviceGroupItemBinding.inflate(inflater, parent, false)
        return FolderViewHolder(deviceGroupItemBinding)
    }

    class FolderViewHolder(val binding: DeviceGroupItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
