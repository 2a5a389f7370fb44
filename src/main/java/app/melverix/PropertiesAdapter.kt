/*
 * Binds a list of PropertyGroup sections, each holding labelled entries, to an expandable
 * RecyclerView through the advrecyclerview expandable adapter base. Groups render as section
 * headers whose colours, indicator and top divider follow their expand state. Children render
 * label/value rows, and the status row is turned into a connection icon with text. Stable ids come
 * from each group's and child's stableId, and setData swaps in a new list and rebinds everything.
 */
package app.melverix

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.custom.CustomFontTextView
import com.garlafen.csf.util.ExpandableItemIndicator
import app.properties.PropertyGroup
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder

/**
 * The list is held by reference and replaced only through setData.
 */
class PropertiesAdapter(private val context: Context, private var data: ArrayList<PropertyGroup>) :
    AbstractExpandableItemAdapter<PropertiesAdapter.SectionViewHolder, PropertiesAdapter.ItemViewHolder>() {


    init {
        // The expandable base tracks groups and children by these ids, which getGroupId and
        // getChildId read from each item's stableId.
        setHasStableIds(true)
    }

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        return data[groupPosition].children.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return data[groupPosition].stableId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return data[groupPosition].children[childPosition].stableId
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.list_item_properties_section,
                parent,
                false
            )
        )
    }

    override fun onCheckCanExpandOrCollapseGroup(
        holder: SectionViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean
    ): Boolean {
        // A group toggles only when its header view is enabled and clickable;
        // onBindGroupViewHolder sets clickable on every bind.
        return holder.itemView.isEnabled && holder.itemView.isClickable
    }

    override fun onBindGroupViewHolder(
        holder: SectionViewHolder,
        groupPosition: Int,
        viewType: Int
    ) {
        holder.itemView.isClickable = true
        holder.sectionTitle.text = data[groupPosition].title
        val expandState = holder.expandState
        // Colours and indicator are applied only when the library flags the expand state as
        // updated. Expanded gives the selected background with color2 text, collapsed gives white
        // with colorAccent, and the indicator is set without animation.
        if (expandState.isUpdated) {
            holder.itemView.setBackgroundResource(if (expandState.isExpanded) R.color.selected else R.color.white)
            holder.sectionTitle.setTextColor(
                if (expandState.isExpanded) context.resources.getColor(
                    R.color.color2,
                    context.theme
                ) else context.resources.getColor(R.color.colorAccent, context.theme)
            )
            holder.indicator.setExpanded(expandState.isExpanded, false)
        }
        // hide divider line at the top
        if (expandState.isExpanded) {
            holder.dividerTop.visibility = View.VISIBLE
        } else {
            holder.dividerTop.visibility = if (groupPosition == 0) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.list_item_properties, parent, false
            )
        )
    }

    override fun onBindChildViewHolder(
        holder: ItemViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        val propertyEntry = data[groupPosition].children[childPosition]
        // Check property entry label to update device status properties
        if (!TextUtils.isEmpty(propertyEntry.label) && propertyEntry.label == holder.itemView.resources.getString(
                R.string.properties_status
            )
        ) {
            val subTitle = holder.itemView.resources
            var status: String? = null
            // "Up" and "Overdue" both show the connected text, with the connected or the warning
            // icon, and "Down" shows disconnected. Any other value leaves status null, giving
            // "undefined" and no icon.
            val drawableId = when (propertyEntry.value) {
                "Up" -> {
                    status = subTitle.getString(R.string.connected)
                    R.mipmap.connected
                }

                "Down" -> {
                    status = subTitle.getString(R.string.disconnected)
                    R.mipmap.disconnected
                }

                "Overdue" -> {
                    status = subTitle.getString(R.string.connected)
                    R.mipmap.warning
                }

                else -> 0
            }

            holder.subTitle.text = if (TextUtils.isEmpty(status)) "undefined" else status
            holder.subTitle.setCompoundDrawablesWithIntrinsicBounds(
                if (TextUtils.isEmpty(status)) 0 else drawableId, 0, 0, 0
            )
            holder.subTitle.compoundDrawablePadding =
                holder.itemView.resources.getDimension(R.dimen.drawable_padding).toInt()
        } else {
            // Holders are recycled, so the icon and padding a status row may have set are cleared
            // for ordinary rows; an empty value shows "-".
            holder.subTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.subTitle.text =
                if (TextUtils.isEmpty(propertyEntry.value)) "-" else propertyEntry.value
            holder.subTitle.compoundDrawablePadding = 0
        }
        // An empty label also shows "-".
        holder.title.text =
            if (!TextUtils.isEmpty(propertyEntry.label)) propertyEntry.label else "-"
    }

    fun setData(data: ArrayList<PropertyGroup>) {
        // An empty list is ignored and the previous groups stay shown. Otherwise the list is taken
        // by reference and all rows rebind.
        if (data.isNotEmpty()) {
            this.data = data
            notifyDataSetChanged()
        }
    }

    /**
     * Views of a section header; onBindGroupViewHolder toggles dividerTop and drives the
     * indicator.
     */
    class SectionViewHolder(view: View) : AbstractExpandableItemViewHolder(view) {
        val sectionTitle: CustomFontTextView = view.findViewById(R.id.tv_section)
        val indicator: ExpandableItemIndicator = view.findViewById(R.id.indicator)
        val dividerTop: View = view.findViewById(R.id.divider_top)
        private val dividerBottom: View = view.findViewById(R.id.divider_bottom)
    }

    class ItemViewHolder(view: View) : AbstractExpandableItemViewHolder(view) {
        val title: CustomFontTextView = view.findViewById(R.id.tv_title)
        val subTitle: CustomFontTextView = view.findViewById(R.id.tv_sub_title)
    }

}
