/*
 * Shows a flat RecyclerView list of TelemetryItem rows and narrows it with a text search. Rows are
 * bound from displayItems, which starts as the full list and is replaced each time the filter
 * publishes; allItems keeps the full list that every search runs over. Items with children appear
 * as tappable rows that open TelemetryDetailsActivity, while leaf items show name, unit and value.
 * After each filter pass the owning fragment is told whether the result is empty.
 */
package qa

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.garlafen.csf.ui.consolemanager.telemetry.TelemetryDetailsActivity

import model.TelemetryItem
import telemetry.TelemetryDetailsFragment

import app.ui.binding.ListItemTelemetryDetailBinding

import java.util.ArrayList
import java.util.Locale

/**
 * Both lists below start as the same searchItemList reference; the fragment is only used to toggle
 * its empty view.
 */
class TelemetryItemAdapter(
    searchItemList: List<TelemetryItem>,
    private val telemetryDetailFragment: TelemetryDetailsFragment
) :
    RecyclerView.Adapter<TelemetryItemAdapter.BindingViewHolder>(),
    Filterable {
    private var displayItems: List<TelemetryItem> = searchItemList
    /**
     * Never reassigned, so clearing the query restores the full list and each new search starts
     * from it rather than from the previous result.
     */
    private val allItems: List<TelemetryItem> = searchItemList
    class BindingViewHolder(val binding: ListItemTelemetryDetailBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val curInfo = displayItems[position]
        var title: String?
        val subTitle: String?
        if (curInfo.children.isNullOrEmpty()) {
            title = curInfo.name
            // A non-empty unit is appended to the name, e.g. name "Voltage" and unit "V" give
            // "Voltage (V)".
            if (!TextUtils.isEmpty(curInfo.unit)) title =
                "$title (${curInfo.unit})"
            holder.binding.nextImage.visibility = View.GONE
            holder.binding.titleText.visibility = View.VISIBLE
            // A missing value becomes "-", which is non-empty, so a leaf row always keeps its
            // subtitle visible.
            subTitle = if (TextUtils.isEmpty(curInfo.value)) "-" else curInfo.value
            holder.itemView.isClickable = false
        } else {
            subTitle = curInfo.name
            title = ""
            holder.binding.nextImage.visibility = View.VISIBLE
            holder.itemView.isClickable = true
            holder.binding.titleText.visibility = View.GONE
            // The whole item, children included, travels as the "Status_Record" extra, so
            // TelemetryItem has to be a type an Intent can carry.
            holder.itemView.setOnClickListener {
                val intent = Intent(holder.itemView.context,TelemetryDetailsActivity::class.java)
                intent.putExtra("Status_Record",curInfo)
                holder.itemView.context.startActivity(intent)
            }
        }
        holder.binding.titleText.text = title
        holder.binding.subtitleText.text = subTitle
        holder.binding.subtitleText.visibility =
            if (TextUtils.isEmpty(subTitle)) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return BindingViewHolder(
            ListItemTelemetryDetailBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return displayItems.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                // An empty query hands back allItems itself; otherwise the query is lowercased
                // once, matching the lowercased fields compared in filterItems.
                val filteredResults: List<TelemetryItem> =
                    if (TextUtils.isEmpty(constraint)) allItems else filterItems(
                        constraint.toString().lowercase(
                            Locale.getDefault()
                        )
                    )
                val results = FilterResults()
                results.values = filteredResults
                return results
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // The cast holds because performFiltering stores a List<TelemetryItem> in both
                // branches.
                displayItems = results.values as List<TelemetryItem>
                // The fragment is updated on every pass, so a search with no hits shows its empty
                // view and a later match hides it again.
                telemetryDetailFragment.setEmptyViewVisible(displayItems.isEmpty())
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Results keep the order of allItems, and an item is added at most once because the value
     * check sits in the else branch.
     */
    private fun filterItems(filterPattern: String): List<TelemetryItem> {
        val filteredItems: MutableList<TelemetryItem> = ArrayList()
        for (item in allItems) {
            // An item is kept when its description, name or unit contains the pattern. Failing
            // that, a non-empty value can also match. All four are lowercased before comparing.
            if (item.description?.lowercase(Locale.getDefault())?.contains(filterPattern) == true || item.name?.lowercase(
                    Locale.getDefault()
                )?.contains(filterPattern) == true || item.unit?.lowercase(Locale.getDefault())?.contains(filterPattern) == true
            ) {
                filteredItems.add(item)
            } else if (!TextUtils.isEmpty(item.value)) {
                if (item.value?.lowercase(Locale.getDefault())?.contains(filterPattern) == true) {
                    filteredItems.add(item)
                }
            }
        }
        return filteredItems
    }

}
