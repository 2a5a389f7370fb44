/*
 * Holds an app code, a search string and an aggregation list that Gson maps to snake_case JSON
 * keys. Equality and hashing cover all three fields, so two instances with the same content
 * compare and hash alike.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DashboardResource(

    @Expose
    @SerializedName("app_code")
    var appCode: String? = null,

    @Expose
    @SerializedName("search_string")
    var searchString: String? = null,

    @Expose
    @SerializedName("aggregations")
    var aggregations: List<Any?>? = null

) {

    /**
     * Fields are compared with ==, so two nulls count as equal and a null never equals a set
     * value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DashboardResource) return false

        val that: DashboardResource = other

        if (appCode != that.appCode) return false
        if (searchString != that.searchString) return false
        return if (aggregations != that.aggregations) false else true
    }

    /**
     * Folds the field hashes with 31, using 0 for null. For example, appCode "a" (hash 97) with
     * the other fields null goes 97, then 3007, then 93217.
     */
    override fun hashCode(): Int {
        var result = if (appCode != null) appCode.hashCode() else 0
        result = 31 * result + if (searchString != null) searchString.hashCode() else 0
        result = 31 * result + if (aggregations != null) aggregations.hashCode() else 0

        return result
    }

    override fun toString(): String {
        return "DashboardResource(" +
                "appCode=" + appCode +
                ", searchString=" + searchString +
                ", aggregations=" + aggregations +
                ')'
    }
}
