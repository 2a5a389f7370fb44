/*
 * Shows PropertyGroup sections as an expandable RecyclerView list built on the advrecyclerview
 * expandable adapter, with each group's children drawn as label and value rows. Groups and
 * children supply the stable ids the adapter reports, and setData swaps the whole group list at
 * once. Group rows take their styling from the expand state. The child row whose label matches the
 * connection property string shows a comm-state value as localized text with an icon, and every
 * other row shows its raw value or "-".
 */
package garbevo

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.properties.PropertyGroup
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.custom.CustomFontTextView
import com.garlafen.csf.util.ExpandableItemIndicator
import java.util.ArrayList
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder

class PropertiesAdapter(mContext: Context, list: ArrayList<PropertyGroup>?) : AbstractExpandableItemAdapter<PropertiesAdapter.SectionViewHolder, PropertiesAdapter.ChildViewHolder>() {
    companion object {
        /**
         * Matched exactly against a connection row's value in onBindChildViewHolder; any other value is shown as
         * "undefined".
         */
        private const val COMM_STATE_CONNECTED = "Connected"
        private const val COMM_STATE_DISCONNECTED = "Disconnected"
        /**
         * An Overdue value shows the same "connected" text as Connected, but with the warning
         * icon.
         */
        private const val COMM_STATE_OVER_DUE = "Overdue"
    }

    private val context: Context
    /**
     * Stays an empty list when the constructor gets null.
     */
    private var groups: ArrayList<PropertyGroup> = ArrayList()


    init {
        this.context = mContext
        // The caller's list object is kept as the backing data, not copied.
        if (list != null) this.groups = list
        // The ids come from the stableId fields of groups and children, so those values must be
        // unique for expand state and animations to follow the right rows.
        setHasStableIds(true)
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        return groups[groupPosition].children.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groups[groupPosition].stableId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return groups[groupPosition].children[childPosition].stableId
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(R.layout.list_item_properties_section, parent, false)
        return SectionViewHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(R.layout.list_item_properties, parent, false)
        return ChildViewHolder(view)
    }

    override fun onBindGroupViewHolder(holder: SectionViewHolder, groupPosition: Int, viewType: Int) {
        holder.itemView.isClickable = true
        holder.sectionView.text = groups[groupPosition].title

        val expandState: ExpandableItemState = holder.expandState

        // Colours and indicator are only reset when isUpdated is true; otherwise a reused holder keeps
        // whatever styling it last had.
        if (expandState.isUpdated) {
            holder.itemView.setBackgroundResource(if (expandState.isExpanded) R.color.selected else R.color.white)
            holder.sectionView.setTextColor(if (expandState.isExpanded) context.resources.getColor(R.color.color2, context.theme) else context.resources.getColor(R.color.colorAccent, context.theme))
            holder.indicator.setExpanded(expandState.isExpanded, false)
        }

        // The top divider is hidden only for the first group while it is collapsed: group 0
        // collapsed hides it, while group 0 expanded or any later group shows it.
        if (expandState.isExpanded) {
            holder.dividerTop.visibility = View.VISIBLE
        } else {
            holder.dividerTop.visibility = if (groupPosition == 0) View.GONE else View.VISIBLE
        }

    }

    override fun onBindChildViewHolder(holder: ChildViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        val item = groups[groupPosition].children[childPosition]

        // The connection row is found by comparing its label with the localized
        // properties_connection string, so the special styling depends on the label text in the
        // current locale.
        if (!TextUtils.isEmpty(item.label) && item.label == holder.itemView.resources.getString(R.string.properties_connection)) {

            var connectionString: String? = null
            var drawable = 0

            item.value?.let {
                if (!TextUtils.isEmpty(it)) {
                    when (it) {
                        COMM_STATE_CONNECTED -> {
                            connectionString = holder.itemView.resources.getString(R.string.connected)
                            drawable = R.mipmap.connected
                        }
                        COMM_STATE_OVER_DUE -> {
                            connectionString = holder.itemView.resources.getString(R.string.connected)
                            drawable = R.mipmap.warning
                        }
                        COMM_STATE_DISCONNECTED -> {
                            connectionString = holder.itemView.resources.getString(R.string.disconnected)
                            drawable = R.mipmap.disconnected
                        }
                    }
                }
            }

            // An empty value, or one matching none of the three states, shows "undefined" with no
            // icon.
            val subtile = if (TextUtils.isEmpty(connectionString)) "undefined" else connectionString
            holder.subtitleView.text = subtile
            holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(if (TextUtils.isEmpty(connectionString)) 0 else drawable, 0, 0, 0)
            // Sets the gap between the state icon and its text.
            holder.subtitleView.compoundDrawablePadding = holder.itemView.resources.getDimension(R.dimen.drawable_padding).toInt()

        } else {
            // Holders are recycled, so the icon and padding from an earlier connection row must be
            // cleared here.
            holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.subtitleView.text = if (TextUtils.isEmpty(item.value)) "-" else item.value
            holder.subtitleView.compoundDrawablePadding = 0
        }

        // Labels that are null or empty show as "-".
        holder.titleView.text = if (TextUtils.isEmpty(item.label)) "-" else item.label
    }

    /**
     * onBindGroupViewHolder always sets clickable to true, so in practice this depends only on the enabled state.
     */
    override fun onCheckCanExpandOrCollapseGroup(holder: SectionViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        return holder.itemView.isEnabled && holder.itemView.isClickable
    }

    class SectionViewHolder : AbstractExpandableItemViewHolder {
        val sectionView: CustomFontTextView
        val indicator: ExpandableItemIndicator
        val dividerTop: View
        val dividerBottom: View

        constructor(view: View) : super(view) {
            sectionView = view.findViewById(R.id.tv_section)
            indicator = view.findViewById(R.id.indicator)
            dividerTop = view.findViewById(R.id.divider_top)
            dividerBottom = view.findViewById(R.id.divider_bottom)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<PropertyGroup>) {
        // An empty list is ignored and the current groups stay on screen; any other list replaces
        // them and redraws everything.
        if (data.isNotEmpty()) {
            groups = data
            notifyDataSetChanged()
        }
    }

    class ChildViewHolder(view: View) : AbstractExpandableItemViewHolder(view) {
        val titleView: CustomFontTextView = view.findViewById(R.id.tv_title)
        val subtitleView: CustomFontTextView = view.findViewById(R.id.tv_sub_title)
    }
}
