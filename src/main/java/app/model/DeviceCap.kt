/*
 * Pairs a feature name with a product family. Gson maps it from JSON, and as a Parcelable it can
 * be passed between Android components. writeToParcel writes the two strings in a fixed order and
 * the creator reads them back in that same order, so both sides must change together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceCap(

    @Expose
    @SerializedName("feature")
    var feature: String? = null,

    @Expose
    @SerializedName("product_family")
    private var productFamily: String? = null

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceCap) return false

        val that: DeviceCap = other

        if (feature != that.feature) return false
        return if (productFamily != that.productFamily) false else true
    }

    override fun hashCode(): Int {
        var result = if (feature != null) feature.hashCode() else 0
        result = 31 * result + if (productFamily != null) productFamily.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "DeviceCap(" +
                "feature=" + feature +
                ", productFamily=" + productFamily +
                ')'
    }

    /**
     * The write order here is the parcel layout: feature first, then productFamily. A null string
     * is written as null and reads back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(feature)
        out.writeString(productFamily)
    }

    class DeviceCapCreator : Parcelable.Creator<DeviceCap> {
        override fun createFromParcel(parcel: Parcel): DeviceCap {
            val feature = parcel.readString()
            val productFamily = parcel.readString()
            return DeviceCap(feature, productFamily)
        }

        /**
         * Android calls this to allocate arrays of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<DeviceCap?> {
            val array: Array<DeviceCap?> = arrayOfNulls(size)
            return array
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceCap> = DeviceCapCreator()
    }
}
