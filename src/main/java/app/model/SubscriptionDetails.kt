/*
 * Gson model of a subscription's details that also round-trips through Android Parcels, including
 * a nested Subscription written inline. The reads in CREATOR must mirror writeToParcel field by
 * field, because nothing in the Parcel marks where one field ends.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionDetails(
        @Expose
        @SerializedName("subscription_id")
        private var subscriptionId: String? = null,
        @Expose
        @SerializedName("expires_at")
        private var expiresAt: String? = null,
        @Expose
        @SerializedName("billing_enabled")
        private var billingEnabled: Boolean? = null,
        @Expose
        @SerializedName("subscription")
        private var subscription: Subscription? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subscriptionId)
        dest.writeString(expiresAt)
        // The nullable Boolean becomes two ints, a presence flag and then 1 or 0, so true writes
        // 1,1, false writes 1,0 and null writes only 0.
        if (billingEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (billingEnabled!!) 1 else 0)
        }
        // The nested Subscription follows its flag with no length marker, so Subscription.CREATOR
        // must read exactly what its writeToParcel wrote here.
        if (subscription == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            subscription!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionDetails> {
        override fun createFromParcel(source: Parcel): SubscriptionDetails {
            return SubscriptionDetails(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() == 0) null else Subscription.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<SubscriptionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
