/*
 * Receives a content search result from JSON through Gson. It exposes only the list of contents
 * and keeps the total count private.
 */
package app.provisioning.model

import com.google.gson.annotations.SerializedName

@Suppress("unused")
class ContentSearchResponse{


    /**
     * Accepts either total or total_results as the key. If neither is present, the field keeps its
     * initial 0.
     */
    @SerializedName(value = "total", alternate = ["total_results"])
    private var totalResults: Long = 0

    /**
     * Likewise reads result or contents, and stays an empty list when both are absent.
     */
    @SerializedName(value = "result", alternate = ["contents"])
    var contents = emptyList<Content>()
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null check is implicitly done as part of the `is` operator.
        if (other !is ContentSearchResponse) return false

        if (totalResults != other.totalResults) return false
        if (contents != other.contents) return false
        return true
    }

    override fun hashCode(): Int {
        var result = totalResults.hashCode()
        result = 31 * result + contents.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContentSearchResponse(totalResults=$totalResults, contents=$contents)"
    }


}
