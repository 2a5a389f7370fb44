/*
 * Describes a notification record mapped from JSON by Gson field names and passed between Android
 * components as a Parcelable. The secondary constructor and writeToParcel form a pair. The
 * constructor must read values in exactly the order writeToParcel writes them, including the extra
 * presence int before each nullable Int and before the nested content. CREATOR is the entry point
 * Android uses to rebuild an instance, and it simply delegates to that constructor.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because this is a data class, equals, hashCode and copy cover every constructor property,
 * including the local isSelected flag, so two records with the same id but different selection
 * compare unequal.
 */
data class Notification(
    @Expose @SerializedName("id")
    var id: String? = null,

    @Expose @SerializedName("send_at")
    private var sendAt: Int? = null,

    @Expose @SerializedName("wait_time")
    private var waitTime: Int? = null,

    @Expose @SerializedName("wait_time_unit")
    private var waitTimeUnit: String? = null,

    @Expose @SerializedName("recurring_time")
    private var recurringTime: Int? = null,

    @Expose @SerializedName("recurring_time_unit")
    private var recurringTimeUnit: String? = null,

    @Expose @SerializedName("policy")
    private var policy: String? = null,

    @Expose @SerializedName("communication_mode")
    private var communicationMode: String? = null,

    @Expose @SerializedName("tenant_id")
    private var tenantId: String? = null,

    @Expose @SerializedName("project_id")
    private var projectId: String? = null,

    @Expose @SerializedName("notification_content")
    var notificationContent: NotificationContent? = null,

    @Expose @SerializedName("created_at")
    var createdAt: String? = null,

    @Expose @SerializedName("updated_at")
    private var updatedAt: String? = null,

    @Expose @SerializedName("deleted_at")
    private var deletedAt: String? = null,

    @Expose @SerializedName("created_by")
    private var createdBy: String? = null,

    @Expose @SerializedName("updated_by")
    private var updatedBy: String? = null,

    @Expose @SerializedName("app_codes")
    private var appCodes: List<String> = ArrayList(),
    var isSelected: Boolean = false): Parcelable {
    // Each nullable Int is read as a flag and then, only when the flag is nonzero, its value; for
    // example, a null sendAt was written as the single int 0, so the next read moves straight on
    // to waitTime.
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt().let { if (it == 0) null else source.readInt() },
        source.readInt().let { if (it == 0) null else source.readInt() },
        source.readString(),
        source.readInt().let { if (it == 0) null else source.readInt() },
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        if(source.readInt() != 0) NotificationContent.CREATOR.createFromParcel(source) else null,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList()!!,
        source.readInt() != 0
    )

    override fun describeContents() = 0

    // Nullable values are written as a presence flag (0 or 1) followed by the value
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        if(sendAt == null) writeInt(0)
        else {
            writeInt(1)
            writeInt(sendAt!!)
        }
        if(waitTime == null) writeInt(0)
        else {
            writeInt(1)
            writeInt(waitTime!!)
        }
        writeString(waitTimeUnit)
        if(recurringTime == null) writeInt(0)
        else {
            writeInt(1)
            writeInt(recurringTime!!)
        }
        writeString(recurringTimeUnit)
        writeString(policy)
        writeString(communicationMode)
        writeString(tenantId)
        writeString(projectId)
        // The content gets the same flag treatment, and its fields are then written inline into
        // this same parcel by its own writeToParcel rather than as a separate parcelable.
        if(notificationContent == null) {
            writeInt(0)
        }else {
            writeInt(1)
            notificationContent?.writeToParcel(dest, flags)
        }
        writeString(createdAt)
        writeString(updatedAt)
        writeString(deletedAt)
        writeString(createdBy)
        writeString(updatedBy)
        writeStringList(appCodes)
        // Stored as 1 or 0 because the read side turns any nonzero int back into true.
        writeInt((if (isSelected) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<Notification>
                = object : Parcelable.Creator<Notification>{
            override fun createFromParcel(source: Parcel): Notification {
                return Notification(source)
            }

            // Array slots start null, as the Parcelable array contract expects.
            override fun newArray(size: Int): Array<Notification?> {
                return arrayOfNulls(size)
            }

        }
    }
}
