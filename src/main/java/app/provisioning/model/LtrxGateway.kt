/*
 * Describes a gateway with its type, provisioning mode and optional default credentials, and
 * passes it between Android components as a Parcelable. writeToParcel and LtrxGatewayCreator use
 * the same field order, so a round trip yields an equal instance. equals compares all six fields.
 */
package app.provisioning.model

import android.os.Parcel
import android.os.Parcelable

@Suppress("unused")
class LtrxGateway (
    private var id: String?,
    val type: String,
    val provisionVia: Int,
    private var defaultUserName: String?,
    private var defaultPassword: String?,
    private var defaultSoftApPassword: String?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LtrxGateway> = LtrxGatewayCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null check is implicitly done as part of the `is` operator.
        if (other !is LtrxGateway) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (provisionVia != other.provisionVia) return false
        if (defaultUserName != other.defaultUserName) return false
        if (defaultPassword != other.defaultPassword) return false
        if (defaultSoftApPassword != other.defaultSoftApPassword) return false
        return true
    }

    override fun hashCode(): Int {
        // hashCode on the nullable fields uses Kotlin's nullable extension, which yields 0 for
        // null, so a gateway without an id still hashes.
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        // provisionVia is already an Int, so it is added directly without a hashCode call.
        result = 31 * result + provisionVia
        result = 31 * result + defaultUserName.hashCode()
        result = 31 * result + defaultPassword.hashCode()
        result = 31 * result + defaultSoftApPassword.hashCode()
        return result
    }

    override fun toString(): String {
        return "LtrxGateway(id=$id, type=$type, provisionVia=$provisionVia, defaultUserName=$defaultUserName, " +
                "defaultPassword=$defaultPassword, defaultSoftApPassword=$defaultSoftApPassword)"
    }

    class LtrxGatewayCreator : Parcelable.Creator<LtrxGateway> {
        /**
         * Only type is unwrapped with !!, so a null there throws. The id and the three default
         * values may come back null.
         */
        override fun createFromParcel(parcel: Parcel): LtrxGateway {
            return LtrxGateway(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LtrxGateway?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The order must stay id, type, provisionVia, then the three defaults, to match
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(type)
        out.writeInt(provisionVia)
        out.writeString(defaultUserName)
        out.writeString(defaultPassword)
        out.writeString(defaultSoftApPassword)
    }

}
