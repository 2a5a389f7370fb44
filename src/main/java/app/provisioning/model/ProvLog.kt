/*
 * Records one provisioning attempt: which gateway, profile and file were involved, when it
 * happened, its status and a result message. It is stored as a Room entity in the prov_log table
 * and can also be parceled between Android components. The constructor arguments only seed the
 * mutable properties declared in the body. Those properties are what Room maps to columns and what
 * equals, hashCode and the parcel code use. The parcel writes and reads follow one fixed order of
 * twelve values.
 */
package app.provisioning.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Suppress("unused")
@Entity(tableName = "prov_log")
class ProvLog
/**
 * Every parameter has a default, so ProvLog() builds an empty log. Its operationStatus starts at 1
 * and every other number at 0.
 */
constructor(
    id: Int = 0,
    message: String?=null,
    gatewayName: String?=null,
    gatewaySNo: String?=null,
    timestamp: Long = 0L,
    profileName: String?=null,
    provisioningFile: String?=null,
    provisionStatus: Int = 0,
    isSelected: Boolean = false,
    provisionVia: Int = 0,
    operationId: String?=null,
    operationStatus: Int = 1
    ) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProvLog> = ProvLogCreator()
    }

    // With autoGenerate, Room treats an id of 0 as unset and assigns the next row id on insert. A
    // new log created with the default id therefore gets its id from the database.
    @PrimaryKey(autoGenerate = true)
    var id = id
        private set
    var message = message
    var gatewayName = gatewayName
    var gatewaySNo = gatewaySNo

    var timestamp = timestamp

    var profileName = profileName

    var provisioningFile = provisioningFile
    var provisionStatus = provisionStatus
    var isSelected = isSelected
    var provisionVia = provisionVia

    var operationId = operationId
    var operationStatus = operationStatus
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null check is implicitly done as part of the `is` operator.
        if (other !is ProvLog) return false

        if (id != other.id) return false
        if (message != other.message) return false
        if (gatewayName != other.gatewayName) return false
        if (gatewaySNo != other.gatewaySNo) return false
        if (timestamp != other.timestamp) return false
        if (profileName != other.profileName) return false
        if (provisioningFile != other.provisioningFile) return false
        if (provisionStatus != other.provisionStatus) return false
        if (isSelected != other.isSelected) return false
        if (provisionVia != other.provisionVia) return false
        if (operationId != other.operationId) return false
        if (operationStatus != other.operationStatus) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash starts from id itself rather than from a hash of it, and Int fields such as
        // provisionStatus are added directly. timestamp uses Long.hashCode, which folds its high
        // and low 32 bits together.
        var result = id
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (gatewayName?.hashCode() ?: 0)
        result = 31 * result + (gatewaySNo?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (profileName?.hashCode() ?: 0)
        result = 31 * result + (provisioningFile?.hashCode() ?: 0)
        result = 31 * result + provisionStatus
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + provisionVia
        result = 31 * result + (operationId?.hashCode() ?: 0)
        result = 31 * result + operationStatus
        return result
    }

    override fun toString(): String {
        return "ProvLog(id=$id, message=$message, gatewayName=$gatewayName, gatewaySNo=$gatewaySNo, timestamp=$timestamp, " +
                "profileName=$profileName, provisioningFile=$provisioningFile, provisionStatus=$provisionStatus, " +
                "isSelected=$isSelected, provisionVia=$provisionVia, operationId=$operationId, operationStatus=$operationStatus)"
    }

    class ProvLogCreator : Parcelable.Creator<ProvLog> {
        /**
         * Reads values in the write order. Strings may come back null here because every string
         * property is nullable. isSelected is true for any nonzero int.
         */
        override fun createFromParcel(parcel: Parcel): ProvLog {
            return ProvLog(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ProvLog?> {
            return arrayOfNulls(size)
        }
    }

    // Any change to this sequence must also be made in createFromParcel, or the reader shifts
    // values into the wrong fields.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(message)
        out.writeString(gatewayName)
        out.writeString(gatewaySNo)
        out.writeLong(timestamp)
        out.writeString(profileName)
        out.writeString(provisioningFile)
        out.writeInt(provisionStatus)
        out.writeInt(if (isSelected) 1 else 0)
        out.writeInt(provisionVia)
        out.writeString(operationId)
        out.writeInt(operationStatus)
    }
}
