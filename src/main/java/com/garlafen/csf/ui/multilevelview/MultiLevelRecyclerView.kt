package com.garlafen.csf.ui.multilevelview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nestedlist.NestedListAdapter

/**
 * A RecyclerView that shows a [NestedListAdapter] as an expandable tree. In accordion mode,
 * expanding an item collapses the other expanded items of the same level.
 */
class MultiLevelRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var accordion = false

    /** expandAll was called before an adapter was set. */
    private var expandAllPending = false

    init {
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(context)
        }
    }

    fun setAccordion(accordion: Boolean) {
        this.accordion = accordion
    }

    /**
     * Shows the whole tree expanded: the items shown now, and the next item list the adapter is
     * given.
     */
    fun expandAll() {
        val nestedAdapter = adapter as? NestedListAdapter ?: run {
            expandAllPending = true
            return
        }
        nestedAdapter.expandAllOnNextItems = true
        nestedAdapter.expandAll()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        if (expandAllPending && adapter is NestedListAdapter) {
            expandAllPending = false
            adapter.expandAllOnNextItems = true
        }
    }

    /** Expands or collapses the item at [position]. */
    fun toggleItemsGroup(position: Int) {
        val nestedAdapter = adapter as? NestedListAdapter ?: return
        if (position < 0 || position >= nestedAdapter.itemCount) return
        var target = position
        val item = nestedAdapter.getItemAt(position)
        if (accordion && !item.expanded) {
            // Collapse the expanded siblings, from the end so the positions before stay valid.
            for (i in nestedAdapter.itemCount - 1 downTo 0) {
                val other = nestedAdapter.getItemAt(i)
                if (i != target && other.depth == item.depth && other.expanded) {
                    val removed = nestedAdapter.getItems().size
                    nestedAdapter.collapse(i)
                    if (i < target) target -= removed - nestedAdapter.getItems().size
                }
            }
        }
        nestedAdapter.toggle(target)
    }
}
