/*
 * Describes one managed device as Gson reads it from JSON, including its parent device,
 * subscription details and capability list. Parcelable is written by hand: writeToParcel emits
 * fields in a fixed order and Creator.createFromParcel reads them back in that same order, so the
 * two must change together. Nullable nested values are preceded by an int flag, 0 for null and 1
 * for present, before their data.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ManagedDevice(
        @Expose @SerializedName("name") var name: String? = null,
        @Expose @SerializedName("status") var status: String? = null,
        @Expose @SerializedName("num_users") var numUsers: Int? = null,
        @Expose @SerializedName("bytes_in") var bytesIn: Int = 0,
        @Expose @SerializedName("bytes_out") var bytesOut: Int = 0,
        @Expose @SerializedName("sensor_data") var sensorData: String? = null,
        @Expose @SerializedName("parent_device_id") var parentDeviceId: String? = null,
        @Expose @SerializedName("comm_state") private var commState: String? = null,
        @Expose @SerializedName("parent_device_name") var parentDeviceName: String? = null,
        @Expose @SerializedName("project_id") private var projectId: String? = null,
        @Expose @SerializedName("project_tag") private var projectTag: String? = null,
        @Expose @SerializedName("tenant_id") private var tenantId: List<String>? = null,
        @Expose @SerializedName("port_number") var portNumber: String? = null,
        @Expose @SerializedName("isSelected") var isSelected: Boolean = false,
        @Expose @SerializedName("subscription_details") private var subscriptionDetails: SubscriptionDetails? = null,
        @Expose @SerializedName("parent_device") var parentDevice: SearchResult? = null,
        @Expose @SerializedName("device_cap") var deviceCap: List<DeviceCap>? = null
) : Parcelable {

    companion object {
        @JvmField val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
        out.writeString(this.status)
        // A null numUsers writes only 0, while a value such as 5 writes 1 then 5; the reader uses
        // the first int to choose between null and readInt.
        if (this.numUsers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(numUsers!!)
        }
        out.writeInt(this.bytesIn)
        out.writeInt(this.bytesOut)
        out.writeString(this.sensorData)
        out.writeString(this.parentDeviceId)
        out.writeString(this.commState)
        out.writeString(this.parentDeviceName)
        out.writeString(this.projectId)
        out.writeString(this.projectTag)
        // tenantId goes out as a string list and is read back by createStringArrayList.
        out.writeStringList(tenantId)
        out.writeString(this.portNumber)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(if(isSelected) 1 else 0)
        if (this.subscriptionDetails == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Nested objects write their own fields inline right after the flag, so their Creators
            // must consume exactly what they wrote.
            subscriptionDetails!!.writeToParcel(out, flags)
        }
        if (this.parentDevice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            parentDevice!!.writeToParcel(out, flags)
        }
        if (this.deviceCap == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The element count follows the presence flag, so two capabilities write 1, 2, then
            // each DeviceCap's own data.
            out.writeInt(deviceCap!!.size)
            for (cap in deviceCap!!) {
                cap.writeToParcel(out, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<ManagedDevice> {
        override fun createFromParcel(parcel: Parcel): ManagedDevice {
            // Arguments are positional and each read advances the parcel, so their order mirrors
            // writeToParcel exactly, including the flag reads that come before nullable values.
            return ManagedDevice(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else SubscriptionDetails.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else SearchResult.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) {
                    // The count read after the nonzero flag sizes the list and drives one
                    // DeviceCap read per element; an empty list written as 1, 0 comes back empty,
                    // not null.
                    val count = parcel.readInt()
                    val deviceCap: ArrayList<DeviceCap> = ArrayList(count)
                    for (i in 0 until count) {
                        deviceCap.add(DeviceCap.CREATOR.createFromParcel(parcel))
                    }
                    deviceCap
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<ManagedDevice?> {
            return arrayOfNulls(size)
        }
    }
}
