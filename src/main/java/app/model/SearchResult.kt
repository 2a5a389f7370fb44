/*
 * Holds one device record that is filled from JSON and passed between Android components. Gson
 * fills the annotated properties from their snake_case keys. The properties without annotations
 * (last message time, topic, MQTT message, selection flag) are set by app code. writeToParcel
 * writes every property in constructor order, and CREATOR reads them back as constructor arguments
 * in that same order, so the two must change together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.devicegroup.Tag
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchResult(
    @Expose @SerializedName("device_id")
    var deviceId: String? = null,
    @Expose @SerializedName("device_name")
    var deviceName: String? = null,
    @Expose @SerializedName("comm_state")
    var commState: String? = null,
    @Expose @SerializedName("device_description")
    var deviceDescription: String? = null,
    @Expose @SerializedName("project_tag")
    private var projectTag: String? = null,
    @Expose @SerializedName("project_id")
    private var projectId: String? = null,
    @Expose @SerializedName("tenant_id")
    private var tenantId: List<String>? = null,
    @Expose @SerializedName("tag")
    var tag: List<Tag>? = null,
    @Expose @SerializedName("dev_type")
    var devType: String? = null,
    @Expose @SerializedName("attributes")
    var attributes: Attributes? = null,
    @Expose @SerializedName("created_at")
    var createdAt: String? = null,
    @Expose @SerializedName("updated_at")
    private var updatedAt: String? = null,
    @Expose @SerializedName("last_contacted")
    var lastContacted: String? = null,
    @Expose @SerializedName("device_cap")
    var deviceCap: List<DeviceCap>? = null,
    @Expose @SerializedName("serial_num")
    var serialNumber: String? = null,
    @Expose @SerializedName("status")
    var status: String? = null,
    var lastMessageReceivedAt: Long = 0,

    var topic: String? = null,
    var mqttMessage: String? = null,
    var isSelected: Boolean = false,

    @Expose @SerializedName("parent_device_id")
    private var parentDeviceId: String? = null,
    @Expose @SerializedName("parent_device_name")
    var parentDeviceName: String? = null
) : Parcelable {
    // Returns 0 because no property is a file descriptor.
    override fun describeContents() = 0

    // Each write pairs with the argument at the same position in createFromParcel. Adding or
    // reordering a step on one side only shifts every later read onto the wrong bytes.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(deviceId)
        writeString(deviceName)
        writeString(commState)
        writeString(deviceDescription)
        writeString(projectTag)
        writeString(projectId)
        // tenantId has no presence flag because writeStringList and createStringArrayList encode a
        // null list themselves.
        writeStringList(tenantId)
        // The layout is a flag, then a count, then the elements. A two-item list writes 1, 2 and
        // then each Tag, while null writes only 0.
        if (tag == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(tag!!.size)
            tag!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        writeString(devType)
        if (attributes == null) {
            writeInt(0)
        } else {
            writeInt(1)
            attributes!!.writeToParcel(out, flags)
        }
        writeString(createdAt)
        writeString(updatedAt)
        writeString(lastContacted)
        if (deviceCap == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(deviceCap!!.size)
            deviceCap!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        writeString(serialNumber)
        writeString(status)
        writeLong(lastMessageReceivedAt)
        writeString(topic)
        writeString(mqttMessage)
        // The flag is written as 1 or 0 and read back as readInt() != 0.
        writeInt(if (isSelected) 1 else 0)
        writeString(parentDeviceId)
        writeString(parentDeviceName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResult> {
            // Kotlin evaluates constructor arguments left to right, so the reads below run in
            // exactly the order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                SearchResult(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    createStringArrayList(),
                    if (readInt() == 0) {
                        null
                    } else {
                        // This is the count written just before the elements. The list is
                        // pre-sized with it, and the loop reads that many Tags.
                        val size = readInt()
                        val list = ArrayList<Tag>(size)
                        for (i in 0 until size) {
                            list.add(Tag.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    readString(),
                    if (readInt() == 0) {
                        null
                    } else {
                        Attributes.CREATOR.createFromParcel(this)
                    },
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) {
                        null
                    } else {
                        val size = readInt()
                        val list = ArrayList<DeviceCap>(size)
                        for (i in 0 until size) {
                            list.add(DeviceCap.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    readString(),
                    readString(),
                    readLong(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readString(),
                    readString()
                )
            }

            // Supplies a null-filled array of the requested size for Parcel's array reads.
            override fun newArray(size: Int) = arrayOfNulls<SearchResult>(size)
        }
    }
}
