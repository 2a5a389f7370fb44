/*
 * Holds login credentials plus tenant, portal, channel, phone and OTP fields, mapped to snake_case
 * JSON keys through Gson annotations. It also implements Parcelable by hand so it can travel in a
 * Bundle or Intent, and the Creator rebuilds it by reading fields in exactly the order
 * writeToParcel writes them.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LoginResource (
        @SerializedName("username") var username: String? = null,
        @SerializedName("password") var password: String? = null,
        @SerializedName("tenant_name") var tenantName: String? = null,
        @SerializedName("portal_name") var portalName: String? = "cfportal",
        @SerializedName("channel") var channel: String? = null,
        @SerializedName("phone") var phone : String? = null,
        @SerializedName("otp") var otp: String? = null
) : Parcelable {
    companion object {
        @JvmField val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes seven nullable strings in constructor order, so any change here must be mirrored in
     * Creator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.username)
        out.writeString(this.password)
        out.writeString(this.tenantName)
        out.writeString(this.portalName)
        out.writeString(this.channel)
        out.writeString(this.phone)
        out.writeString(this.otp)
    }

    class Creator : Parcelable.Creator<LoginResource> {
        override fun createFromParcel(parcel: Parcel): LoginResource {
            // The positional arguments follow the write order: username, password, tenantName,
            // portalName, channel, phone, otp.
            return LoginResource(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LoginResource?> {
            return arrayOfNulls(size)
        }
    }
}
