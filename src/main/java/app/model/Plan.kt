/*
 * Holds one billing plan record that Gson fills from the JSON keys named in each SerializedName,
 * with every value, including price, interval quantity and timestamps, kept as a nullable string.
 * It implements Parcelable so a plan can be passed between Android components. writeToParcel
 * writes the 21 fields in constructor order, and PlanCreator rebuilds a plan by reading them back
 * by position in that same order, so the two lists must always change together. Every field is
 * private, so the shown code reads them only inside the class.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can also be built with no arguments, and a value
 * left unset stays null.
 */
data class Plan(
    @SerializedName("id") @Expose private var id: String? = null,
    @SerializedName("name") @Expose private var name: String? = null,
    @SerializedName("billing_type") @Expose private var billingType: String? = null,
    @SerializedName("portal_id") @Expose private var portalId: String? = null,
    @SerializedName("project_id") @Expose private var projectId: String? = null,
    @SerializedName("app_directory_id") @Expose private var appDirectoryId: String? = null,
    @SerializedName("partner_id") @Expose private var partnerId: String? = null,
    @SerializedName("price") @Expose private var price: String? = null,
    @SerializedName("interval") @Expose private var interval: String? = null,
    @SerializedName("interval_quantity") @Expose private var intervalQuantity: String? = null,
    @SerializedName("currency_unit") @Expose private var currencyUnit: String? = null,
    @SerializedName("description") @Expose private var description: String? = null,
    @SerializedName("created_at") @Expose private var createdAt: String? = null,
    @SerializedName("updated_at") @Expose private var updatedAt: String? = null,
    @SerializedName("deleted_at") @Expose private var deletedAt: String? = null,
    @SerializedName("archived_at") @Expose private var archivedAt: String? = null,
    @SerializedName("type") @Expose private var type: String? = null,
    @SerializedName("info") @Expose private var info: String? = null,
    @SerializedName("welcome_msg") @Expose private var welcomeMsg: String? = null,
    @SerializedName("updated_by") @Expose private var updatedBy: String? = null,
    @SerializedName("sku") @Expose private var sku: String? = null
) : Parcelable {

    // writeString accepts null, so a null field comes back as null on the other side; flags is not
    // used.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(billingType)
        dest.writeString(portalId)
        dest.writeString(projectId)
        dest.writeString(appDirectoryId)
        dest.writeString(partnerId)
        dest.writeString(price)
        dest.writeString(interval)
        dest.writeString(intervalQuantity)
        dest.writeString(currencyUnit)
        dest.writeString(description)
        dest.writeString(createdAt)
        dest.writeString(updatedAt)
        dest.writeString(deletedAt)
        dest.writeString(archivedAt)
        dest.writeString(type)
        dest.writeString(info)
        dest.writeString(welcomeMsg)
        dest.writeString(updatedBy)
        dest.writeString(sku)
    }

    // Zero means the parcel carries no file descriptors, which holds because only strings are
    // written.
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a plain static field, the form the Android Parcelable
         * machinery looks for when it rebuilds the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Plan> = PlanCreator()

        /**
         * Reading relies only on position: swapping two writes, or adding a field on one side
         * only, would shift every later value into the wrong property without any error.
         */
        class PlanCreator : Parcelable.Creator<Plan> {
            // Reads the fields in the order writeToParcel wrote them
            override fun createFromParcel(parcel: Parcel): Plan {
                return Plan(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Gives the framework an empty array of the requested size, which it then fills with
            // plans from createFromParcel.
            override fun newArray(size: Int): Array<Plan?> {
                return arrayOfNulls(size)
            }

        }

    }

}
