/*
 * Describes a file chosen for provisioning, with its name, path, whether it is global, and a
 * status code, and moves it between Android components as a Parcelable. filePath lives only in the
 * constructor property and changes only through setFilePath. isGlobalFile can be set only at
 * construction. The creator reads the four values in the order writeToParcel writes them.
 */
package app.provisioning.model

import android.os.Parcel
import android.os.Parcelable

@Suppress("unused")
class ProvisionFile
constructor(
    fileName: String?=null,
    private var filePath: String?=null,
    isGlobalFile: Boolean=false,
    provisionStatus: Int = 0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProvisionFile> = ProvisionFileCreator()
    }

    var fileName: String? = fileName

    var isGlobalFile: Boolean = isGlobalFile
        private set

    var provisionStatus: Int = provisionStatus


    // Replaces the stored path, and null is accepted. Because filePath feeds equals and hashCode,
    // changing it also changes equality, which matters for a ProvisionFile already held in a
    // hash-based collection.
    fun setFilePath(n: String?){

        filePath = n

    }


    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null check is implicitly done as part of the `is` operator.
        if (other !is ProvisionFile) return false

        if (fileName != other.fileName) return false
        if (filePath != other.filePath) return false
        if (isGlobalFile != other.isGlobalFile) return false
        if (provisionStatus != other.provisionStatus) return false
        return true
    }

    override fun hashCode(): Int {
        var result = fileName?.hashCode() ?: 0
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + (if (isGlobalFile) 1 else 0)
        result = 31 * result + provisionStatus
        return result
    }

    override fun toString(): String {
        return "ProvisionFile(fileName=$fileName, filePath=$filePath, isGlobalFile=$isGlobalFile, provisionStatus=$provisionStatus)"
    }

    class ProvisionFileCreator : Parcelable.Creator<ProvisionFile> {
        /**
         * isGlobalFile comes back true for any nonzero int. Both strings may be null because all
         * string fields are nullable.
         */
        override fun createFromParcel(parcel: Parcel): ProvisionFile {
            return ProvisionFile(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ProvisionFile?> {
            return arrayOfNulls(size)
        }
    }

    // The order is fileName, filePath, isGlobalFile, provisionStatus, which createFromParcel
    // expects exactly.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fileName)
        out.writeString(filePath)
        out.writeInt(if (isGlobalFile) 1 else 0)
        out.writeInt(provisionStatus)
    }

}
