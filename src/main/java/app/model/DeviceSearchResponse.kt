/*
 * Gson model of a device search reply: a total match count plus the SearchResult list, when
 * present.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceSearchResponse(
    @Expose
    @SerializedName("total_results")
    var totalResults: Int = 0,
    @Expose
    @SerializedName("search_results")
    var searchResults: List<SearchResult>? = null
)
