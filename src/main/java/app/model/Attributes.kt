/*
 * Holds a device's attributes as mapped from JSON by Gson, using each property's serialized name,
 * and lets the object travel between Android components as a Parcelable. writeToParcel writes
 * every field in one fixed order and AttributesCreator.createFromParcel reads them back in exactly
 * that order, so the two sequences must change together. Strings are written directly, while
 * nullable numbers, the nested JobStatus and the two maps get a presence flag first. Map entries
 * are written as a count followed by key and value pairs, and the values write and read their own
 * fields through their own Parcelable code.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equals, hashCode and copy cover every constructor property, including the
 * private numOutlets and rssiQuality. When built in Kotlin without those arguments, the two maps
 * default to empty HashMaps rather than null.
 */
data class Attributes (
    @Expose @SerializedName("num_ports") var numPorts: Int? = null,
    @Expose @SerializedName("firmware_ver") var firmwareVersion: String? = null,
    @Expose @SerializedName("config_version") var configVersion: String? = null,
    @Expose @SerializedName("device_state") var deviceState: String? = null,
    @Expose @SerializedName("internal_temp") var internalTemp: Int? = null,
    @Expose @SerializedName("num_users") var numUsers: Int? = null,
    @Expose @SerializedName("outlets_total_load_amps") var totalAmps: String? = null,
    @Expose @SerializedName("status_update_interval") var statusUpdateInterval: String? = null,
    @Expose @SerializedName("job_status") var jobStatus: JobStatus? = null,
    @Expose @SerializedName("product_name") var productName: String? = null,
    @Expose @SerializedName("firmware_verA") var firmwareVersionA: String? = null,
    @Expose @SerializedName("eth1_link") var eth1Link: String? = null,
    @Expose @SerializedName("eth2_ipv6address") var eth2Ipv6Address: String? = null,
    @Expose @SerializedName("eth2_ipv4address") var eth2Ipv4Address: String? = null,
    @Expose @SerializedName("current_bank") var currentBank: Int? = null,
    @Expose @SerializedName("num_usb_ports") var numUsbPorts: String? = null,
    @Expose @SerializedName("num_rj45_ports") var numRj45Ports: String? = null,
    @Expose @SerializedName("web_host") var webHost: String? = null,
    @Expose @SerializedName("web_port") var webPort: String? = null,
    @Expose @SerializedName("ssh_host") var sshHost: String? = null,
    @Expose @SerializedName("ssh_port") var sshPort: String? = null,
    @Expose @SerializedName("model") var model: String? = null,
    @Expose @SerializedName("eth1_ipv6address") var eth1Ipv6Address: String? = null,
    @Expose @SerializedName("eth1_ipv4address") var eth1Ipv4Address: String? = null,
    @Expose @SerializedName("eth2_link") var eth2Link: String? = null,
    @Expose @SerializedName("content_check_interval") var contentCheckInterval: String? = null,
    @Expose @SerializedName("num_outlets") private var numOutlets: Int? = null,
    @Expose @SerializedName("power_supply_a") var powerSupplyA: String? = null,
    @Expose @SerializedName("power_supply_b") var powerSupplyB: String? = null,
    @Expose @SerializedName("primary_interface") var primaryInterface: String? = null,
    @Expose @SerializedName("rssi") var rssi: String? = null,
    @Expose @SerializedName("rssi_quality") private var rssiQuality: String? = null,
    @Expose @SerializedName("internal_modem") var internalModem: String? = null,
    @Expose @SerializedName("usb_u1_modem") var usbU1Modem: String? = null,
    @Expose @SerializedName("usb_u2_modem") var usbU2Modem: String? = null,
    @Expose @SerializedName("firmware_updated") var firmwareUpdated: String? = null,
    @Expose @SerializedName("eth0_link") var eth0Link: String? = null,
    @Expose @SerializedName("ipaddress") var ipAddress: String? = null,
    @Expose @SerializedName("wlan0_link") var wlan0Link: String? = null,
    @Expose @SerializedName("device_port") var managedDevices: HashMap<String, ManagedDevice>? = HashMap(),
    @Expose @SerializedName("ap0_link") var ap0Link: String? = null,
    @Expose @SerializedName("outlet") var outlets: HashMap<String, PowerOutlet>? = HashMap()
) : Parcelable {
    // Returning 0 reports that no special contents such as file descriptors are written.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable non-string values are preceded by a presence flag: 0 for null, 1 otherwise.
        if (numPorts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(numPorts!!)
        }
        // writeString accepts null and records it itself, so string fields need no presence flag
        // and readString gives the null back.
        out.writeString(firmwareVersion)
        out.writeString(configVersion)
        out.writeString(deviceState)
        if (internalTemp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(internalTemp!!)
        }
        if (numUsers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(numUsers!!)
        }
        out.writeString(totalAmps)
        out.writeString(statusUpdateInterval)
        if (jobStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested JobStatus writes its own fields inline at this point, and
            // createFromParcel uses JobStatus.CREATOR right after the flag to consume exactly
            // those fields.
            jobStatus!!.writeToParcel(out, flags)
        }
        out.writeString(productName)
        out.writeString(firmwareVersionA)
        out.writeString(eth1Link)
        out.writeString(eth2Ipv6Address)
        out.writeString(eth2Ipv4Address)
        if (currentBank == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(currentBank!!)
        }
        out.writeString(numUsbPorts)
        out.writeString(numRj45Ports)
        out.writeString(webHost)
        out.writeString(webPort)
        out.writeString(sshHost)
        out.writeString(sshPort)
        out.writeString(model)
        out.writeString(eth1Ipv6Address)
        out.writeString(eth1Ipv4Address)
        out.writeString(eth2Link)
        out.writeString(contentCheckInterval)
        if (numOutlets == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(numOutlets!!)
        }
        out.writeString(powerSupplyA)
        out.writeString(powerSupplyB)
        out.writeString(primaryInterface)
        out.writeString(rssi)
        out.writeString(rssiQuality)
        out.writeString(internalModem)
        out.writeString(usbU1Modem)
        out.writeString(usbU2Modem)
        out.writeString(firmwareUpdated)
        out.writeString(eth0Link)
        out.writeString(ipAddress)
        out.writeString(wlan0Link)

        // A null map writes only the flag 0, while an empty map writes 1 and then a size of 0, so
        // the reader can tell null from empty.
        if (managedDevices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(managedDevices!!.size)
            for (entry in managedDevices!!.entries) {
                out.writeString(entry.key)
                // Each value writes its fields directly after its key, so the stream for outlets
                // {"1": a, "2": b} is 1, 2, "1", fields of a, "2", fields of b.
                entry.value.writeToParcel(out, flags)
            }
        }
        // ap0Link sits between the two maps in the stream, and createFromParcel reads it in the
        // same place.
        out.writeString(ap0Link)

        if (outlets == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(outlets!!.size)
            for (entry in outlets!!.entries) {
                out.writeString(entry.key)
                entry.value.writeToParcel(out, flags)
            }
        }
    }

    // The creator rebuilds an Attributes by reading values in the same order that writeToParcel
    // wrote them.
    class AttributesCreator : Parcelable.Creator<Attributes> {
        override fun createFromParcel(parcel: Parcel): Attributes {
            // Kotlin evaluates the flag read first and reads a second int only when the flag is
            // nonzero. If numPorts was 8, the stream holds 1 then 8, and the result is 8; if it
            // was null, only 0 was written and the next read moves on to firmwareVersion.
            val numPorts = if (parcel.readInt() == 0) null else parcel.readInt()
            val firmwareVersion = parcel.readString()
            val configVersion = parcel.readString()
            val deviceState = parcel.readString()
            val internalTemp = if (parcel.readInt() == 0) null else parcel.readInt()
            val numUsers = if (parcel.readInt() == 0) null else parcel.readInt()
            val totalAmps = parcel.readString()
            val statusUpdateInterval = parcel.readString()
            val jobStatus: JobStatus? = if (parcel.readInt() == 0) null else JobStatus.CREATOR.createFromParcel(parcel)
            val productName = parcel.readString()
            val firmwareVersionA = parcel.readString()
            val eth1Link = parcel.readString()
            val eth2Ipv6Address = parcel.readString()
            val eth2Ipv4Address = parcel.readString()
            val currentBank = if (parcel.readInt() == 0) null else parcel.readInt()
            val numUsbPorts = parcel.readString()
            val numRj45Ports = parcel.readString()
            val webHost = parcel.readString()
            val webPort = parcel.readString()
            val sshHost = parcel.readString()
            val sshPort = parcel.readString()
            val model = parcel.readString()
            val eth1Ipv6Address = parcel.readString()
            val eth1Ipv4Address = parcel.readString()
            val eth2Link = parcel.readString()
            val contentCheckInterval = parcel.readString()
            val numOutlets = if (parcel.readInt() == 0) null else parcel.readInt()
            val powerSupplyA = parcel.readString()
            val powerSupplyB = parcel.readString()
            val primaryInterface = parcel.readString()
            val rssi = parcel.readString()
            val rssiQuality = parcel.readString()
            val internalModem = parcel.readString()
            val usbU1Modem = parcel.readString()
            val usbU2Modem = parcel.readString()
            val firmwareUpdated = parcel.readString()
            val eth0Link = parcel.readString()
            val ipAddress = parcel.readString()
            val wlan0Link = parcel.readString()

            // This one value encodes both the flag and the count: null means the map was written
            // as null, and 0 means an empty map follows.
            val managedDevicesSize = if (parcel.readInt() == 0) null else parcel.readInt()

            val managedDevices: HashMap<String, ManagedDevice>?

            if (managedDevicesSize == null) {
                managedDevices = null
            } else {
                // The map is given the entry count as its initial capacity, and the loop then
                // reads exactly that many key and value pairs.
                managedDevices = HashMap(managedDevicesSize)
                for (i in 0 until managedDevicesSize) {
                    // The key is read before the value because writeToParcel wrote it first. The
                    // non-null assertion relies on every key having been written as a non-null
                    // string.
                    managedDevices[parcel.readString()!!] = ManagedDevice.CREATOR.createFromParcel(parcel)
                }
            }

            val ap0Link = parcel.readString()

            val outletsSize = if (parcel.readInt() == 0) null else parcel.readInt()

            val outlets: HashMap<String, PowerOutlet>?

            if (outletsSize == null) {
                outlets = null
            } else {
                outlets = HashMap(outletsSize)
                for (i in 0 until outletsSize) {
                    // Each PowerOutlet is rebuilt by PowerOutlet.CREATOR, which must consume
                    // exactly the fields that PowerOutlet.writeToParcel wrote, or every later read
                    // shifts.
                    outlets[parcel.readString()!!] = PowerOutlet.CREATOR.createFromParcel(parcel)
                }
            }

            // Arguments are passed by position in the constructor's declaration order. Because
            // many neighbouring parameters are Strings, reordering constructor parameters would
            // still compile but would put values into the wrong properties.
            return Attributes(numPorts, firmwareVersion, configVersion, deviceState, internalTemp, numUsers, totalAmps, statusUpdateInterval, jobStatus, productName, firmwareVersionA, eth1Link, eth2Ipv6Address, eth2Ipv4Address, currentBank, numUsbPorts, numRj45Ports, webHost, webPort, sshHost, sshPort, model, eth1Ipv6Address, eth1Ipv4Address, eth2Link, contentCheckInterval, numOutlets, powerSupplyA, powerSupplyB, primaryInterface, rssi, rssiQuality, internalModem, usbU1Modem, usbU2Modem, firmwareUpdated, eth0Link, ipAddress, wlan0Link, managedDevices, ap0Link, outlets)
        }

        /**
         * Parcelable.Creator requires this array factory, and its slots start out null.
         */
        override fun newArray(size: Int): Array<Attributes?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attributes> = AttributesCreator()
    }
}
