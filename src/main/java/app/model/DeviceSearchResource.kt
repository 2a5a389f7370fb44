/*
 * Carries the parameters of a device search to Gson: query text, paging by offset and limit, a
 * search_after list, a sort field, an order string and a flag for parent device names. equals and
 * hashCode cover all eight fields, so searches with the same values compare equal and hash alike.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceSearchResource(

    @Expose
    @SerializedName("search_string")
    var searchString: String? = null,

    @Expose
    @SerializedName("offset")
    var offset: Int = 0,

    @Expose
    @SerializedName("limit")
    var maxResults: Int? = null,

    @Expose
    @SerializedName("app_code")
    var appCode: String? = null,

    @Expose
    @SerializedName("sort")
    var sortField: String? = null,

    @Expose
    @SerializedName("order")
    var sortAscending: String? = null,

    @Expose
    @SerializedName("search_after")
    var searchAfter: ArrayList<Any>? = null,

    @Expose
    @SerializedName("parent_dev_names")
    var parentDeviceNames: Boolean = false
) {


    /**
     * Unlike offset, which defaults to 0, maxResults is nullable and is serialized under the key
     * limit.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceSearchResource) return false

        val that: DeviceSearchResource = other

        if (searchString != that.searchString) return false
        if (offset != that.offset) return false
        if (maxResults != that.maxResults) return false
        if (appCode != that.appCode) return false
        if (sortField != that.sortField) return false
        if (sortAscending != that.sortAscending) return false
        // searchAfter is compared with the list's own equals, element by element, so two distinct
        // lists with equal contents match.
        if (searchAfter != that.searchAfter) return false
        return if (parentDeviceNames != that.parentDeviceNames) false else true
    }

    override fun hashCode(): Int {
        var result = if (searchString != null) searchString.hashCode() else 0
        // Int fields enter the hash as they are. For example, offset 5 with every other field null
        // or false gives 5 × 31^6 = 4437518405, which wraps to 142551109 in Int arithmetic.
        result = 31 * result + offset
        result = 31 * result + if (maxResults != null) maxResults.hashCode() else 0
        result = 31 * result + if (appCode != null) appCode.hashCode() else 0
        result = 31 * result + if (sortField != null) sortField.hashCode() else 0
        result = 31 * result + if (sortAscending != null) sortAscending.hashCode() else 0
        result = 31 * result + if (searchAfter != null) searchAfter.hashCode() else 0
        // The boolean counts as 1 or 0, so toggling parentDeviceNames alone changes the hash.
        result = 31 * result + if (parentDeviceNames) 1 else 0

        return result
    }

    override fun toString(): String {
        return "DeviceSearchResource(" +
                "searchString=" + searchString +
                ", offset=" + offset +
                ", maxResults=" + maxResults +
                ", appCode=" + appCode +
                ", sortField=" + sortField +
                ", sortAscending=" + sortAscending +
                ", searchAfter=" + searchAfter +
                ", parentDeviceNames=" + parentDeviceNames +
                ')'
    }
}
