/*
 * Shows telemetry as expandable sections: each TelemetryGroup is a group row titled by its value,
 * and its children are the rows beneath it. displayItems drives counts, ids and binding and is
 * swapped out by the filter, while allItems holds the full list that every search runs over.
 * Incoming MQTT messages carry key/value pairs that are written into matching records of
 * displayItems, walking nested children recursively, and the list is refreshed on each match.
 * Child rows that have children of their own open TelemetryDetailsActivity; the others show name,
 * unit and value.
 */
package qa

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import com.garlafen.garbevo.R
import com.garlafen.csf.ui.consolemanager.telemetry.TelemetryActivity
import com.garlafen.csf.ui.consolemanager.telemetry.TelemetryDetailsActivity
import com.garlafen.csf.ui.custom.CustomFontTextView
import com.garlafen.csf.util.ExpandableItemIndicator

import org.eclipse.paho.client.mqttv3.MqttMessage

import org.json.JSONException
import org.json.JSONObject

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder

import model.TelemetryGroup
import model.TelemetryItem

import java.util.ArrayList
import java.util.Locale

/**
 * mContext is used for inflating group rows, starting activities, reading colours and reporting
 * empty results, so it must be the hosting TelemetryActivity.
 */
class TelemetrySectionAdapter(private val mContext: Context, mSearchListItems: List<TelemetryGroup>) : AbstractExpandableItemAdapter<TelemetrySectionAdapter.SectionViewHolder, TelemetrySectionAdapter.ItemViewHolder>(),  Filterable {
    private var displayItems: List<TelemetryGroup> = mSearchListItems
    /**
     * Never reassigned, so an empty query restores every group and each search starts from the
     * full list.
     */
    private val allItems: List<TelemetryGroup> = mSearchListItems

    // The payload carries a "dgm" array of key/value pairs that update matching records
    fun handleMqttMessage(mqttMessage: MqttMessage) {
        try {
            // The payload bytes are decoded with the platform default charset before being parsed
            // as JSON.
            val json = String(mqttMessage.payload)
            val jsonObject = JSONObject(json)
            // optJSONArray gives null when "dgm" is missing or not an array, so such a message is
            // ignored rather than failing.
            val dgmArray = jsonObject.optJSONArray("dgm")
            if (dgmArray != null && dgmArray.length() > 0) {
                for (i in 0 until dgmArray.length()) {
                    val dgmObject = dgmArray.optJSONObject(i)
                    if (dgmObject != null) {
                        // optString yields an empty string for a missing field, so entries lacking
                        // either key or value are skipped by the check below.
                        val key = dgmObject.optString("key")
                        val value = dgmObject.optString("value")
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            // Matches are looked up in displayItems, so only groups currently
                            // shown receive the value.
                            applyValueToMatches(key, value, displayItems)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // A payload that is not valid JSON is logged and dropped; entries applied before the
            // failure keep their new values.
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyValueToMatches(key: String, value: String, list: List<TelemetryGroup>) {
        // A group with a children list is never matched on its own key; only groups without
        // children are compared directly.
        for (k in list) {
            if (k.children != null) {
                applyValueToNested(key, value, k.children)
            } else {
                // Every matching record is updated, not just the first, and each match triggers
                // its own full refresh.
                if (k.key == key) {
                    k.value = value
                    notifyDataSetChanged()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyValueToNested(key: String, value: String, list: List<TelemetryItem?>?) {
        if (list != null) {
            for (k in list) {
                // Any item holding a children list is treated as a branch and descended into, even
                // when that list is empty, so only items with null children can take a value.
                if (k?.children != null) {
                    applyValueToNested(key, value, k?.children)
                } else {
                    if (k != null && k.key == key) {
                        k.value = value
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Holds the views of a group row; the views are looked up once here and reused when the row is
     * rebound.
     */
    class SectionViewHolder(view: View) : AbstractExpandableItemViewHolder(view) {
        val sectionTitle: CustomFontTextView
        val expandIndicator: ExpandableItemIndicator
        val dividerTop: View
        private val dividerBottom: View

        init {
            sectionTitle = view.findViewById<View>(R.id.tv_section) as CustomFontTextView
            expandIndicator = view.findViewById<View>(R.id.indicator) as ExpandableItemIndicator
            dividerTop = view.findViewById(R.id.divider_top)
            dividerBottom = view.findViewById(R.id.divider_bottom)
        }
    }

    inner class ItemViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        val nextIcon: ImageView = itemView.findViewById(R.id.img_next)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val subTitle: TextView = itemView.findViewById(R.id.tv_sub_title)
    }

    override fun getChildCount(groupPosition: Int): Int {
        // A group with null children reports zero rows, which also keeps onBindChildViewHolder
        // from being asked for them.
        return if (displayItems[groupPosition].children != null) displayItems[groupPosition].children?.size ?: 0 else 0
    }

    override fun getGroupCount(): Int {
        return displayItems.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, childViewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.telemetry_item_layout, parent, false)
        return ItemViewHolder(v)
    }

    /**
     * Returning true lets a tap anywhere on any group row expand or collapse it, whatever the
     * touch coordinates.
     */
    override fun onCheckCanExpandOrCollapseGroup(holder:SectionViewHolder,groupPosition: Int, x: Int, y: Int,  expand:Boolean): Boolean {
        return true
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val v = inflater.inflate(R.layout.list_item_properties_section, parent, false)
        return SectionViewHolder(v)
    }

    override fun onBindChildViewHolder(holder: ItemViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        // A group without children has no rows to bind, so binding stops here.
        val children = displayItems[groupPosition].children ?: return
        val curInfo = children[childPosition]
        val subTitle: String?
        var title: String?
        if (curInfo?.children != null &&curInfo.children!!.isNotEmpty()) {
            subTitle = curInfo.name
            holder.nextIcon.visibility = View.VISIBLE
            holder.title.visibility = View.GONE
            title = ""
            holder.itemView.isClickable = true
            holder.itemView.setOnClickListener {
                val intent = Intent(mContext, TelemetryDetailsActivity::class.java)
                intent.putExtra("Status_Record",curInfo)
                mContext.startActivity(intent)
            }

        } else {
            title = curInfo?.name
            // A unit is appended in brackets, e.g. "Speed" with "km/h" becomes "Speed (km/h)".
            if (!TextUtils.isEmpty(curInfo?.unit)) title += " (" + curInfo?.unit + ")"
            holder.nextIcon.visibility = View.GONE
            holder.title.visibility = View.VISIBLE
            // A missing value shows as "-", keeping the subtitle of a leaf row visible.
            subTitle = if (TextUtils.isEmpty(curInfo?.value)) "-" else curInfo?.value
            holder.itemView.isClickable = false
        }
        holder.title.text = title
        holder.subTitle.text = subTitle
        holder.subTitle.visibility = if (TextUtils.isEmpty(subTitle)) View.GONE else View.VISIBLE
    }

    override fun onBindGroupViewHolder(holder: SectionViewHolder, groupPosition: Int, viewType: Int) {
        holder.itemView.isClickable = true
        // The section heading comes from the group's value field, not its name.
        holder.sectionTitle.text = displayItems[groupPosition].value
        val expandState = holder.expandState
        // Background, text colour and indicator are changed only while the expand state reports
        // isUpdated. Otherwise they keep whatever the holder already shows.
        if (expandState.isUpdated) {
            val res: Resources = mContext.resources
            holder.itemView
                .setBackgroundResource(
                    if (expandState.isExpanded) R.color.selected else R.color.white
                )
            holder.sectionTitle.setTextColor(
                if (expandState.isExpanded)
                    res.getColor(R.color.color2, mContext.theme)
                else
                    res.getColor(R.color.colorAccent, mContext.theme)
            )
            holder.expandIndicator.setExpanded(expandState.isExpanded, false)
        }

        // Top divider shown when expanded and for every section but the first
        if (expandState.isExpanded) {
            holder.dividerTop.visibility = View.VISIBLE
        } else {
            // Collapsed, the first section has no top divider and every later one does, e.g. group
            // 0 hides it and group 1 shows it.
            holder.dividerTop.visibility = if (groupPosition == 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Ids are the group position, so they stay the same for a position even after filtering
     * changes which group sits there.
     */
    override fun getGroupId(position: Int): Long {
        return position.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Group 0 uses the child position as id; other groups multiply, e.g. group 2, child 3
        // gives 6.
        return if (groupPosition == 0) childPosition.toLong() else (groupPosition * childPosition).toLong()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val results = FilterResults()
                // An empty query returns allItems itself; otherwise matching runs against a query
                // lowercased with the default locale.
                val items: List<TelemetryGroup> = if (TextUtils.isEmpty(constraint)) allItems else filterItems(constraint.toString().lowercase(Locale.getDefault()))
                results.values = items
                return results
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                displayItems = results.values as List<TelemetryGroup>
                (mContext as TelemetryActivity).setEmptyViewVisible(displayItems.isEmpty())
                notifyDataSetChanged()
            }
        }
    }

    private fun filterItems(text: String): List<TelemetryGroup> {
        val currentList: MutableList<TelemetryGroup> = ArrayList()
        // A group is kept whole, with all its children, when its value or any one child's name or
        // value contains the text; children are not filtered individually.
        for (key in allItems) {
            if (key.value?.lowercase(Locale.getDefault())?.contains(text) == true) {
                currentList.add(key)
            }
            else  if (key.children != null) {
                // The break after an add stops scanning further children, so a group appears at
                // most once in the result.
                for (item in key.children!!) {
                    if (item?.name?.lowercase(Locale.getDefault())?.contains(text) == true) {
                        currentList.add(key)
                        break
                    }
                    // Values are only compared when non-empty, e.g. query "temp" matches a child
                    // named "Temperature" even if its value is blank.
                    if(!TextUtils.isEmpty(item?.value)){
                        if (item?.value?.lowercase(Locale.getDefault())?.contains(text) == true) {
                            currentList.add(key)
                            break
                        }
                    }
                }
            }
        }
        return currentList
    }

    init {
        // Stable ids, which the expandable item manager needs, are switched on when the adapter
        // is built, before any binding.
        setHasStableIds(true)
    }
}
