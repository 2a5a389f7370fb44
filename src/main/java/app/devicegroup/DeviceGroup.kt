/*
 * Holds one device group as parsed by Gson from the JSON keys named in each SerializedName, and
 * lets it travel as a Parcelable. The secondary constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR delegates to it. Only id, name and queryString are
 * readable from outside, yet equals, hashCode and toString use all eleven fields. Two groups with
 * the same id but a different updatedAt are therefore unequal.
 */
package app.devicegroup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DeviceGroup(
 @SerializedName("app_code")
 private val appCode: String?,
 @SerializedName("created_at")
 private val createdAt: String?,
 @SerializedName("description")
 private val description: String?,
 @SerializedName("device_list")
 private val deviceList: List<String>?,
 @SerializedName("id")
 val id: String?,
 @SerializedName("idp")
 private val idp: Boolean?,
 @SerializedName("name")
 val name: String?,
 @SerializedName("query_string")
 val queryString: String?,
 @SerializedName("temporary")
 private val temporary: Boolean?,
 @SerializedName("tenant_id")
 private val tenantId: String?,
 @SerializedName("updated_at")
 private val updatedAt: String?,
) : Parcelable {
    /**
     * Reads must mirror writeToParcel one for one; swapping two string reads would not fail, but
     * would silently put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        appCode = parcel.readString(),
        createdAt = parcel.readString(),
        description = parcel.readString(),
        deviceList = parcel.createStringArrayList(),
        id = parcel.readString(),
        idp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        name = parcel.readString(),
        queryString = parcel.readString(),
        temporary = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        tenantId = parcel.readString(),
        updatedAt = parcel.readString(),
    )

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(appCode)
        parcel.writeString(createdAt)
        parcel.writeString(description)
        // writeStringList pairs with createStringArrayList in the constructor, and a null list is
        // read back as null.
        parcel.writeStringList(deviceList)
        parcel.writeString(id)
        // writeValue records a type tag before the value, so a null Boolean round-trips as null
        // rather than becoming true or false; the constructor reads it back with readValue, and
        // the as? cast yields null for anything that is not a Boolean.
        parcel.writeValue(idp)
        parcel.writeString(name)
        parcel.writeString(queryString)
        parcel.writeValue(temporary)
        parcel.writeString(tenantId)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceGroup) return false

        if (appCode != other.appCode) return false
        if (createdAt != other.createdAt) return false
        if (description != other.description) return false
        if (deviceList != other.deviceList) return false
        if (id != other.id) return false
        if (idp != other.idp) return false
        if (name != other.name) return false
        if (queryString != other.queryString) return false
        if (temporary != other.temporary) return false
        if (tenantId != other.tenantId) return false
        if (updatedAt != other.updatedAt) return false

        return true
    }

    /**
     * Each null field counts as 0, and the running value is multiplied by 31 before the next field
     * is added, in the same field order that equals checks.
     */
    override fun hashCode(): Int {
        var result = appCode?.hashCode() ?: 0
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (deviceList?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (idp?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (queryString?.hashCode() ?: 0)
        result = 31 * result + (temporary?.hashCode() ?: 0)
        result = 31 * result + (tenantId?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceGroup(appCode=$appCode, createdAt=$createdAt, description=$description, " +
            "deviceList=$deviceList, id=$id, idp=$idp, name=$name, queryString=$queryString, " +
            "temporary=$temporary, tenantId=$tenantId, updatedAt=$updatedAt)"
    }

    companion object CREATOR : Parcelable.Creator<DeviceGroup> {
        override fun createFromParcel(parcel: Parcel): DeviceGroup {
            return DeviceGroup(parcel)
        }

        override fun newArray(size: Int): Array<DeviceGroup?> {
            return arrayOfNulls(size)
        }
    }
}
