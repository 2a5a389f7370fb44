/*
 * Models a permission group that Gson fills from JSON and Android passes around as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, putting a presence flag before the nullable
 * status and the permission list. GroupCreator reads that same sequence back, and each nested
 * GroupPermission handles its own record.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Group(
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("description")
    private var description: String? = null,
    @Expose
    @SerializedName("tenant_id")
    private var tenantId: String? = null,
    @Expose
    @SerializedName("project_id")
    private var projectId: String? = null,
    @Expose
    @SerializedName("updated_by")
    private var updatedBy: String? = null,
    @Expose
    @SerializedName("created_at")
    private var createdAt: String? = null,
    @Expose
    @SerializedName("updated_at")
    private var updatedAt: String? = null,
    @Expose
    @SerializedName("deleted_at")
    private var deletedAt: String? = null,
    @Expose
    @SerializedName("status")
    private var status: Boolean? = null,
    @Expose
    @SerializedName("type")
    private var type: String? = null,
    @Expose
    @SerializedName("permissions")
    var permissions: List<GroupPermission>? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads in exactly this order, so any reordered or added field must change in
     * both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(name)
            writeString(description)
            writeString(tenantId)
            writeString(projectId)
            writeString(updatedBy)
            writeString(createdAt)
            writeString(updatedAt)
            writeString(deletedAt)
            // A leading 0 marks a null value, 1 a present one
            if (status == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // status is a mutable property, so it is not smart-cast after the null check and
                // needs !!; true is stored as 1 and false as 0.
                writeInt(if (status!!) 1 else 0)
            }
            writeString(type)
            // A null list writes only 0; a list of two writes 1, then 2, then two five-string
            // GroupPermission records.
            if (permissions == null) {
                writeInt(0)
            } else {
                writeInt(1)
                out.writeInt(permissions!!.size)
                for (i in permissions!!) {
                    i.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR = GroupCreator()

        class GroupCreator : Parcelable.Creator<Group> {
            // The first string read goes to id through the constructor; apply assigns the rest in
            // write order.
            override fun createFromParcel(parcel: Parcel) = Group(parcel.readString()).apply {
                name = parcel.readString()
                description = parcel.readString()
                tenantId = parcel.readString()
                projectId = parcel.readString()
                updatedBy = parcel.readString()
                createdAt = parcel.readString()
                updatedAt = parcel.readString()
                deletedAt = parcel.readString()
                var b = parcel.readInt()
                status = if (b == 0) {
                    null
                } else {
                    val bb = parcel.readInt()
                    bb != 0
                }
                type = parcel.readString()
                b = parcel.readInt()
                permissions = if (b == 0) {
                    null
                } else {
                    // s is the count written ahead of the records; since index i always equals the
                    // current size, each add appends.
                    val s = parcel.readInt()
                    ArrayList<GroupPermission>(s).also {
                        for (i in 0 until s) {
                            it.add(i, GroupPermission.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<Group?>(size)
        }
    }
}
