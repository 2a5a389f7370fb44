/*
 * Turns Bluetooth LE GATT client callbacks into in-app broadcasts, so the rest of the app can
 * follow a device connection without holding the callback itself. On connect it raises the
 * connection priority and requests a larger MTU. A successful MTU change then starts service
 * discovery, and the discovery result is broadcast, so these steps always run in that order.
 * Characteristic and descriptor reads, notifications and writes are repackaged as intents that
 * carry raw bytes, identifiers and, for known UUIDs, one decoded field. Connection state and the
 * status of the last characteristic write live in the companion object and are shared by every
 * instance, while the retry counter belongs to each instance.
 */
package app.torvinia.gatt

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.ui.util.Logger
import ble.config.BleUtils
import ble.config.BleUuids

/**
 * Every broadcast goes out through the Context given here and is addressed to that Context's own
 * package.
 */
class BleGattCallback(private val context: Context) : BluetoothGattCallback() {

    companion object {
        private val TAG = "CONFIGURE.${BleGattCallback::class.java.simpleName}"
        /**
         * Because it lives in the companion, every instance shares it. It is set on connect and on
         * a final disconnect, and stays unchanged while a disconnect is being retried.
         */
        private var connectionState: Int = BluetoothProfile.STATE_DISCONNECTED
        /**
         * Written by every characteristic write callback. It is read only when a disconnect
         * arrives with status 22, where a nonzero value changes the status that is broadcast.
         * Being in the companion, it carries over between connections and instances.
         */
        private var lastWriteStatus: Int = BluetoothGatt.GATT_SUCCESS // Default to success
    }

    /**
     * Counts retry broadcasts for disconnects with status 133 or 62. A disconnect retries only
     * while this is below 3. It is set to 3 on connect and to 0 on a final disconnect.
     */
    private var retryCount = 0

    // Broadcasts a GATT action together with its status code
    private fun broadcastStatus(action: String, status: Int) {
        // setPackage limits delivery to receivers in this app's package, and those receivers read
        // the code from the "gatt_status" extra.
        val intent = Intent(action)
        intent.setPackage(context.packageName)
        intent.putExtra("gatt_status", status)
        context.sendBroadcast(intent)
    }

    /**
     * Builds a data-available broadcast for a characteristic: its raw bytes, the characteristic
     * and service UUIDs and instance ids, plus one decoded extra when the UUID is known. The bytes
     * come from value when it is given and from characteristic.value otherwise, which lets the old
     * and the value-carrying callback overloads share this method.
     */
    private fun broadcastCharacteristic(value : ByteArray?, gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic){
        val intent = Intent("com.garlafen.app.torvinia.ACTION_DATA_AVAILABLE")
        intent.setPackage(context.packageName)
        val bundle = Bundle()
        // Below Android 12 no runtime permission is checked. From Android 12 on, a missing
        // BLUETOOTH_CONNECT drops the whole broadcast, not just the protected fields.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

            if (value != null) {
                bundle.putByteArray("com.garlafen.app.torvinia.services.EXTRA_BYTE_VALUE", value)
            } else {
                bundle.putByteArray("com.garlafen.app.torvinia.services.EXTRA_BYTE_VALUE", characteristic.value)
            }
            bundle.putString("com.garlafen.app.torvinia.services.EXTRA_BYTE_UUID_VALUE", characteristic.uuid.toString())
            Logger.forTag(TAG)
                .error("characteristic.getUuid().toString() ${characteristic.uuid}")
            bundle.putInt("com.garlafen.app.torvinia.services.EXTRA_BYTE_INSTANCE_VALUE", characteristic.instanceId)
            Logger.forTag(TAG).error("characteristic.getInstanceId() ${characteristic.instanceId}")
            bundle.putString(
                "com.garlafen.app.torvinia.services.EXTRA_BYTE_SERVICE_UUID_VALUE",
                characteristic.service.uuid.toString()
            )
            Logger.forTag(TAG)
                .error("characteristic.getService().getUuid().toString() ${characteristic.service.uuid}")
            bundle.putInt(
                "com.garlafen.app.torvinia.services.EXTRA_BYTE_SERVICE_INSTANCE_VALUE",
                characteristic.service.instanceId
            )
            Logger.forTag(TAG)
                .error("characteristic.getService().getInstanceId() ${characteristic.service.instanceId}")

            // Adds at most one decoded extra. The BleUtils readers are handed the characteristic
            // object, not the value argument. Unknown UUIDs fall to the empty else branch, and
            // only the raw fields above are sent.
            when (characteristic.uuid) {
                BleUuids.manufacturerNameUuid -> bundle.putString(
                    "com.garlafen.app.torvinia.services.EXTRA_MNS_VALUE",
                    BleUtils.readDeviceName(characteristic)
                )

                BleUuids.modelNumberUuid -> bundle.putString(
                    "com.garlafen.app.torvinia.services.EXTRA_MONS_VALUE",
                    BleUtils.readModelName(characteristic)
                )

                BleUuids.systemIdUuid -> bundle.putString(
                    BleUuids.extraSidValueKey,
                    BleUtils.readStringValue(characteristic)
                )

                BleUuids.infoCharacteristicUuid -> bundle.putInt(
                    "com.garlafen.app.torvinia.services.EXTRA_WLL_VALUE",
                    BleUtils.readIntValue(characteristic)
                )

                BleUuids.scanServiceUuid -> bundle.putInt(
                    "com.garlafen.app.torvinia.services.EXTRA_INDEX_VALUE",
                    BleUtils.readIntValue(characteristic)
                )

                // wifiServiceUuid and connectServiceUuid both write the same SSID extra key, so
                // receivers must use the UUID extra set above to tell the two apart.
                BleUuids.wifiServiceUuid -> bundle.putString(
                    "com.garlafen.app.torvinia.services.EXTRA_SSID_VALUE",
                    BleUtils.readStringValue(characteristic)
                )

                BleUuids.pairServiceUuid -> bundle.putString(
                    "com.garlafen.app.torvinia.services.EXTRA_BSSID_VALUE",
                    BleUtils.readStringValue(characteristic)
                )

                BleUuids.connectServiceUuid -> bundle.putString(
                    "com.garlafen.app.torvinia.services.EXTRA_SSID_VALUE",
                    BleUtils.readStringValue(characteristic)
                )

                BleUuids.stateCharacteristicUuid -> bundle.putInt(
                    "com.garlafen.app.torvinia.EXTRA_CONFIG_NOTIFICATION_VALUE",
                    BleUtils.readIntValue(characteristic)
                )

                BleUuids.sessionUuid -> bundle.putInt(
                    "com.garlafen.app.torvinia.services.EXTRA_CHECKSUM_VALUE",
                    BleUtils.readIntValue(characteristic)
                )

                BleUuids.controlCharacteristicUuid -> bundle.putInt(
                    "com.garlafen.app.torvinia.services.EXTRA_XML_LENGTH_VALUE",
                    BleUtils.readIntValue(characteristic)
                )

                BleUuids.statusCharacteristicUuid -> bundle.putInt(
                    "com.garlafen.app.torvinia.services.EXTRA_DEVICE_CONFIG_STATUS_VALUE",
                    BleUtils.readIntValue(characteristic)
                )

                else -> {
                }
            }
            intent.putExtras(bundle)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Descriptor counterpart of broadcastCharacteristic, sent under the same data-available
     * action. It puts the descriptor's UUID in the UUID extra along with its parent service UUID.
     * Unlike the characteristic path, it has no permission check and adds no instance ids.
     */
    private fun broadcastDescriptorValue(descriptor: BluetoothGattDescriptor, value : ByteArray?){
        val intent = Intent("com.garlafen.app.torvinia.ACTION_DATA_AVAILABLE")
        intent.setPackage(context.packageName)
        val bundle = Bundle()

        // A null value leaves out the byte extra entirely. The old-style descriptor read and the
        // write callback always pass null, so only the value-carrying read supplies bytes.
        if (value!=null){
            bundle.putByteArray("com.garlafen.app.torvinia.services.EXTRA_BYTE_VALUE",value)
        }
        bundle.putString("com.garlafen.app.torvinia.services.EXTRA_BYTE_UUID_VALUE",descriptor.uuid.toString())
        bundle.putString("com.garlafen.app.torvinia.services.EXTRA_BYTE_SERVICE_UUID_VALUE",descriptor.characteristic.service.uuid.toString())

        // The config status integer is added only for descriptors of the status characteristic,
        // and only when bytes were supplied. BleUtils.readDescriptorByte decodes it from the
        // descriptor object.
        if(descriptor.characteristic.uuid == BleUuids.statusCharacteristicUuid){
            if (value != null) run {
                bundle.putInt(
                    "com.garlafen.app.torvinia.services.EXTRA_DEVICE_CONFIG_STATUS_VALUE",
                    BleUtils.readDescriptorByte(descriptor)
                )
            }
        }
        intent.putExtras(bundle)
        context.sendBroadcast(intent) // This will send the broadcast without requiring a permission
    }

    /**
     * onConnectionStateChange(): GATT connects to GATT server on BLE device
     * @param gatt
     * @param status
     * @param newState
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        Logger.forTag(TAG).info("mGattCallback--> onConnectionStateChange()")
        // Only the connected and disconnected states are handled. Intermediate states such as
        // connecting pass with no broadcast and no state change.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                connectionState = BluetoothProfile.STATE_CONNECTED
                // Because this sets the counter to 3, the first disconnect with status 133 or 62
                // after a successful connection fails the retryCount < 3 test. It takes the normal
                // path and resets the counter to 0, so later such disconnects on the same instance
                // can retry.
                retryCount = 3
                broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_CONNECTED", status)
                Logger.forTag(TAG).info("Connected to GATT server.")
                // From Android 12, the priority and MTU requests need BLUETOOTH_CONNECT. Without
                // it the connect broadcast still goes out, but no MTU change follows, so this
                // callback never starts discovery.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                    // The negotiated size arrives later in onMtuChanged, and that callback drives
                    // the next step.
                    val mtu = 512
                    val result = gatt.requestMtu(mtu)
                    Logger.forTag(TAG).info("requestMtu--->$result mtu size:::::$mtu")
                }
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                Logger.forTag(TAG)
                    .info("Disconnected from GATT server. Status = ${BleUtils.gattStatusToString(status)} newState $newState")

                // Retry the connection for status 133 or 62
                if (status == 133 || status == 62) {
                    // Worked case from a counter of 0: the first three such disconnects raise it
                    // to 1, 2 and 3, and each sends the retry action and returns early, leaving
                    // connectionState as it was. The fourth finds 3, falls through and is reported
                    // as a plain disconnect.
                    if (retryCount < 3) {
                        retryCount++
                        Logger.forTag(TAG)
                            .info("Retrying connection. Status = $status newState $newState")

                        broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_RETRY_CONNECTION", status)
                        return
                    }
                }

                // Handle other disconnect cases normally
                retryCount = 0 // Reset retry count on true disconnection
                // Reached by every disconnect that is not retried. The counter and the shared
                // state are reset before the disconnected broadcast.
                connectionState = BluetoothProfile.STATE_DISCONNECTED
                Logger.forTag(TAG).info("Disconnected. Status = $status newState \$0")
                // Status 22 after a last write that did not return GATT_SUCCESS (0) is reported as
                // code 1000 instead of 22. For example, a write with status 3 followed by a
                // disconnect with status 22 broadcasts 1000. Any other combination passes the
                // status through unchanged.
                if (status == 22 && lastWriteStatus != 0) {
                    broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_DISCONNECTED", 1000)
                } else broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_DISCONNECTED", status)
            }
        }
    }

    /**
     * onMtuChanged(): Callback indicating the MTU for a given device connection has changed.
     * @param gatt GATT client invoked requestMtu()
     * @param mtu The new MTU size
     * @param status Status of the MTU request. GATT_SUCCESS if the MTU has been changed successfully.
     */
    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        Logger.forTag(TAG).info("mGattCallback--> onMtuChanged() mtu--->$mtu")
        // Only a successful MTU change continues the chain. Any other status is ignored, so
        // neither discovery nor a broadcast follows.
        when (status) {
            BluetoothGatt.GATT_SUCCESS -> {

                // Runs before discoverServices, so discovery always comes after it. It sits inside
                // the success branch but outside the permission check.
                BleUtils.refreshGattCache(gatt)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // discoverServices() is called inside the log message, so its boolean start
                    // result is only logged. The actual outcome arrives later in
                    // onServicesDiscovered.
                    Logger.forTag(TAG).info("Attempting to start service discovery:" +
                            gatt.discoverServices()
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * onServicesDiscovered(): Callback from GATT acknowledging successful service discovery, when you get a successful callback from onServicesDiscovered(), it means the connection is finalized
     * @param gatt Instance of currently connected GATT server
     * @param status Status of the operation (GATT_SUCCESS cast as integer)
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        super.onServicesDiscovered(gatt, status)
        Logger.forTag(TAG).info("mGattCallback--> onServicesDiscovered()")
        // Success and failure go out as different actions, each carrying the status, so receivers
        // can branch on the action alone.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_SERVICES_DISCOVERED", status)
        } else {
            broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL", status)
            Logger.forTag(TAG).warn("onServicesDiscovered received: $status")
        }
    }

    //
    // onCharacteristicRead(): read the value of given characteristic
    // @param bluetoothGatt GATT client
    // @param characteristic Characteristic that was read from the associated remote device.
    // @param status GATT_SUCCESS if the read operation was completed successfully.
    //
    override fun onCharacteristicRead(
        bluetoothGatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        super.onCharacteristicRead(bluetoothGatt, characteristic, status)
        Logger.forTag(TAG).info("mGattCallback--> onCharacteristicRead()")
        // A failed read is dropped with no error broadcast, unlike a failed descriptor read.
        // Passing null makes broadcastCharacteristic fall back to characteristic.value.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastCharacteristic(null,bluetoothGatt, characteristic)
        }
    }

    /**
     * onCharacteristicWrite(): Characteristic write callback
     * @param gatt GATT client
     * @param characteristic Characteristic that was written to the associated remote device.
     * @param status Status of the subscription action
     */
    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        Logger.forTag(TAG)
            .info("mGattCallback--> onCharacteristicWrite() uuid ${characteristic.uuid} status $status")
        // Recorded for every write, successful or not, before the broadcast. It stays in the
        // companion until the next write, and the disconnect handler reads it.
        lastWriteStatus = status // Track the status of the last write operation
        if (status == BluetoothGatt.GATT_SUCCESS) broadcastStatus(
            "android.bluetooth.device.action.ACTION_WRITE_SUCCESS",
            status
        )
        else broadcastStatus("android.bluetooth.device.action.ACTION_WRITE_FAILED", status)

    }

    /**
     * onCharacteristicChanged(): Characteristic change callback, when getting notify from a particular characteristic UUID()
     * @param gatt The GATT server
     * @param characteristic Characteristic that changed
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        super.onCharacteristicChanged(gatt, characteristic)
        // Notifications from any characteristic other than the status characteristic are ignored
        // without being logged.
        if (characteristic.uuid == BleUuids.statusCharacteristicUuid) {
            Logger.forTag(TAG)
                .info("mGattCallback--> onCharacteristicChanged() uuid ${characteristic.uuid}")
            broadcastCharacteristic(null, gatt, characteristic)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDescriptorRead(gatt : BluetoothGatt, descriptor : BluetoothGattDescriptor, status : Int){
        super.onDescriptorRead(gatt,descriptor,status)
        Logger.forTag(TAG).info("mGattCallback--> onDescriptorRead()")
        // A failed descriptor read goes out as the characteristic-error action with its status. A
        // successful one is broadcast without bytes, because null is passed.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastDescriptorValue(descriptor,null)
        } else {
            broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_CHARACTERISTIC_ERROR", status)
        }
    }

    /**
     * onDescriptorWrite(): callback triggered as a result of a remote descriptor write operation
     * @param gatt GATT client
     * @param descriptor Descriptor that was written
     * @param status Status of the descriptor write operation
     */
    @SuppressLint("MissingPermission")
    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        super.onDescriptorWrite(gatt, descriptor, status)
        Logger.forTag(TAG).info("mGattCallback--> onDescriptorWrite()")

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // A successful descriptor write is reported under the same data-available action as a
            // read. Since no bytes are passed, receivers get only the descriptor and service UUIDs
            // and never the status integer.
            broadcastDescriptorValue(descriptor,null)

        } else {
            broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_CHARACTERISTIC_ERROR", status)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
        // Only logged; the RSSI is not broadcast.
        super.onReadRemoteRssi(gatt, rssi, status)
        Logger.forTag(TAG).info("mGattCallback--> onReadRemoteRssi() rssi: $rssi")
    }

    /**
     * Only logged; no broadcast follows a reliable write.
     */
    override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) {
        super.onReliableWriteCompleted(gatt, status)
        Logger.forTag(TAG).info("mGattCallback--> onReliableWriteCompleted()")
    }

    /**
     * Value-carrying read overload. It does not call super and forwards the delivered bytes, so
     * the raw extra holds exactly what this callback received. gatt is passed as null, and
     * broadcastCharacteristic does not read it.
     */
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
        Logger.forTag(TAG).info("mGattCallback--> onCharacteristicRead()")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastCharacteristic(value,null, characteristic)
        }
    }

    /**
     * Applies the same status-characteristic filter as the older notification overload, but
     * forwards the delivered bytes instead of relying on characteristic.value.
     */
    override fun onCharacteristicChanged(gatt : BluetoothGatt, characteristic : BluetoothGattCharacteristic, value : ByteArray) {
        if (characteristic.uuid == BleUuids.statusCharacteristicUuid) {
            Logger.forTag(TAG)
                .info("mGattCallback--> onCharacteristicChanged() uuid ${characteristic.uuid}")
            broadcastCharacteristic(value, gatt, characteristic)
        }
    }

    /**
     * The only descriptor path that supplies bytes, so only here can the config status integer for
     * the status characteristic be added.
     */
    override fun onDescriptorRead(gatt : BluetoothGatt, descriptor : BluetoothGattDescriptor, status : Int, value: ByteArray){
        Logger.forTag(TAG).info("mGattCallback--> onDescriptorRead()")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastDescriptorValue(descriptor,value)
        } else {
            broadcastStatus("com.garlafen.app.torvinia.ACTION_GATT_CHARACTERISTIC_ERROR", status)
        }
    }
}
