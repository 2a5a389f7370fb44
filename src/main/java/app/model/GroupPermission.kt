/*
 * Models one permission entry of a group, filled by Gson from JSON and parcelled as five nullable
 * strings in a fixed order. Group writes these records back to back inside its own parcel, so this
 * writer and reader must each handle exactly five strings.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GroupPermission(
    @SerializedName("id")
    private var id: String? = null,
    @Expose
    @SerializedName("policy_id")
    private var policyId: String? = null,
    @Expose
    @SerializedName("permission_id")
    var permissionId: String? = null,
    @Expose
    @SerializedName("deleted_at")
    private var deletedAt: String? = null,
    @Expose
    @SerializedName("service_name")
    private var serviceName: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // This order, with id first, must match createFromParcel below, which passes the first
            // string to the constructor as id.
            writeString(id)
            writeString(policyId)
            writeString(permissionId)
            writeString(deletedAt)
            writeString(serviceName)
        }
    }

    companion object {

        @JvmField
        val CREATOR = GroupPermissionCreator()

        class GroupPermissionCreator : Parcelable.Creator<GroupPermission> {
            override fun createFromParcel(parcel: Parcel) =
                GroupPermission(parcel.readString()).apply {
                    policyId = parcel.readString()
                    permissionId = parcel.readString()
                    deletedAt = parcel.readString()
                    serviceName = parcel.readString()
                }

            override fun newArray(size: Int) = arrayOfNulls<GroupPermission?>(size)
        }
    }
}
