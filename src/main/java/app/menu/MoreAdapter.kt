/*
 * Shows the More menu as a list whose first row is a profile header and whose other rows are menu
 * entries. getItemViewType maps position 0 to type 100 and every other position to 200.
 * onCreateViewHolder inflates the profile binding for 100 and the menu binding otherwise.
 * onBindViewHolder then fills the holder according to its class. setItems replaces the whole list
 * and redraws every row.
 */
package app.menu

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemMoreBinding
import app.ui.binding.ListItemMoreProfileBinding
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.fragment.MoreFragment

/**
 * [RecyclerView.Adapter] that can display a [MoreFragment.MenuItem2]
 */

class MoreAdapter(private var items: List<MoreFragment.MenuItem2>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        if (holder is MoreHeaderViewHolder) {
            // The title of the item at position 0 is shown as the user name in the header.
            holder.binding.tvUser.setText(item.title)
        } else {
            (holder as MoreItemViewHolder).binding.content.setText(item.title)

            // The item's icon goes on the left and a chevron on the right; a 0 leaves that side
            // without a drawable.
            holder.binding.content.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, R.mipmap.cheveron_right, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder: RecyclerView.ViewHolder = if (viewType == 100) {

            val binding = ListItemMoreProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            MoreHeaderViewHolder(binding)
        } else {

            val binding = ListItemMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            MoreItemViewHolder(binding)
        }
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<MoreFragment.MenuItem2>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {

        super.getItemViewType(position)

        return when (position) {
            // For example, four items give the types 100, 200, 200 and 200, so only the first row
            // gets the header layout.
            0 -> 100
            else -> 200
        }
    }

    class MoreItemViewHolder(val binding: ListItemMoreBinding) : RecyclerView.ViewHolder(binding.root)

    class MoreHeaderViewHolder(val binding: ListItemMoreProfileBinding) :
        RecyclerView.ViewHolder(binding.root)


    fun getItem(position: Int): MoreFragment.MenuItem2 = items[position]
}
