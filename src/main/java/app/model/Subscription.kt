/*
 * Holds one subscription record that Gson fills from the JSON keys named in the annotations and
 * that Android can copy through a Parcel. writeToParcel writes the eighteen string fields in
 * declaration order, then a presence flag, a count and per-element flags for the constraint list,
 * then a presence flag for the plan. SubscriptionCreator reads the same sequence back in the same
 * order and rebuilds the object through the constructor. The write and read sides must stay in
 * lockstep: any field added, removed or reordered in one must be mirrored in the other, or every
 * later read is shifted. Nested Constraint and Plan values are handed to their own writeToParcel
 * and CREATOR.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Subscription model, serialized with Gson and passed around as a [Parcelable].
 */
data class Subscription(
        @Expose @SerializedName("id") var id: String? = null,
        @Expose @SerializedName("tenant_id") var tenantId: String? = null,
        @Expose @SerializedName("project_id") var projectId: String? = null,
        @Expose @SerializedName("partner_id") var partnerId: String? = null,
        @Expose @SerializedName("plan_id") var planId: String? = null,
        @Expose @SerializedName("order_type") var orderType: String? = null,
        @Expose @SerializedName("status") var status: String? = null,
        @Expose @SerializedName("created_at") var createdAt: String? = null,
        @Expose @SerializedName("updated_at") var updatedAt: String? = null,
        @Expose @SerializedName("activated_at") var activatedAt: String? = null,
        @Expose @SerializedName("start_at") var startAt: String? = null,
        @Expose @SerializedName("renewed_at") var renewedAt: String? = null,
        @Expose @SerializedName("expires_at") var expiresAt: String? = null,
        @Expose @SerializedName("created_by") var createdBy: String? = null,
        @Expose @SerializedName("license_key") var licenseKey: String? = null,
        @Expose @SerializedName("suspended_at") var suspendedAt: String? = null,
        @Expose @SerializedName("resumed_at") var resumedAt: String? = null,
        @Expose @SerializedName("activated_by") var activatedBy: String? = null,
        @Expose @SerializedName("constraints") var constraints: MutableList<Constraint?>? = null,
        @Expose @SerializedName("plan") var plan: Plan? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subscription> = SubscriptionCreator()
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcel carries no special contents such as file
        // descriptors.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null, and readString gives it back as null, so nullable strings need
        // no extra flag.
        out.writeString(this.id)
        out.writeString(this.tenantId)
        out.writeString(this.projectId)
        out.writeString(this.partnerId)
        out.writeString(this.planId)
        out.writeString(this.orderType)
        out.writeString(this.status)
        out.writeString(this.createdAt)
        out.writeString(this.updatedAt)
        out.writeString(this.activatedAt)
        out.writeString(this.startAt)
        out.writeString(this.renewedAt)
        out.writeString(this.expiresAt)
        out.writeString(this.createdBy)
        out.writeString(this.licenseKey)
        out.writeString(this.suspendedAt)
        out.writeString(this.resumedAt)
        out.writeString(this.activatedBy)

        // Copying the property into a local lets the compiler smart-cast it to non-null, which it
        // cannot do on a mutable var.
        val constraints = this.constraints
        // A null list writes only 0. Otherwise the code writes 1, the size, then for each element
        // 0 if it is null, or 1 followed by the constraint's own data. For example, the list [c,
        // null] writes 1, 2, 1, then c's data, then 0.
        if (constraints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(constraints.size)
            for (constraint in constraints) {
                if (constraint == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    constraint.writeToParcel(out, flags)
                }
            }
        }

        // The plan uses the same flag scheme: 0 for null, or 1 followed by the plan's own fields.
        val plan = this.plan
        if (plan == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            plan.writeToParcel(out, flags)
        }
    }

    class SubscriptionCreator : Parcelable.Creator<Subscription> {
        /**
         * Values must be read in exactly the order writeToParcel wrote them, because a Parcel is a
         * flat sequence with no field names.
         */
        override fun createFromParcel(parcel: Parcel): Subscription {
            val id: String? = parcel.readString()
            val tenantId: String? = parcel.readString()
            val projectId: String? = parcel.readString()
            val partnerId: String? = parcel.readString()
            val planId: String? = parcel.readString()
            val orderType: String? = parcel.readString()
            val status: String? = parcel.readString()
            val createdAt: String? = parcel.readString()
            val updatedAt: String? = parcel.readString()
            val activatedAt: String? = parcel.readString()
            val startAt: String? = parcel.readString()
            val renewedAt: String? = parcel.readString()
            val expiresAt: String? = parcel.readString()
            val createdBy: String? = parcel.readString()
            val licenseKey: String? = parcel.readString()
            val suspendedAt: String? = parcel.readString()
            val resumedAt: String? = parcel.readString()
            val activatedBy: String? = parcel.readString()

            val constraints: MutableList<Constraint?>?
            if (parcel.readInt() == 0) {
                constraints = null
            } else {
                val size: Int = parcel.readInt()
                constraints = ArrayList<Constraint?>(size)
                for (i in 0 until size) {
                    // The per-element flag keeps null entries at their original positions in the
                    // list.
                    if (parcel.readInt() == 0) {
                        constraints.add(null)
                    } else {
                        // This relies on Constraint.CREATOR reading exactly what
                        // constraint.writeToParcel wrote; otherwise the following flags would be
                        // misread.
                        constraints.add(Constraint.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            val plan: Plan? =
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Plan.CREATOR.createFromParcel(parcel)
                    }

            // Arguments are passed by position, so their order must match the constructor's
            // parameter order.
            return Subscription(
                    id,
                    tenantId,
                    projectId,
                    partnerId,
                    planId,
                    orderType,
                    status,
                    createdAt,
                    updatedAt,
                    activatedAt,
                    startAt,
                    renewedAt,
                    expiresAt,
                    createdBy,
                    licenseKey,
                    suspendedAt,
                    resumedAt,
                    activatedBy,
                    constraints,
                    plan
            )
        }

        override fun newArray(size: Int): Array<Subscription?> {
            // Returns an array of the requested size, with every slot null, for Parcel code that
            // reads arrays of subscriptions.
            return arrayOfNulls(size)
        }
    }
}
