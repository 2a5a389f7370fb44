package animator

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the log list: the default add, remove, move and change animations, with
 * changes shown in place instead of cross-faded.
 */
class ListItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
