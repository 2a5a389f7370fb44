/*
 * Derives Android accessibility collection data from Compose semantics nodes. Explicit
 * CollectionInfo or CollectionItemInfo is mapped directly. Otherwise, under a node with a Role,
 * the children that carry a Selected property form one row or one column. hasTightSpacing picks
 * between the two from their on-screen centres, so setCollectionInfo on the container and
 * setSelectionInfo on each child report the same layout.
 */
package accessibility.nodes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlin.math.abs

/**
 * Sums the absolute centre-to-centre offsets of neighbouring items. Example: centres (10,50),
 * (60,52), (110,49) give sums x=100 and y=5, so the list counts as a row. Equal sums, as when all
 * centres coincide, return false.
 */
private fun hasTightSpacing(list: List<SemanticsNode>): Boolean {
    // Fewer than two items are treated as a single row.
    if (list.size < 2) return true
    val reduced = list
        .zipWithNext()
        .map { (x, y) ->
            Offset(
                abs(x.boundsInWindow.center.x - y.boundsInWindow.center.x),
                abs(x.boundsInWindow.center.y - y.boundsInWindow.center.y)
            )
        }
        .reduce { a, b -> a + b }
    // More horizontal than vertical distance between neighbours means the items form a row.
    return reduced.y < reduced.x
}

internal fun SemanticsNode.isCollection(): Boolean {
    // Any Role counts, so a node can be a collection here while setCollectionInfo sets nothing for
    // it, because it has no selectable children.
    val isListRoot = config.getOrNull(SemanticsProperties.CollectionInfo) != null
            || config.getOrNull(SemanticsProperties.Role) != null
    return isListRoot
}

internal fun SemanticsNode.setCollectionInfo(info: AccessibilityNodeInfoCompat) {
    config.getOrNull(SemanticsProperties.CollectionInfo)?.let {
        info.setCollectionInfo(it.toCollectionInfo())
        return
    }

    val children = mutableListOf<SemanticsNode>()
    if (config.getOrNull(SemanticsProperties.Role) != null) {
        children += this.children.filter { it.config.contains(SemanticsProperties.Selected) }
    }

    // A row of n items becomes 1 row by n columns, and anything else becomes n rows by 1 column.
    if (children.isNotEmpty()) {
        val tight = hasTightSpacing(children)
        info.setCollectionInfo(
            AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                if (tight) 1 else children.size,
                if (tight) children.size else 1,
                false,
                0
            )
        )
    }
}

internal fun SemanticsNode.setSelectionInfo(info: AccessibilityNodeInfoCompat) {
    // This does not end the method. The inferred position below replaces it when the parent has a
    // Role and a known range and this node carries Selected.
    config.getOrNull(SemanticsProperties.CollectionItemInfo)?.let {
        info.setCollectionItemInfo(it.toSelectionInfo(this))
    }

    val parent = parent ?: return

    if (parent.config.getOrNull(SemanticsProperties.Role) == null) return
    parent.config.getOrNull(SemanticsProperties.CollectionInfo)?.let {
        // A negative row or column count in the parent's CollectionInfo marks an unknown size, and
        // no position is inferred.
        if (it.isUnknownRange()) return
    }

    if (this.config.contains(SemanticsProperties.Selected)) {
        val children = mutableListOf<SemanticsNode>()
        children += parent.children.filter { it.config.contains(SemanticsProperties.Selected) }
        if (children.isNotEmpty()) {
            val tight = hasTightSpacing(children)
            // The index counts only selectable siblings, as the parent's item count does. Example:
            // the second of three tabs in a row gets row 0, column 1; in a column it gets row 1,
            // column 0.
            children.forEachIndexed { index, child ->
                if (child.id == this.id) {
                    AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                        if (tight) 0 else index, 1,
                        if (tight) index else 0, 1,
                        false,
                        child.config.getOrElse(SemanticsProperties.Selected) { false }
                    )?.let { selectionInfo ->
                        info.setCollectionItemInfo(selectionInfo)
                    }
                }
            }
        }
    }
}

private fun CollectionInfo.isUnknownRange(): Boolean = rowCount < 0 || columnCount < 0

private fun CollectionInfo.toCollectionInfo(): AccessibilityNodeInfoCompat.CollectionInfoCompat =
    AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
        rowCount,
        columnCount,
        false,
        0
    )

private fun CollectionItemInfo.toSelectionInfo(node: SemanticsNode): AccessibilityNodeInfoCompat.CollectionItemInfoCompat =
    AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
        rowIndex,
        rowSpan,
        columnIndex,
        columnSpan,
        false,
        node.config.getOrElse(SemanticsProperties.Selected) { false }
    )
