/*
 * Drives a RecyclerView list of Notification rows that can end in a progress footer. The footer is
 * a blank Notification appended by addPlaceholder, and the hasFooter flag makes the last position
 * render as a progress row. Each add or remove changes the backing list and then reports that
 * position to RecyclerView. Selection state is stored on each Notification. The toggle and
 * select-all methods return counts that include only items with a non-empty id. The ItemListener
 * reports whether selection mode is on and receives row clicks.
 */
package notification

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.model.Notification
import app.ui.binding.ListItemNotificationBinding
import app.ui.binding.ListItemProgressBinding
import app.ui.util.TimeFormatter
import com.garlafen.garbevo.R

class NotificationAdapter(
        private val notifications: MutableList<Notification>,
        private val listener: ItemListener
): RecyclerView.Adapter<ViewHolder>() {

    /**
     * When true, the last list entry is shown as the progress footer. addPlaceholder sets it, and
     * clear and removeLastItem reset it.
     */
    private var hasFooter: Boolean = false


    /**
     * Selection mode is read at bind time, so a mode change shows only on rows that rebind.
     */
    interface ItemListener {
        fun isSelectionMode(): Boolean
        fun onItemClick(notification: Notification)
    }


    /**
     * Adds item 1-at-a-time, notifying data set item has been added.
     */
    fun addNotification(notification: Notification) {
        notifications.add(notification)
        // The view type comes from the last position, so an item added while hasFooter is true
        // renders as the progress row.
        notifyItemInserted(notifications.size - 1)
    }


    /**
     * A null list adds nothing, and each item is inserted and notified on its own.
     */
    fun addNotifications(list: List<Notification>?) { list?.forEach { addNotification(it) } }
    /**
     * The flag is set before the append so the new last position resolves to TYPE_PROGRESS.
     */
    fun addPlaceholder() { hasFooter = true; addNotification(Notification()) }


    fun clear() {
        hasFooter = false
        // Removes position 0 repeatedly, notifying each removal, until the list is empty.
        while(itemCount > 0) { removeNotification(getNotification(0)) }
    }

    /**
     * No notify call is made, so views keep their old checkbox until rebound.
     */
    fun deselectAll() { notifications.forEach { it.isSelected = false } }
    /**
     * Flips one item, then recounts the whole list. With three selected items, one of them with an
     * empty id, the result is 2.
     */
    fun toggleSelection(index: Int): Int {
        notifications[index].let { it.isSelected = !it.isSelected }
        var selectedCount = 0
        for (current in notifications) {
            val id = current.id
            val isSelected = current.isSelected
            selectedCount += if (!TextUtils.isEmpty(id) && isSelected) 1 else 0
        }
        return selectedCount
    }


    /**
     * Returns a new list that includes selected items whatever their id.
     */
    fun getSelectedNotifications(): MutableList<Notification> = mutableListOf<Notification>().apply {
        notifications.forEach { if (it.isSelected) add(it) }
    }


    fun removeNotification(notification: Notification) {
        // indexOf uses equals, so the first equal element is removed, and a missing item changes
        // nothing.
        val index = notifications.indexOf(notification)
        if (index > -1) {
            notifications.removeAt(index)
            notifyItemRemoved(index)
        }
    }


    fun removeLastItem() {
        hasFooter = false // even if hasFooter wasn't true
        // lastIndex is size minus one, so an empty list gives -1 and the lookup throws.
        notifications.size.dec().let { lastIndex ->
            getNotification(lastIndex)
            notifications.removeAt(lastIndex)
            notifyItemRemoved(lastIndex)
        }
    }


    /**
     * Only items with a non-empty id are changed. With five items, one of them with an empty id,
     * selectAll(true) returns 4 and selectAll(false) returns 0.
     */
    fun selectAll(isSelected: Boolean) = notifications.fold(0) { acc, notification ->
        if (!TextUtils.isEmpty(notification.id)) {
            notification.isSelected = isSelected
            return@fold if (isSelected) acc.inc() else acc
        }
        return@fold acc
    }


    override fun getItemCount() = notifications.size
    override fun getItemViewType(position: Int) = when {
        position == notifications.size.dec() && hasFooter -> TYPE_PROGRESS
        else -> TYPE_NOTIFICATION
    }


    /**
     * Only notification rows are bound, and the footer row has no data to set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        val content = notification.notificationContent
        val timestamp = notification.createdAt
        val isSelected = notification.isSelected

        when (getItemViewType(position)) {
            TYPE_NOTIFICATION -> (holder as NotificationViewHolder).binding.apply {
                // A null timestamp passes null on, which TextUtils treats as empty, so the text
                // becomes "".
                timestamp
                    ?.let(TimeFormatter::formatDate)
                    .let {
                        tvTimestamp.text = if (!TextUtils.isEmpty(it)) it else ""
                    }

                content?.apply {
                    tvTitle.text = if (!TextUtils.isEmpty(subject)) subject else "-"
                    tvSubTitle.text = if (!TextUtils.isEmpty(body)) body else "-"
                }
                // A missing content object shows dashes in both text fields.
                if (content == null) { tvTitle.text = "-"; tvSubTitle.text = "-" }

                imgNotificationSelect.visibility = if (listener.isSelectionMode()) View.VISIBLE else View.GONE
                imgNotificationSelect.setImageResource(
                        if (isSelected) R.mipmap.checkbox_on
                        else R.mipmap.checkbox_off
                )

                // Every bind sets the background again, so recycled views drop an old highlight.
                holder.itemView.setBackgroundResource(
                        if (listener.isSelectionMode() && isSelected) R.color.selected
                        else R.color.white
                )
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // This holder is returned only for an unrecognized view type.
        val viewHolder: ViewHolder = createNotificationViewHolder(inflater, parent)

        when (viewType) {
            TYPE_NOTIFICATION -> {
                return createNotificationViewHolder(inflater, parent)
                    .apply {
                        itemView.setOnClickListener {
                            // The position is checked because the row may already have been
                            // removed when the click arrives.
                            if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(notifications[adapterPosition])
                        }
                    }
            }
            TYPE_PROGRESS -> return ListItemProgressBinding
                .inflate(inflater)
                .let(::FooterViewHolder)
        }

        return viewHolder
    }


    class NotificationViewHolder(val binding: ListItemNotificationBinding) : ViewHolder(binding.root)
    class FooterViewHolder(private val binding: ListItemProgressBinding) : ViewHolder(binding.root)
    private fun createNotificationViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        /**
         * attachToParent is false because RecyclerView attaches the row itself.
         */
        val binding = ListItemNotificationBinding.inflate(inflater, parent, false)
        return NotificationViewHolder(binding)
    }


    fun getNotification(i: Int) = notifications[i]
    fun isEmpty() = itemCount == 0


    companion object {
        private const val TYPE_NOTIFICATION = 0
        private const val TYPE_PROGRESS = 1
    }
}
