/*
 * Request body for creating a job group, serialized by Gson; device_id defaults to an empty list,
 * so it is written as an empty array rather than left out.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class JobGroupCreateResource(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("enable")
    var enable: Boolean? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("operation")
    var operation: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("subtype")
    var subtype: String? = null,
    @SerializedName("op_code")
    var opCode: String? = null,
    @SerializedName("device_id")
    var deviceId: ArrayList<String> = arrayListOf()
)
