/*
 * Describes one device filter and carries it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, and the nullable
 * filterType is encoded as a presence flag followed by its enum name. getFilterLabel turns the
 * filter into a query token whose shape depends on filterType. equals and hashCode cover the same
 * five fields, so filters with equal values behave as the same key in hashed collections.
 */
package app.devicegroup

import android.os.Parcel
import android.os.Parcelable

/**
 * filterId has no default value, so every caller must pass it, possibly as null, even when all
 * other parameters use their defaults.
 */
class DeviceFilter(
 var filterType: FilterType? = FilterType.SMART_GROUP,
 var queryType: String? = "",
 var queryValue: String? = "",
 var queryDisplay: String? = "",
 var filterId: String?,
) : Parcelable {

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // Writes 1 or 0 so the reader knows whether an enum name follows; without this flag a null
        // type could not be told apart from the next string.
        parcel.writeInt(filterType?.let { 1 } ?: 0)
        filterType?.let { parcel.writeString(it.name) }
        parcel.writeString(queryType)
        parcel.writeString(queryValue)
        parcel.writeString(queryDisplay)
        parcel.writeString(filterId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceFilter) return false

        if (filterType != other.filterType) return false
        if (queryType != other.queryType) return false
        if (queryValue != other.queryValue) return false
        if (queryDisplay != other.queryDisplay) return false
        if (filterId != other.filterId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = filterType?.hashCode() ?: 0
        result = 31 * result + (queryType?.hashCode() ?: 0)
        result = 31 * result + (queryValue?.hashCode() ?: 0)
        result = 31 * result + (queryDisplay?.hashCode() ?: 0)
        result = 31 * result + (filterId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceFilter(filterType=$filterType, query_type=$queryType, " +
            "query_value=$queryValue, query_display=$queryDisplay, id=$filterId)"
    }

    /**
     * For example, SMART_GROUP with queryType os and queryValue android gives os:android.
     * DEVICE_GROUP_ID and TAG use filterId rather than queryValue. A null filterType gives *, and
     * a null interpolated field appears as the text null.
     */
    fun getFilterLabel(): String {
        return when (filterType) {
            FilterType.DEVICE_GROUP_NAME -> "folder.name:$queryValue"
            FilterType.DEVICE_GROUP_ID -> "folder.id:$filterId"
            FilterType.TAG -> "tag.id:$filterId"
            FilterType.SMART_GROUP -> "$queryType:$queryValue"
            else -> "*"
        }
    }

    companion object CREATOR : Parcelable.Creator<DeviceFilter> {
        override fun createFromParcel(parcel: Parcel): DeviceFilter {
            // The flag read first decides whether a name string is consumed; valueOf throws if
            // that name no longer matches a FilterType constant.
            return DeviceFilter(
                if (parcel.readInt() == 0) null else FilterType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<DeviceFilter?> {
            return arrayOfNulls(size)
        }
    }

    enum class FilterType {
        DEVICE_GROUP_NAME,
        DEVICE_GROUP_ID,
        SMART_GROUP,
        TAG,
    }
}
