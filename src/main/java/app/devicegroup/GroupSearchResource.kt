/*
 * Request body for a group search, serialized by Gson as app_code and limit. limit defaults to 100
 * and, because it is private, can only be set through the constructor; equality and hashing cover
 * both fields.
 */
package app.devicegroup

import com.google.gson.annotations.SerializedName

class GroupSearchResource(
    @SerializedName("app_code")
    var appCode: String? = null,

    @SerializedName("limit")
    private var limit: Int = 100
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupSearchResource) return false

        if (appCode != other.appCode) return false
        if (limit != other.limit) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appCode?.hashCode() ?: 0
        result = 31 * result + limit
        return result
    }

    override fun toString(): String {
        return "GroupSearchResource(appCode=$appCode, limit=$limit)"
    }
}
