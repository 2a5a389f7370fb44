/*
 * Declares how loaded lists, counts, group and single-notification updates, and error messages are
 * delivered.
 */
package notification

import app.model.Notification

interface NotificationCallbacks {

    fun onListLoaded(list: List<Notification>)
    fun onCountChanged(count: Int)
    fun onGroupUpdated(group: String, notifications: List<Notification>)
    fun onNotificationUpdated(notification: Notification)

    fun onError(message: String)
}
