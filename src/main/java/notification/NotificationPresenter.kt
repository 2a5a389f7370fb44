package notification

import android.content.Context
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorDetail
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.Notification
import app.model.NotificationDeleteResource
import app.model.NotificationsResponse
import app.session.SessionPrefs
import com.garlafen.garbevo.R
import com.garlafen.csf.data.remote.GarbeVoInterface
import retrofit2.Call
import retrofit2.Response

/**
 * Loads the notification list page by page (GET api/v1/notification) and deletes notifications
 * (DELETE api/v1/notification), reporting through [NotificationCallbacks]. The callbacks are the
 * list fragment, whose context the requests use.
 */
class NotificationPresenter(private val callbacks: NotificationCallbacks) {

    // Everything loaded since the last load(), so a delete-all can report what it removed.
    private val loaded = ArrayList<Notification>()

    private fun context(): Context? = (callbacks as? Fragment)?.context

    /** The first page, replacing the list. */
    fun load() {
        loaded.clear()
        loadPage("0", PAGE_SIZE.toString())
    }

    /** limit notifications from the item offset, e.g. "20" and "10" for the third page. */
    fun loadPage(offset: String, limit: String) {
        val context = context() ?: return
        val accessToken = SessionPrefs.getString(context, "access_token") ?: return
        val params = ArrayMap<String, String>()
        params["offset"] = offset
        params["limit"] = limit
        val call = ApiClient.create(GarbeVoInterface::class.java).getNotifications(accessToken, params)
        call.enqueue(object : BaseCallback<NotificationsResponse>(context, false) {

            override fun handleResponse(data: Any?, response: Response<NotificationsResponse>) {
                val body = response.body()
                val notifications = body?.notifications ?: emptyList()
                val total = body?.total ?: 0
                // The number of pages the list has, e.g. 3 for 25 notifications of 10 a page.
                callbacks.onCountChanged((total + PAGE_SIZE - 1) / PAGE_SIZE)
                loaded.addAll(notifications)
                callbacks.onListLoaded(ArrayList(notifications))
            }

            override fun handleApiError(call: Call<NotificationsResponse>, error: ApiError?) {
                showApiError(error)
            }

            override fun handleFailure(t: Throwable) {
                callbacks.onError(ErrorHandler.getErrorMessage(t, context))
            }

            override fun handleError(t: Throwable) {
                callbacks.onError(ErrorHandler.getErrorMessage(t, context))
            }

            override fun onTokenRefreshed() {
                loadPage(offset, limit)
            }
        })
    }

    /** Deletes the given notifications; an empty list deletes them all. */
    fun deleteNotifications(items: List<Notification>) {
        val context = context() ?: return
        val accessToken = SessionPrefs.getString(context, "access_token") ?: return
        val resource = NotificationDeleteResource(items.mapNotNull { it.id })
        val call = ApiClient.create(GarbeVoInterface::class.java)
            .deleteNotifications(accessToken, ArrayMap(), resource)
        call.enqueue(object : BaseCallback<ErrorDetail>(context, false) {

            override fun handleResponse(data: Any?, response: Response<ErrorDetail>) {
                val deleted = if (items.isEmpty()) ArrayList(loaded) else items
                loaded.removeAll(deleted.toSet())
                val message = response.body()?.message
                    ?: context.getString(R.string.notifications_deleted)
                callbacks.onGroupUpdated(message, deleted)
            }

            override fun handleApiError(call: Call<ErrorDetail>, error: ApiError?) {
                showApiError(error)
            }

            override fun handleFailure(t: Throwable) {
                callbacks.onError(ErrorHandler.getErrorMessage(t, context))
            }

            override fun handleError(t: Throwable) {
                callbacks.onError(ErrorHandler.getErrorMessage(t, context))
            }

            override fun onTokenRefreshed() {
                deleteNotifications(items)
            }
        })
    }

    /** A tapped notification is opened by the list. */
    fun onItemClick(notification: Notification) {
        callbacks.onNotificationUpdated(notification)
    }

    private fun showApiError(error: ApiError?) {
        error?.extractErrors()?.firstOrNull()?.message?.let { callbacks.onError(it) }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
