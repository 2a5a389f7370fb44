/*
 * Wraps a Gson-parsed page of device group search results: search_result holds the groups and
 * total_result the count sent with them. Equality and hashing compare both fields and rely on
 * DeviceGroup equality for the list.
 */
package app.devicegroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceGroupResponse(
    @Expose
    @SerializedName("total_result")
    private val totalResults: Int? = null,

    @Expose
    @SerializedName("search_result")
    val searchResults: List<DeviceGroup>? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceGroupResponse) return false

        if (totalResults != other.totalResults) return false
        if (searchResults != other.searchResults) return false

        return true
    }

    override fun hashCode(): Int {
        // The Int total seeds the hash directly, with null counted as 0.
        var result = totalResults ?: 0
        result = 31 * result + (searchResults?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceGroupResponse(totalResults=$totalResults, searchResults=$searchResults)"
    }
}
