/*
 * Gson model of a device search reply: the total result count, sort values held untyped, and the
 * matching ManagedDevice list.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ManagedDeviceSearchResponse (
        @Expose @SerializedName("total_result") var totalResult: Int? = null,
        @Expose @SerializedName("sort") var sort: ArrayList<Any>? = null,
        @Expose @SerializedName("search_result") var searchResult: List<ManagedDevice>? = null
)
