/*
 * Holds one content item as received in JSON through Gson's SerializedName mappings and lets it
 * move between Android components as a Parcelable. Gson fills the constructor fields from the
 * snake_case keys. writeToParcel flattens them into a Parcel in a fixed order, and ContentCreator
 * reads them back in that same order to rebuild an equal instance. equals, hashCode and toString
 * cover all seventeen fields, so two items are equal only when every field matches.
 */
package app.provisioning.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Suppress("unused")
class Content(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("version") private val version: String,
    @SerializedName("enable") private val enabled: Boolean,
    @SerializedName("type") private val type: String,
    @SerializedName("orig_filename") val origFilename: String,
    @SerializedName("new_filename") val newFilename: String,
    @SerializedName("opcode") private val opcode: String,
    @SerializedName("created_at") private val createdAt: String,
    @SerializedName("updated_at") private val updatedAt: String,
    @SerializedName("created_by") private val createdBy: String,
    @SerializedName("updated_by") private val updatedBy: String,
    @SerializedName("tenant_id") private val tenantId: String,
    @SerializedName("file_size") private val fileSize: String,
    @SerializedName("temporary") private val temporary: Boolean,
    @SerializedName("existing_file") private val existingFile: Boolean
) : Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a public static field, which is where the Android Parcelable
         * mechanism looks for the creator of this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = ContentCreator()
    }

    /**
     * Returns 0 because no field is a file descriptor that needs special handling when marshalled.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null check is implicitly done as part of the `is` operator.
        if (other !is Content) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (version != other.version) return false
        if (enabled != other.enabled) return false
        if (type != other.type) return false
        if (origFilename != other.origFilename) return false
        if (newFilename != other.newFilename) return false
        if (opcode != other.opcode) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (createdBy != other.createdBy) return false
        if (updatedBy != other.updatedBy) return false
        if (tenantId != other.tenantId) return false
        if (fileSize != other.fileSize) return false
        if (temporary != other.temporary) return false
        return existingFile == other.existingFile
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + version.hashCode()
        // Booleans add 1 or 0 to the running 31-based hash. For example, enabled = true with a
        // prior result r gives 31 * r + 1.
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + origFilename.hashCode()
        result = 31 * result + newFilename.hashCode()
        result = 31 * result + opcode.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + createdBy.hashCode()
        result = 31 * result + updatedBy.hashCode()
        result = 31 * result + tenantId.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + (if (temporary) 1 else 0)
        result = 31 * result + (if (existingFile) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Content(id=$id, name=$name, description=$description, version=$version, enable=$enabled, type=$type, " +
                "origFilename=$origFilename, newFilename=$newFilename, opcode=$opcode, createdAt=$createdAt, " +
                "updatedAt=$updatedAt, createdBy=$createdBy, updatedBy=$updatedBy, tenantID=$tenantId, fileSize=$fileSize, " +
                "temporary=$temporary, existingFile=$existingFile)"
    }

    class ContentCreator : Parcelable.Creator<Content> {
        /**
         * Reads fourteen strings and three ints in exactly the order writeToParcel wrote them.
         * Each string read uses !!, so a null string in the parcel throws NullPointerException
         * here. Any nonzero int becomes true.
         */
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * The Parcel machinery calls this to allocate arrays for typed array reads, and every slot
         * starts as null.
         */
        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The write order here is the parcel format. Inserting, removing or reordering a field must be
     * mirrored in createFromParcel, or later values are read into the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(description)
        out.writeString(version)
        // Booleans are stored as the int 1 or 0 because Parcel gets them through writeInt.
        out.writeInt(if (enabled) 1 else 0)
        out.writeString(type)
        out.writeString(origFilename)
        out.writeString(newFilename)
        out.writeString(opcode)
        out.writeString(createdAt)
        out.writeString(updatedAt)
        out.writeString(createdBy)
        out.writeString(updatedBy)
        out.writeString(tenantId)
        out.writeString(fileSize)
        out.writeInt(if (temporary) 1 else 0)
        out.writeInt(if (existingFile) 1 else 0)
    }

}
