/*
 * Models a user account as Gson maps it from JSON: profile fields, tenant, portal and project ids,
 * status flags, timestamps kept as strings, and a list of groups. As a Parcelable it can travel
 * between Android components. writeToParcel flattens every field into a Parcel in one fixed
 * sequence, and UserResourceCreator reads that same sequence back and passes the values
 * positionally to the constructor. Nullable Booleans and the group list are written as a presence
 * int followed by the value, so reader and writer must agree on those markers as well as on the
 * order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserResource(

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("username")
    var username: String? = null,

    @Expose
    @SerializedName("email")
    var email: String? = null,

    @Expose
    @SerializedName("role")
    var role: String? = null,

    @Expose
    @SerializedName("authtype")
    private var authType: String? = null,

    @Expose
    @SerializedName("firstname")
    var firstName: String? = null,

    @Expose
    @SerializedName("lastname")
    var lastName: String? = null,

    @Expose
    @SerializedName("photourl")
    private var photoUrl: String? = null,

    @Expose
    @SerializedName("country")
    private var country: String? = null,

    @Expose
    @SerializedName("zipcode")
    private var zipCode: String? = null,

    @Expose
    @SerializedName("company")
    private var company: String? = null,

    @Expose
    @SerializedName("tenant_id")
    var tenantId: String? = null,

    @Expose
    @SerializedName("portal_id")
    var portalId: String? = null,

    @Expose
    @SerializedName("project_id")
    var projectId: String? = null,

    @Expose
    @SerializedName("active")
    private var active: Boolean? = null,

    @Expose
    @SerializedName("dob")
    private var dob: String? = null,

    @Expose
    @SerializedName("gender")
    private var gender: String? = null,

    @Expose
    @SerializedName("created_at")
    private var createdAt: String? = null,

    @Expose
    @SerializedName("updated_at")
    private var updatedAt: String? = null,

    @Expose
    @SerializedName("deleted_at")
    private var deletedAt: String? = null,

    @Expose
    @SerializedName("enabled")
    private var enabled: Boolean? = null,

    @Expose
    @SerializedName("updated_email")
    private var updatedEmail: String? = null,

    @Expose
    @SerializedName("last_login_at")
    private var lastLoginAt: String? = null,

    @Expose
    @SerializedName("phone_number")
    var phoneNumber: String? = null,

    @Expose
    @SerializedName("temp_phone_number")
    private var tempPhoneNumber: String? = null,

    @Expose
    @SerializedName("groups")
    var groups: List<Group>? = null

) : Parcelable {

    // Returning 0 tells Android the parcel carries no file descriptors or other special objects.
    override fun describeContents(): Int {
        return 0
    }

    // Compares all twenty-six fields with null-tolerant ==. groups uses the list's own equals,
    // which compares each Group in order through Group's equals.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserResource) return false

        val that: UserResource = other

        if (id != that.id) return false
        if (username != that.username) return false
        if (email != that.email) return false
        if (role != that.role) return false
        if (authType != that.authType) return false
        if (firstName != that.firstName) return false
        if (lastName != that.lastName) return false
        if (photoUrl != that.photoUrl) return false
        if (country != that.country) return false
        if (zipCode != that.zipCode) return false
        if (company != that.company) return false
        if (tenantId != that.tenantId) return false
        if (portalId != that.portalId) return false
        if (projectId != that.projectId) return false
        if (active != that.active) return false
        if (dob != that.dob) return false
        if (gender != that.gender) return false
        if (createdAt != that.createdAt) return false
        if (updatedAt != that.updatedAt) return false
        if (deletedAt != that.deletedAt) return false
        if (enabled != that.enabled) return false
        if (updatedEmail != that.updatedEmail) return false
        if (lastLoginAt != that.lastLoginAt) return false
        if (phoneNumber != that.phoneNumber) return false
        if (tempPhoneNumber != that.tempPhoneNumber) return false
        return if (groups != that.groups) false else true
    }

    // Folds the same twenty-six fields that equals checks, in the same order, multiplying by 31 at
    // each step and using 0 for null. Overflow wraps silently.
    override fun hashCode(): Int {
        var result = if (id != null) id.hashCode() else 0
        result = 31 * result + if (username != null) username.hashCode() else 0
        result = 31 * result + if (email != null) email.hashCode() else 0
        result = 31 * result + if (role != null) role.hashCode() else 0
        result = 31 * result + if (authType != null) authType.hashCode() else 0
        result = 31 * result + if (firstName != null) firstName.hashCode() else 0
        result = 31 * result + if (lastName != null) lastName.hashCode() else 0
        result = 31 * result + if (photoUrl != null) photoUrl.hashCode() else 0
        result = 31 * result + if (country != null) country.hashCode() else 0
        result = 31 * result + if (zipCode != null) zipCode.hashCode() else 0
        result = 31 * result + if (company != null) company.hashCode() else 0
        result = 31 * result + if (tenantId != null) tenantId.hashCode() else 0
        result = 31 * result + if (portalId != null) portalId.hashCode() else 0
        result = 31 * result + if (projectId != null) projectId.hashCode() else 0
        result = 31 * result + if (active != null) active.hashCode() else 0
        result = 31 * result + if (dob != null) dob.hashCode() else 0
        result = 31 * result + if (gender != null) gender.hashCode() else 0
        result = 31 * result + if (createdAt != null) createdAt.hashCode() else 0
        result = 31 * result + if (updatedAt != null) updatedAt.hashCode() else 0
        result = 31 * result + if (deletedAt != null) deletedAt.hashCode() else 0
        result = 31 * result + if (enabled != null) enabled.hashCode() else 0
        result = 31 * result + if (updatedEmail != null) updatedEmail.hashCode() else 0
        result = 31 * result + if (lastLoginAt != null) lastLoginAt.hashCode() else 0
        result = 31 * result + if (phoneNumber != null) phoneNumber.hashCode() else 0
        result = 31 * result + if (tempPhoneNumber != null) tempPhoneNumber.hashCode() else 0
        result = 31 * result + if (groups != null) groups.hashCode() else 0
        return result
    }

    // Some labels use the lowercase JSON key spelling, such as authtype and firstname, while
    // others use the property names, such as tenantId.
    override fun toString(): String {
        return "UserResource(" +
                "id=" + id +
                ", username=" + username +
                ", email=" + email +
                ", role=" + role +
                ", authtype=" + authType +
                ", firstname=" + firstName +
                ", lastname=" + lastName +
                ", photourl=" + photoUrl +
                ", country=" + country +
                ", zipcode=" + zipCode +
                ", company=" + company +
                ", tenantId=" + tenantId +
                ", portalId=" + portalId +
                ", projectId=" + projectId +
                ", active=" + active +
                ", dob=" + dob +
                ", gender=" + gender +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", deletedAt=" + deletedAt +
                ", enabled=" + enabled +
                ", updatedEmail=" + updatedEmail +
                ", lastLoginAt=" + lastLoginAt +
                ", phoneNumber=" + phoneNumber +
                ", tempPhoneNumber=" + tempPhoneNumber +
                ", groups=" + groups +
                ')'
    }

    // Fields are written in constructor order. writeString carries null on its own, so only the
    // Booleans and the list need explicit markers.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(username)
        out.writeString(email)
        out.writeString(role)
        out.writeString(authType)
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(photoUrl)
        out.writeString(country)
        out.writeString(zipCode)
        out.writeString(company)
        out.writeString(tenantId)
        out.writeString(portalId)
        out.writeString(projectId)
        // A nullable Boolean becomes one or two ints: 0 for null, or 1 followed by 1 or 0 for true
        // or false. For example, active = false writes 1 then 0, and null writes just 0.
        if (active == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (active == true) 1 else 0)
        }
        out.writeString(dob)
        out.writeString(gender)
        out.writeString(createdAt)
        out.writeString(updatedAt)
        out.writeString(deletedAt)
        // Uses the same two-int encoding as active, placed after deletedAt so the reader finds it
        // at that position.
        if (enabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (enabled == true) 1 else 0)
        }
        out.writeString(updatedEmail)
        out.writeString(lastLoginAt)
        out.writeString(phoneNumber)
        out.writeString(tempPhoneNumber)
        // The list is written as a presence flag, then its size, then each Group in turn through
        // its own writeToParcel. For example, two groups write 1, 2 and then both groups' data. An
        // empty list writes 1, 0 and comes back as an empty list, not null.
        if (groups == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because groups is a mutable property, so the null check above does
            // not smart-cast it.
            out.writeInt(groups!!.size)
            for (value in groups!!) {
                value.writeToParcel(out, flags)
            }
        }
    }

    // Reads back exactly what writeToParcel wrote, in the same order. Any field that is added or
    // moved must change both sides, or every later read lands on the wrong data.
    class UserResourceCreator : Parcelable.Creator<UserResource> {
        override fun createFromParcel(parcel: Parcel): UserResource {
            val id = parcel.readString()
            val username = parcel.readString()
            val email = parcel.readString()
            val role = parcel.readString()
            val authType = parcel.readString()
            val firstName = parcel.readString()
            val lastName = parcel.readString()
            // Declared here but filled only after every string and Boolean has been read, because
            // the list is the last item in the parcel.
            val groups: ArrayList<Group>?
            val photoUrl = parcel.readString()
            val country = parcel.readString()
            val zipCode = parcel.readString()
            val company = parcel.readString()
            val tenantId = parcel.readString()
            val portalId = parcel.readString()
            val projectId = parcel.readString()
            val active: Boolean?
            if (parcel.readInt() != 0) {
                active = parcel.readInt() != 0
            } else {
                active = null
            }
            val dob = parcel.readString()
            val gender = parcel.readString()
            val createdAt = parcel.readString()
            val updatedAt = parcel.readString()
            val deletedAt = parcel.readString()
            val enabled: Boolean?
            if (parcel.readInt() != 0) {
                enabled = parcel.readInt() != 0
            } else {
                enabled = null
            }
            val updatedEmail = parcel.readString()
            val lastLoginAt = parcel.readString()
            val phoneNumber = parcel.readString()
            // This is the last string read, so the group marker that follows lines up with what
            // the writer put there.
            var tempPhoneNumber = parcel.readString()
            // Reads the presence flag, then the size, then that many Group records rebuilt through
            // Group.CREATOR, which has to consume exactly what Group's writeToParcel produced.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The size read from the parcel sets the initial capacity, so the list is sized
                // before the loop adds to it.
                groups = ArrayList<Group>(size)
                var i = 0
                while (i < size) {
                    groups.add(Group.CREATOR.createFromParcel(parcel))
                    i++
                }
            } else {
                groups = null
            }
            // The arguments are positional, so they must follow the constructor's parameter order
            // exactly. Swapping two String arguments would still compile and would silently mix up
            // the fields.
            return UserResource(
                id,
                username,
                email,
                role,
                authType,
                firstName,
                lastName,
                photoUrl,
                country,
                zipCode,
                company,
                tenantId,
                portalId,
                projectId,
                active,
                dob,
                gender,
                createdAt,
                updatedAt,
                deletedAt,
                enabled,
                updatedEmail,
                lastLoginAt,
                phoneNumber,
                tempPhoneNumber,
                groups
            )
        }

        /**
         * Allocates a null-filled array for Android to fill with rebuilt instances.
         */
        override fun newArray(size: Int): Array<UserResource?> {
            val array: Array<UserResource?> = arrayOfNulls(size)
            return array
        }
    }

    companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<UserResource> = UserResourceCreator()
    }
}
