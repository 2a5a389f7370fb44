package app.group

/**
 * One row of a multi-level list (a folder tree). depth is the nesting level, 0 for a top-level
 * item, and children are the rows shown under this one when it is expanded.
 */
open class GroupItem {

    /** Nesting level, 0 for a top-level item. */
    var depth: Int = 0

    /** The item's path from the top of the tree. */
    var path: String? = null

    /** The items one level below this one. */
    var children: List<GroupItem> = emptyList()

    /** The adapter position the item was last expanded or collapsed at. */
    var position: Int = 0

    /** Whether the children are shown. */
    var expanded: Boolean = false

    /** An item with children can be expanded. */
    val expandable: Boolean get() = children.isNotEmpty()

    /** The indentation level, which is the depth. */
    val level: Int get() = depth

    val isExpanded: Boolean get() = expanded
}
