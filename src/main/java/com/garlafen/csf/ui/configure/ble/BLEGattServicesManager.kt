package com.garlafen.csf.ui.configure.ble

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.torvinia.gatt.BleGattCallback
import app.ui.util.Logger
import ble.config.BleUuids

/**
 * Bound service that owns the GATT client connection to one gateway. GATT events go out as
 * broadcasts from BleGattCallback. When the last client unbinds, the connection is closed and
 * BLE_SERVICE_DISCONNECT is broadcast, which moves the scan screen on to its next gateway.
 */
class BLEGattServicesManager : Service(), BLEConnectionManager {

    inner class GattServicesBinder : Binder() {
        val service: BLEGattServicesManager
            get() = this@BLEGattServicesManager
    }

    private val binder = GattServicesBinder()

    /**
     * One callback for every connection this service makes, so its retry count survives a
     * reconnect.
     */
    private val gattCallback: BleGattCallback by lazy { BleGattCallback(this) }

    var gatt: BluetoothGatt? = null
        private set

    /**
     * The services discovered on the current connection, or null without one.
     */
    val services: List<BluetoothGattService>?
        get() = gatt?.services

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        Logger.forTag(TAG).info("onUnbind()")
        close()
        val disconnectIntent = Intent(ACTION_BLE_SERVICE_DISCONNECT)
        disconnectIntent.setPackage(packageName)
        sendBroadcast(disconnectIntent)
        return false
    }

    override fun onDestroy() {
        close()
        super.onDestroy()
    }

    private fun hasConnectPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
            this, Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * close() also drops the link and, unlike disconnect(), reports nothing more to the callback.
     */
    private fun close() {
        val current = gatt ?: return
        if (hasConnectPermission()) current.close()
        gatt = null
    }

    override fun connect(address: String?, context: Context): Boolean {
        if (address == null || !hasConnectPermission()) return false
        val adapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter ?: return false
        val device: BluetoothDevice = try {
            adapter.getRemoteDevice(address)
        } catch (e: IllegalArgumentException) {
            Logger.forTag(TAG).error("connect(): invalid address $address")
            return false
        }
        // A fresh GATT client each time: an old one (for example after status 133) is closed first.
        close()
        gatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        Logger.forTag(TAG).info("connect(): connecting to $address")
        return gatt != null
    }

    override fun isDeviceConnected(device: BluetoothDevice?): Boolean? {
        if (device == null) return null
        val current = gatt ?: return false
        return current.device.address == device.address &&
                getConnectionState(device) == BluetoothProfile.STATE_CONNECTED
    }

    override fun getConnectionState(device: BluetoothDevice): Int {
        if (!hasConnectPermission()) return BluetoothProfile.STATE_DISCONNECTED
        val manager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return manager.getConnectionState(device, BluetoothProfile.GATT)
    }

    /**
     * Turns notifications of the characteristic on or off locally and on the device, by writing
     * its Client Characteristic Configuration descriptor. The descriptor write's outcome arrives
     * through BleGattCallback.onDescriptorWrite.
     */
    fun setNotification(characteristic: BluetoothGattCharacteristic, enabled: Boolean) {
        val current = gatt ?: return
        if (!hasConnectPermission()) return
        current.setCharacteristicNotification(characteristic, enabled)
        val descriptor = characteristic.getDescriptor(BleUuids.clientConfigUuid) ?: return
        val value = if (enabled) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            current.writeDescriptor(descriptor, value)
        } else {
            @Suppress("DEPRECATION")
            descriptor.value = value
            @Suppress("DEPRECATION")
            current.writeDescriptor(descriptor)
        }
    }

    /**
     * Writes the value held by the characteristic, with its write type. Returns null without a
     * connection, otherwise whether the write was started.
     */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean? {
        val current = gatt ?: return null
        if (!hasConnectPermission()) return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            @Suppress("DEPRECATION")
            val value = characteristic.value ?: return false
            current.writeCharacteristic(characteristic, value, characteristic.writeType) == BluetoothGatt.GATT_SUCCESS
        } else {
            @Suppress("DEPRECATION")
            current.writeCharacteristic(characteristic)
        }
    }

    companion object {
        private val TAG = "CONFIGURE." + BLEGattServicesManager::class.java.simpleName
        private const val ACTION_BLE_SERVICE_DISCONNECT = "com.garlafen.app.torvinia.service.action.BLE_SERVICE_DISCONNECT"
    }
}
