package app.device

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of POST api/v1/device/record: the serial numbers of the devices to record (one, the scanned
 * code, from CodeScannerActivity).
 */
data class DeviceList(
    @Expose @SerializedName("serial_numbers")
    var serialNumbers: List<String> = arrayListOf()
)
