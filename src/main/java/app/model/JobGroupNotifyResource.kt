/*
 * Gson request body pairing a notification message with the target device ids.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class JobGroupNotifyResource(
        @SerializedName("message")
    var message: String? = null,
        @SerializedName("device_id")
    var deviceId: ArrayList<String> = arrayListOf()
)
