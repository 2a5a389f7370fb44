/*
 * Models a job's state, last update time and message, read from JSON by Gson and parcelled as four
 * nullable strings in the fixed order lastUpdated, id, state, message.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JobStatus(
    @Expose
    @SerializedName("last_updated")
    var lastUpdated: String? = null,
    @Expose
    @SerializedName("id")
    private var id: String? = null,
    @Expose
    @SerializedName("state")
    var state: String? = null,
    @Expose
    @SerializedName("message")
    var message: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * JobStatusCreator must read the strings in this same order, or the values shift into the
     * wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(lastUpdated)
            writeString(id)
            writeString(state)
            writeString(message)
        }
    }

    companion object {

        @JvmField
        val CREATOR = JobStatusCreator()

        class JobStatusCreator : Parcelable.Creator<JobStatus> {
            // The first string fills lastUpdated, the first constructor parameter; apply assigns
            // the other three.
            override fun createFromParcel(parcel: Parcel) =
                JobStatus(parcel.readString()).apply {
                    id = parcel.readString()
                    state = parcel.readString()
                    message = parcel.readString()
                }

            override fun newArray(size: Int) = arrayOfNulls<JobStatus?>(size)
        }
    }
}
