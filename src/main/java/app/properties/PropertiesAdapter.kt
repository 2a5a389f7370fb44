/*
 * Shows property groups in an expandable list, where each PropertyGroup is a collapsible section
 * and its PropertyItem children are label and value rows. Every bind and count method reads the
 * current items list, which init fills and updateData replaces before a full refresh. Rows in the
 * group whose title equals the tags string use view type 1 and draw their value as a colored pill.
 * The pill is styled from the color map that AppUtils builds from the row label and the extra Tag
 * list. Rows labelled with the connection or link strings instead turn an Up, Down or Overdue
 * value into a status text with an icon.
 */
package app.properties

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.custom.CustomFontTextView
import com.garlafen.csf.util.ExpandableItemIndicator
import app.devicegroup.Tag
import app.ui.util.AppUtils

/**
 * extraItems is used only for tag coloring, and updateData never replaces it.
 */
class PropertiesAdapter(private val context: Context, items: ArrayList<PropertyGroup>?, private val extraItems: ArrayList<Tag>?) :
    AbstractExpandableItemAdapter<PropertiesAdapter.SectionViewHolder, PropertiesAdapter.ItemViewHolder>() {
    /**
     * The empty initial list is replaced at once in init.
     */
    private var items: List<PropertyGroup> = ArrayList()

    init {
        // A null list becomes an empty one, so the adapter then reports zero groups.
        val data = items ?: emptyList()
        this.items = data
        // Stable ids come from the stableId fields through getGroupId and getChildId. Those ids
        // need to be distinct among groups and among the children of one group.
        setHasStableIds(true)
    }

    override fun onBindChildViewHolder(
        holder: ItemViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        // Both positions index straight into the lists, so they must lie within the current items.
        val item = items[groupPosition].children[childPosition]

        holder.titleView.visibility = View.VISIBLE

        // Because && binds tighter than ||, the non-empty check applies only to the connection
        // label. A match with any of the three strings takes the status path.
        if (!TextUtils.isEmpty(item.label) &&
            item.label == holder.itemView.resources.getString(R.string.properties_connection)
            || item.label == holder.itemView.resources.getString(R.string.eth0_link)
            || item.label == holder.itemView.resources.getString(R.string.wlan0_link)
        ) {
            // When the value is empty, the subtitle reads "-" and this branch sets no icon.
            var value = "-"
            var status = holder.itemView.resources.getString(R.string.connected)

            if (!TextUtils.isEmpty(item.value)) {
                var drawable: Int
                // For example, Overdue shows the connected text with the warning icon, and any
                // unknown value shows the connected text with the connected icon.
                when (item.value) {
                    "Up" -> {
                        status = holder.itemView.resources.getString(R.string.connected)
                        drawable = R.mipmap.connected
                    }
                    "Down" -> {
                        status = holder.itemView.resources.getString(R.string.disconnected)
                        drawable = R.mipmap.disconnected
                    }
                    "Overdue" -> {
                        status = holder.itemView.resources.getString(R.string.connected)
                        drawable = R.mipmap.warning
                    }
                    else -> {
                        drawable = R.mipmap.connected
                    }
                }

                value = status
                holder.subTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
                holder.subTitleView.compoundDrawablePadding = holder.itemView.resources.getDimension(R.dimen.drawable_padding).toInt()
            }
            holder.subTitleView.text = value
            holder.titleView.text = item.label
        } else {
            // Rows are recycled, so the icon and padding that a status row may have set are
            // cleared before a plain or tag row is drawn.
            holder.subTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.subTitleView.compoundDrawablePadding = 0

            // Type 1 comes from getChildItemViewType and marks rows of the tags group.
            if (viewType == 1) {
                val roundedCornerRadius = holder.itemView.resources.getDimension(R.dimen.tag_item_radius)
                // This dimension fills the top and bottom padding slots below, while the corner
                // radius fills left and right.
                val horizontalPadding = holder.itemView.resources.getDimension(R.dimen.pv_otp_view_cursor_width).toInt()
                holder.titleView.visibility = View.GONE

                if (TextUtils.isEmpty(item.value)) {
                    holder.subTitleView.text = "-"
                } else {
                    holder.subTitleView.text = item.value
                    // The map's "text" and "bg" entries, when present, set the text color and the
                    // fill of the rounded background.
                    val colorMap = AppUtils.getColorMap(item.label, extraItems)
                    if (!colorMap.isEmpty()) {
                        val strokeDrawable =
                            MaterialShapeDrawable(
                                ShapeAppearanceModel().toBuilder()
                                    .setAllCorners(CornerFamily.ROUNDED, roundedCornerRadius)
                                    .build()
                            )
                        holder.subTitleView.setPadding(
                            roundedCornerRadius.toInt(),
                            horizontalPadding,
                            roundedCornerRadius.toInt(),
                            horizontalPadding
                        )
                        colorMap["text"]?.let {
                            holder.subTitleView.setTextColor(
                                it
                            )
                        }
                        colorMap["bg"]?.let { strokeDrawable.fillColor = ColorStateList.valueOf(it) }
                        ViewCompat.setBackground(
                            holder.subTitleView,
                            strokeDrawable
                        )
                    } else {
                        // With no colors for this label, the tag shows "-" even though its value
                        // is not empty.
                        holder.subTitleView.text = "-"
                    }
                }
            } else {
                // Plain rows show "-" for an empty or null value or label.
                holder.subTitleView.text = if (TextUtils.isEmpty(item.value)) "-" else item.value
                holder.titleView.text = if (TextUtils.isEmpty(item.label)) {
                    "-"
                } else {
                    item.label
                }
            }
        }
    }

    override fun onBindGroupViewHolder(
        holder: SectionViewHolder,
        groupPosition: Int,
        viewType: Int
    ) {
        // Marking the header clickable lets onCheckCanExpandOrCollapseGroup allow toggling
        // whenever the view is also enabled.
        holder.itemView.isClickable = true
        holder.sectionTitleView.text = items[groupPosition].title

        // Styling runs only when the expand state reports an update, so unchanged headers keep
        // their current background and colors.
        val expandState = holder.expandState
        if (expandState.isUpdated) {
            // Expanded headers get the selected background and color2 text, and collapsed ones get
            // white with colorAccent text.
            holder.itemView.setBackgroundResource(if (expandState.isExpanded) R.color.selected else R.color.white)
            holder.sectionTitleView.setTextColor(
                if (expandState.isExpanded) context.resources.getColor(R.color.color2, context.theme) else context.resources.getColor(
                    R.color.colorAccent,
                    context.theme
                )
            )
            holder.indicatorView.setExpanded(expandState.isExpanded, false)
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The row is inflated against the parent without attaching it, so it takes the parent's
        // layout params and RecyclerView attaches it later.
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_properties, parent, false)
        return ItemViewHolder(view)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_properties_section, parent, false)
        return SectionViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: ArrayList<PropertyGroup>) {
        // The given list is stored as is and becomes the source for all later binds.
        items = data
        notifyDataSetChanged()
    }

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        super.getChildItemViewType(groupPosition, childPosition)

        // Only the Tags group's title selects the tag layout; a null title gets type 0.
        return if (items[groupPosition].title == context.getString(R.string.properties_tags)) {
            1
        } else {
            0
        }
    }

    override fun getGroupCount(): Int {
        return items.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        return items[groupPosition].children.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return items[groupPosition].stableId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return items[groupPosition].children[childPosition].stableId
    }

    override fun onCheckCanExpandOrCollapseGroup(
        holder: SectionViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int,
        canExpand: Boolean
    ): Boolean {
        // A group toggles only when its header view is both enabled and clickable.
        return holder.itemView.isEnabled && holder.itemView.isClickable
    }

    /**
     * Holds the title and subtitle views of a property row, looked up once per inflated view.
     */
    class ItemViewHolder(view: View) : AbstractExpandableItemViewHolder(view) {
        val titleView: CustomFontTextView = view.findViewById(R.id.tv_title)

        val subTitleView: CustomFontTextView = view.findViewById(R.id.tv_sub_title)
    }

    /**
     * Holds the section title and the expand indicator of a group header.
     */
    class SectionViewHolder(view: View) : AbstractExpandableItemViewHolder(view) {
        val sectionTitleView: CustomFontTextView = view.findViewById(R.id.tv_section)

        val indicatorView: ExpandableItemIndicator = view.findViewById(R.id.indicator)

    }
}
