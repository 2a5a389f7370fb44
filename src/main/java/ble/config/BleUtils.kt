/*
 * Stateless helpers for Bluetooth LE GATT handling. They build the broadcast filter for
 * connection, bonding and data events, find a characteristic on a connected GATT, and decode
 * characteristic or descriptor values into numbers, hex text and strings. They also force a GATT
 * cache refresh and turn status codes into readable labels. Each function works only on the object
 * passed to it. Reads and failures are logged at error level under the tag "CONFIGURE.GattUtils".
 */
package ble.config

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.IntentFilter
import app.ui.util.Logger
import java.util.UUID

object BleUtils {

    /**
     * Combines the app-defined GATT event actions with platform adapter, ACL and bonding actions
     * so that one receiver can observe them all. A registered receiver gets only broadcasts whose
     * action string equals one of these entries.
     */
    fun buildIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.garlafen.app.torvinia.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.garlafen.app.torvinia.service.action.BLE_SERVICE_DISCONNECT")
        intentFilter.addAction("com.garlafen.app.torvinia.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction("com.garlafen.app.torvinia.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.garlafen.app.torvinia.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL")
        intentFilter.addAction("com.garlafen.app.torvinia.ACTION_DATA_AVAILABLE")
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        intentFilter.addAction("com.garlafen.app.torvinia.ACTION_GATT_CHARACTERISTIC_ERROR")
        intentFilter.addAction("android.bluetooth.device.action.ACTION_WRITE_SUCCESS")
        intentFilter.addAction("android.bluetooth.device.action.ACTION_WRITE_FAILED")
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        intentFilter.addAction(BluetoothDevice.EXTRA_BOND_STATE)
        intentFilter.addAction("android.bluetooth.device.action.ACTION_WRITE_COMPLETED")
        intentFilter.addAction("com.garlafen.app.torvinia.ACTION_GATT_RETRY_CONNECTION")
        return intentFilter
    }

    fun findCharacteristic(
        gatt: BluetoothGatt?,
        serviceUuid: UUID?,
        characteristicUuid: UUID?
    ): BluetoothGattCharacteristic? {
        // The safe-call chain gives null for a null gatt, for a service not found on it, or for a
        // characteristic missing from that service.
        if (gatt == null) return null
        return gatt.getService(serviceUuid)?.getCharacteristic(characteristicUuid)
    }

    /**
     * Decodes the first byte as unsigned 8-bit, so results run from 0 to 255; for example, byte
     * 0xFE gives 254. If the value is empty or missing, getIntValue returns null and unboxing it
     * into the Int throws NullPointerException, so the method returns -1.
     */
    fun readIntValue(characteristic: BluetoothGattCharacteristic): Int {
        var value = -1
        try {
            value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        Logger.forTag("CONFIGURE.GattUtils").error("characteristic.getIntValue() $value")
        return value
    }

    @JvmStatic
    fun refreshGattCache(gatt: BluetoothGatt): Boolean {
        return try {
            // refresh() is not in the public BluetoothGatt API, so it is looked up by reflection.
            // A missing method, denied access or an invocation error all fall through to the
            // catch, which returns false.
            val localMethod = gatt::class.java.getMethod("refresh")
            localMethod.invoke(gatt) as Boolean
        } catch (e: Exception) {
            Logger.forTag("CONFIGURE.GattUtils").error("An exception occured while refreshing device")
            false
        }
    }

    /**
     * Each byte becomes two uppercase hex digits and a space, so bytes 0x0A and 0xFF give "0A FF "
     * with a trailing space. An empty value gives "".
     */
    @JvmStatic
    fun toHexString(characteristic: BluetoothGattCharacteristic): String {
        val raw = characteristic.value
        val stringBuilder = StringBuilder(raw.size)
        if (raw.isNotEmpty()) {
            for (byteChar in raw) {
                stringBuilder.append(String.format("%02X ", byteChar))
            }
        }
        return stringBuilder.toString()
    }

    @JvmStatic
    fun readModelName(characteristic: BluetoothGattCharacteristic): String {
        // getStringValue(0) decodes the whole value, from offset 0 to the end, as a string.
        val gatewayModel = characteristic.getStringValue(0)
        Logger.forTag("CONFIGURE.GattUtils").error("characteristic.getStringValue() $gatewayModel")
        return gatewayModel
    }

    @JvmStatic
    fun readDeviceName(characteristic: BluetoothGattCharacteristic): String {
        // Same decoding as readModelName; only the name differs.
        val gatewayDeviceName = characteristic.getStringValue(0)
        Logger.forTag("CONFIGURE.GattUtils").error("characteristic.getStringValue() $gatewayDeviceName")
        return gatewayDeviceName
    }

    @JvmStatic
    fun readStringValue(characteristic: BluetoothGattCharacteristic): String {
        // Same decoding as readModelName and readDeviceName.
        val gatewayDeviceName = characteristic.getStringValue(0)
        Logger.forTag("CONFIGURE.GattUtils").error("characteristic.getStringValue() $gatewayDeviceName")
        return gatewayDeviceName
    }

    @JvmStatic
    fun readDescriptorByte(characteristic: BluetoothGattDescriptor): Int {
        var value = -1
        try {
            // The 0xFF mask turns the signed byte into 0..255; for example, -128 becomes 128. A
            // null or empty value array is caught and yields -1.
            value = characteristic.value[0].toInt() and 0xFF
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        Logger.forTag("CONFIGURE.GattUtils").error("characteristic.getIntValue() $value")
        return value
    }

    @JvmStatic
    fun gattStatusToString(status: Int): String {
        // The constants are distinct, so branch order does not matter. Any unmatched code is shown
        // in decimal; for example, 0x86 gives "UNKNOWN (134)".
        return when (status) {
            0x80 -> "GATT NO RESSOURCES"
            0x81 -> "GATT INTERNAL ERROR"
            0x82 -> "GATT WRONG STATE"
            0x83 -> "GATT DB FULL"
            0x84 -> "GATT BUSY"
            0x85 -> "GATT ERROR"
            0x87 -> "GATT ILLEGAL PARAMETER"
            0x89 -> "GATT AUTH FAIL"
            1000 -> "WRITE FAIL"
            0x00 -> "BLE HCI STATUS CODE SUCCESS"
            0x01 -> "BLE HCI STATUS CODE UNKNOWN BTLE COMMAND"
            0x02 -> "BLE HCI STATUS CODE UNKNOWN CONNECTION IDENTIFIER"
            0x05 -> "BLE HCI AUTHENTICATION FAILURE"
            0x06 -> "BLE HCI STATUS CODE PIN OR KEY MISSING"
            0x07 -> "BLE HCI MEMORY CAPACITY EXCEEDED"
            0x08 -> "BLE HCI CONNECTION TIMEOUT"
            0x0c -> "BLE HCI STATUS CODE COMMAND DISALLOWED"
            0x1a -> "BLE HCI UNSUPPORTED REMOTE FEATURE"
            0x12 -> "BLE HCI STATUS CODE INVALID BTLE COMMAND PARAMETERS"
            0x13 -> "BLE HCI REMOTE USER TERMINATED CONNECTION"
            0x14 -> "BLE HCI REMOTE DEV TERMINATION DUE TO LOW RESOURCES"
            0x15 -> "BLE HCI REMOTE DEV TERMINATION DUE TO POWER OFF"
            0x16 -> "BLE HCI LOCAL HOST TERMINATED CONNECTION"
            0x22 -> "BLE HCI STATUS CODE LMP RESPONSE TIMEOUT"
            0x24 -> "BLE HCI STATUS CODE LMP PDU NOT ALLOWED"
            0x28 -> "BLE HCI INSTANT PASSED"
            0x29 -> "BLE HCI PAIRING WITH UNIT KEY UNSUPPORTED"
            0x2a -> "BLE HCI DIFFERENT TRANSACTION COLLISION"
            0x1e -> "BLE HCI STATUS CODE INVALID LMP PARAMETERS"
            0x1f -> "BLE HCI STATUS CODE UNSPECIFIED ERROR"
            0x3a -> "BLE HCI CONTROLLER BUSY"
            0x3b -> "BLE HCI CONN INTERVAL UNACCEPTABLE"
            0x3c -> "BLE HCI DIRECTED ADVERTISER TIMEOUT"
            0x3d -> "BLE HCI CONN TERMINATED DUE TO MIC FAILURE"
            0x3e -> "BLE HCI CONN FAILED TO BE ESTABLISHED"
            else -> "UNKNOWN ($status)"
        }
    }
}
