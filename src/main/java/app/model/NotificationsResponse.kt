/*
 * Wraps a page of notifications together with a total count and parcels both, each behind a
 * presence flag. Items are written by Notification's own writeToParcel and read back through its
 * CREATOR, in list order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationsResponse(
    @Expose
    @SerializedName("notifications")
    var notifications: List<Notification>? = null,

    @Expose
    @SerializedName("total")
    var total: Int? = null): Parcelable {
    constructor(source: Parcel) : this(
        // presence flag, then the list size, then the items
        source.readInt().let { if (it == 0) null else {
                val size = source.readInt()
                // The list is presized to the count read just before, and repeat reads exactly
                // that many items so the total flag that follows lines up.
                ArrayList<Notification>(size).apply {
                    repeat(size){
                        this.add(Notification.CREATOR.createFromParcel(source))
                    }
                }
            } },
        source.readInt().let { if (it == 0) null else source.readInt() }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if(notifications == null) writeInt(0)
        else {
            writeInt(1)
            // The size goes before the items so the reader knows how many to read; a two-item list
            // with total 5 is laid out as 1, 2, the two items, then 1, 5.
            writeInt(notifications!!.size)
            notifications!!.forEach { it.writeToParcel(dest, flags) }
        }
        if(total == null) writeInt(0)
        else {
            writeInt(1)
            writeInt(total!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<NotificationsResponse>
                = object : Parcelable.Creator<NotificationsResponse>{
            override fun createFromParcel(source: Parcel): NotificationsResponse {
                return NotificationsResponse(source)
            }

            override fun newArray(size: Int): Array<NotificationsResponse?> = arrayOfNulls(
                size
            )

        }
    }
}
