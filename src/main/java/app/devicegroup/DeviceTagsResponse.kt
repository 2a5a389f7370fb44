/*
 * Gson model whose JSON key tag maps to a list of Tag objects; equality and hashing delegate
 * entirely to that list, and so to Tag's own equals and hashCode.
 */
package app.devicegroup

import com.google.gson.annotations.SerializedName

class DeviceTagsResponse(
    @SerializedName("tag")
    var tags: ArrayList<Tag> = arrayListOf(),
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceTagsResponse) return false

        if (tags != other.tags) return false

        return true
    }

    override fun hashCode(): Int {
        return tags.hashCode()
    }

    override fun toString(): String {
        return "DeviceTagsResponse(tags=$tags)"
    }
}
