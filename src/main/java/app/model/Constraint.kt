/*
 * Gson model of a constraint record that can also travel through Android Parcels. writeToParcel
 * and CREATOR.createFromParcel must handle the same fields in the same order, since a Parcel is
 * read back by position; the nullable Int constraint is the only field that needs a presence flag.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Constraint(
        @Expose
        @SerializedName("id")
        private var id: String? = null,
        @Expose
        @SerializedName("subscription_id")
        private var subscriptionId: String? = null,
        @Expose
        @SerializedName("resource")
        private var resource: String? = null,
        @Expose
        @SerializedName("app_directory_id")
        private var appDirectoryId: String? = null,
        @Expose
        @SerializedName("constraint")
        private var constraint: Int? = null,
        @Expose
        @SerializedName("created_at")
        private var createdAt: String? = null,
        @Expose
        @SerializedName("updated_at")
        private var updatedAt: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(subscriptionId)
        dest.writeString(resource)
        dest.writeString(appDirectoryId)
        // Parcel has no nullable int, so a 0/1 presence flag goes first: a constraint of 5 writes
        // 1 then 5, while null writes just 0.
        if (constraint == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(constraint!!)
        }
        dest.writeString(createdAt)
        dest.writeString(updatedAt)
    }

    companion object CREATOR : Parcelable.Creator<Constraint> {
        override fun createFromParcel(source: Parcel): Constraint {
            // Kotlin evaluates these arguments left to right, so the reads line up with the
            // writes; the flag read decides whether a second readInt happens for constraint.
            return Constraint(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<Constraint?> {
            return arrayOfNulls(size)
        }
    }
}
