package model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One telemetry entry of a device: a leaf with a value (and maybe a unit), or a node whose
 * children are listed on a screen of their own. Live updates find leaves by key.
 */
class TelemetryItem(
    @Expose @SerializedName("key")
    var key: String? = null,
    @Expose @SerializedName("name")
    var name: String? = null,
    @Expose @SerializedName("unit")
    var unit: String? = null,
    @Expose @SerializedName("value")
    var value: String? = null,
    @Expose @SerializedName("description")
    var description: String? = null,
    @Expose @SerializedName("children")
    var children: ArrayList<TelemetryItem?>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The children are written as a typed list, so createFromParcel must read them the same way.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(name)
        out.writeString(unit)
        out.writeString(value)
        out.writeString(description)
        out.writeTypedList(children)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelemetryItem> = object : Parcelable.Creator<TelemetryItem> {
            override fun createFromParcel(parcel: Parcel): TelemetryItem {
                return TelemetryItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createTypedArrayList(CREATOR)?.let { ArrayList<TelemetryItem?>(it) }
                )
            }

            override fun newArray(size: Int): Array<TelemetryItem?> = arrayOfNulls(size)
        }
    }
}
