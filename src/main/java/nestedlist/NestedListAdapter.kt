package nestedlist

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import app.group.GroupItem

/**
 * Adapter for a multi-level list. It is given the top-level items and shows each of them
 * followed, for an expanded item, by its children (recursively). Subclasses create and bind the
 * rows; [getItemAt] gives the item shown at an adapter position.
 */
abstract class NestedListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The rows currently shown, in order. */
    private val items: MutableList<GroupItem> = ArrayList()

    /** When set, the next list given to [setItems] is shown fully expanded. */
    internal var expandAllOnNextItems = false

    fun getItems(): List<GroupItem> = items

    fun getItemAt(position: Int): GroupItem = items[position]

    override fun getItemCount(): Int = items.size

    /** Shows [groupItems] as the top level of the list. */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(groupItems: List<GroupItem>) {
        if (expandAllOnNextItems) {
            expandAllOnNextItems = false
            setExpandedDeep(groupItems)
        }
        items.clear()
        groupItems.forEach { item ->
            items.add(item)
            if (item.expanded) {
                items.addAll(visibleChildren(item))
            }
        }
        notifyDataSetChanged()
    }

    /** Expands every item of the list shown, at all levels. */
    @SuppressLint("NotifyDataSetChanged")
    internal fun expandAll() {
        val topLevel = items.filter { it.depth == items.firstOrNull()?.depth }
        setExpandedDeep(topLevel)
        items.clear()
        topLevel.forEach { item ->
            items.add(item)
            items.addAll(visibleChildren(item))
        }
        notifyDataSetChanged()
    }

    /** Expands the item at [position] when it is collapsed, and collapses it otherwise. */
    internal fun toggle(position: Int) {
        if (position < 0 || position >= items.size) return
        val item = items[position]
        if (!item.expandable) return
        item.position = position
        if (item.expanded) {
            collapse(position)
        } else {
            item.expanded = true
            val children = visibleChildren(item)
            items.addAll(position + 1, children)
            notifyItemRangeInserted(position + 1, children.size)
        }
    }

    /** Collapses the item at [position], removing the rows shown under it. */
    internal fun collapse(position: Int) {
        val item = items[position]
        if (!item.expanded) return
        val count = visibleChildren(item).size
        item.expanded = false
        repeat(count) { items.removeAt(position + 1) }
        notifyItemRangeRemoved(position + 1, count)
    }

    /** The rows shown under [item] while it is expanded. */
    private fun visibleChildren(item: GroupItem): List<GroupItem> {
        val result = ArrayList<GroupItem>()
        item.children.forEach { child ->
            result.add(child)
            if (child.expanded) {
                result.addAll(visibleChildren(child))
            }
        }
        return result
    }

    private fun setExpandedDeep(groupItems: List<GroupItem>) {
        groupItems.forEach { item ->
            if (item.expandable) {
                item.expanded = true
                setExpandedDeep(item.children)
            }
        }
    }
}
