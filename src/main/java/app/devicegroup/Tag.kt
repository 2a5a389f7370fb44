/*
 * Describes one tag with its display colors, parsed by Gson and passed between components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel move the five string fields in the same
 * positional order, so constructor parameters and writes must stay aligned. Although Tag is
 * declared as a data class, its explicit equals, hashCode and toString replace the generated ones,
 * while copy and componentN are still generated.
 */
package app.devicegroup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Tag(
 @SerializedName("id")
 val id: String? = null,
 @SerializedName("name")
 val name: String? = null,
 @SerializedName("color")
 val color: String? = null,
 @SerializedName("background_color")
 val backgroundColor: String? = null,
 @SerializedName("tenant_id")
 private val tenantId: String? = null,
) : Parcelable {
    /**
     * These getters return the same values as id, color and backgroundColor and hold no state of
     * their own.
     */
    val idAlt: String? get() = id
    val colorAlt: String? get() = color
    val backgroundColorAlt: String? get() = backgroundColor

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(color)
        parcel.writeString(backgroundColor)
        parcel.writeString(tenantId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tag) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (color != other.color) return false
        if (backgroundColor != other.backgroundColor) return false
        if (tenantId != other.tenantId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (tenantId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Tag(id=$id, name=$name, color=$color, backgroundColor=$backgroundColor, " +
            "tenantId=$tenantId)"
    }

    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {
            // Arguments are positional in the order id, name, color, backgroundColor and tenantId,
            // matching writeToParcel; tenantId is private but still round-trips through the
            // parcel.
            return Tag(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }
}
