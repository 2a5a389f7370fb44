package model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A section of a device's telemetry. Its heading is its value; its entries are its children. A
 * section without children is itself a leaf that live updates find by key.
 */
class TelemetryGroup(
    @Expose @SerializedName("key")
    var key: String? = null,
    @Expose @SerializedName("value")
    var value: String? = null,
    @Expose @SerializedName("children")
    var children: ArrayList<TelemetryItem?>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(value)
        out.writeTypedList(children)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelemetryGroup> = object : Parcelable.Creator<TelemetryGroup> {
            override fun createFromParcel(parcel: Parcel): TelemetryGroup {
                return TelemetryGroup(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createTypedArrayList(TelemetryItem.CREATOR)?.let { ArrayList<TelemetryItem?>(it) }
                )
            }

            override fun newArray(size: Int): Array<TelemetryGroup?> = arrayOfNulls(size)
        }
    }
}
