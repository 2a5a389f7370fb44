/*
 * Describes a device to Gson as token, OS and version, device id, app code, device type and
 * manufacturer, with value equality over all seven fields. Each field is private and is set
 * through the constructor or its setter. Inside this class only equals, hashCode and toString read
 * the fields; Gson reaches them by reflection whatever their visibility.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceResource(

    @Expose
    @SerializedName("token")
    private var token: String? = null,

    @Expose
    @SerializedName("os")
    private var os: String? = null,

    @Expose
    @SerializedName("os_version")
    private var osVersion: String? = null,

    @Expose
    @SerializedName("device_id")
    private var deviceId: String? = null,

    @Expose
    @SerializedName("app_code")
    private var appCode: String? = null,

    @Expose
    @SerializedName("device_type")
    private var deviceType: String? = null,

    @Expose
    @SerializedName("manufacturer")
    private var manufacturer: String? = null
) {
    /**
     * Setters do no checks and store any value as given, null included.
     */
    fun setAppCode(appCode: String?) {
        this.appCode = appCode
    }

    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    fun setDeviceType(deviceType: String?) {
        this.deviceType = deviceType
    }

    fun setManufacturer(manufacturer: String?) {
        this.manufacturer = manufacturer
    }

    fun setOs(os: String?) {
        this.os = os
    }

    /**
     * Two instances are equal only when all seven fields match under null-tolerant ==. The order
     * of the checks only decides how early a mismatch returns.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceResource) return false

        val that: DeviceResource = other

        if (token != that.token) return false
        if (os != that.os) return false
        if (osVersion != that.osVersion) return false
        if (deviceId != that.deviceId) return false
        if (appCode != that.appCode) return false
        if (deviceType != that.deviceType) return false
        return if (manufacturer != that.manufacturer) false else true
    }

    fun setOsVersion(osVersion: String?) {
        this.osVersion = osVersion
    }

    fun setToken(token: String?) {
        this.token = token
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, with 0 for null, so field order
     * changes the result. Int arithmetic wraps on overflow without error.
     */
    override fun hashCode(): Int {
        var result = if (token != null) token.hashCode() else 0
        result = 31 * result + if (os != null) os.hashCode() else 0
        result = 31 * result + if (osVersion != null) osVersion.hashCode() else 0
        result = 31 * result + if (deviceId != null) deviceId.hashCode() else 0
        result = 31 * result + if (appCode != null) appCode.hashCode() else 0
        result = 31 * result + if (deviceType != null) deviceType.hashCode() else 0
        result = 31 * result + if (manufacturer != null) manufacturer.hashCode() else 0

        return result
    }

    override fun toString(): String {
        return "DeviceResource(" +
                "token=" + token +
                ", os=" + os +
                ", osVersion=" + osVersion +
                ", deviceId=" + deviceId +
                ", appCode=" + appCode +
                ", deviceType=" + deviceType +
                ", manufacturer=" + manufacturer +
                ')'
    }
}
