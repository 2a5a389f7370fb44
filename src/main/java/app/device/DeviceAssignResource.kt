package app.device

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of POST api/v3/device/assign, read from the third line of the decrypted credential file
 * ("id,serialNumber,deviceKey").
 */
data class DeviceAssignResource(
    @Expose @SerializedName("serial_number")
    var serialNumber: String? = null,
    @Expose @SerializedName("device_key")
    var deviceKey: String? = null,
    @Expose @SerializedName("id")
    var id: String? = null,
    @Expose @SerializedName("project_id")
    var projectId: String? = null,
    @Expose @SerializedName("device_id")
    var deviceId: String? = null
)
