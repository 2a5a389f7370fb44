/*
 * Describes one power outlet, with its load in amps, name, state and a selection flag, read from
 * JSON and passed between Android components as a Parcelable. Its parcel holds a double, two
 * strings and an int, which are read back in that same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The selected flag maps to the JSON key isSelected, and a missing load defaults to zero amps.
 */
data class PowerOutlet(
    @SerializedName("load_amps") @Expose var loadAmps: Double = 0.0,
    @SerializedName("name") @Expose var outletName: String? = null,
    @SerializedName("state") @Expose var state: String? = null,
    @SerializedName("isSelected") @Expose var selected: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(loadAmps)
        dest.writeString(outletName)
        dest.writeString(state)
        // The flag is stored as an int, with true as 1 and false as 0, and the reader below treats
        // any nonzero value as true.
        dest.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PowerOutlet> = PowerOutletCreator()

        class PowerOutletCreator : Parcelable.Creator<PowerOutlet> {
            override fun createFromParcel(parcel: Parcel): PowerOutlet {
                return PowerOutlet(
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PowerOutlet?> {
                return arrayOfNulls(size)
            }

        }
    }

}
