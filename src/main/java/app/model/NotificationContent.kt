/*
 * Holds the subject, body and key-value data of a notification, and parcels them as two strings
 * followed by the map written with writeValue. Its constructor and writeToParcel must keep that
 * order, and it writes no presence flag of its own, since Notification writes one before it.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import androidx.collection.ArrayMap
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationContent(@Expose @SerializedName("body")
                               var body: String? = null,
                               @Expose @SerializedName("subject")
                               var subject: String? = null,
                               @Expose  @SerializedName("data")
                               var data: ArrayMap<String,String> = ArrayMap())
    : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        ArrayMap<String, String>().apply {
            // readValue hands back the map as a plain Map, so its entries are copied into a new
            // ArrayMap to keep the declared type.
            putAll(source.readValue(NotificationContent::class.java.classLoader) as Map<String, String>)
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(body)
        writeString(subject)
        writeValue(data)
    }

    companion object {
        @JvmField
         val CREATOR : Parcelable.Creator<NotificationContent>
            = object : Parcelable.Creator<NotificationContent>{
            override fun createFromParcel(source: Parcel): NotificationContent {
                return NotificationContent(source)
            }

            override fun newArray(size: Int): Array<NotificationContent?> = arrayOfNulls(size)

        }
    }
}
