/*
 * Carries the query parameters for a content search as a Gson-serializable object. Each field maps
 * to a snake_case JSON key and is changed through the setters rather than read directly.
 */
package app.provisioning.model

import com.google.gson.annotations.SerializedName

@Suppress("unused")
class ContentSearchResource(

    @SerializedName("search_string") private var searchString: String? = null,
    @SerializedName("type") private var type: String? = null,
    @SerializedName("offset") private var offset: Int? = null,
    @SerializedName("limit") private var limit: Int? = null

) {


    fun setLimit(limit: Int?) {
        this.limit = limit
    }

    fun setOffset(offset: Int?) {
        this.offset = offset
    }

    /**
     * Assigns searchString, which is sent under the search_string key.
     */
    fun setSearchString2(searchString: String?) {
        this.searchString = searchString
    }

    fun setType(type: String?) {
        this.type = type
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null check is implicitly done as part of the `is` operator.
        if (other !is ContentSearchResource) return false

        if (searchString != other.searchString) return false
        if (type != other.type) return false
        if (offset != other.offset) return false
        if (limit != other.limit) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0 to the hash.
        var result = searchString?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (offset?.hashCode() ?: 0)
        result = 31 * result + (limit?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentSearchResource(searchString=$searchString, type=$type, offset=$offset, limit=$limit)"
    }


}
