/*
 * Models a folder tree parsed by Gson, where the folder key nests child Folder objects to any
 * depth. equals and hashCode recurse through the whole subtree. Two folders match only if every
 * descendant's id and name match as well, so the cost of these calls grows with the size of the
 * tree.
 */
package app.devicegroup

import app.group.GroupItem
import com.google.gson.annotations.SerializedName

class Folder(
    @SerializedName("id")
    var folderId: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("folder")
    var folders: ArrayList<Folder> = arrayListOf()
) : GroupItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Folder) return false

        if (folderId != other.folderId) return false
        if (name != other.name) return false
        if (folders != other.folders) return false

        return true
    }

    override fun hashCode(): Int {
        var result = folderId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + folders.hashCode()
        return result
    }

    override fun toString(): String {
        return "Folder(id=$folderId, name=$name, folders=$folders)"
    }
}
