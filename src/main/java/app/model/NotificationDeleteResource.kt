package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of DELETE api/v1/notification: the ids of the notifications to delete. An empty list asks
 * the server to delete them all.
 */
data class NotificationDeleteResource(
    @Expose @SerializedName("ids")
    var ids: List<String> = arrayListOf()
)
